/*
 * A checked XXZException subtype for password-recovery errors, handing the message and optional
 * type code to XXZException unchanged.
 */
package com.britenor.xxz.exception.login;

import com.britenor.xxz.exception.common.XXZException;

/**
 * 找回密码异常
 */
public class LoginRetrieveException extends XXZException {
	private static final long serialVersionUID = 1L;

	public LoginRetrieveException(String message) {
		super(message);
	}
	
	public LoginRetrieveException(String message,int type) {
		super(message,type);
	}
}
