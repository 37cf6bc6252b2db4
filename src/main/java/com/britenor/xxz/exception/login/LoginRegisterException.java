/*
 * A checked XXZException subtype for registration errors; both constructors pass the message and
 * optional type code straight through.
 */
package com.britenor.xxz.exception.login;

import com.britenor.xxz.exception.common.XXZException;

/**
 * 注册异常
 */
public class LoginRegisterException extends XXZException {
	private static final long serialVersionUID = 1L;

	public LoginRegisterException(String message) {
		super(message);
	}
	
	public LoginRegisterException(String message,int type) {
		super(message,type);
	}
}
