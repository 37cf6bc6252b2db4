/*
 * A checked XXZException subtype for personal-center errors; its constructors forward the message
 * and optional type code to XXZException.
 */
package com.britenor.xxz.exception.personal;

import com.britenor.xxz.exception.common.XXZException;

/**
 * 个人中心异常
 */
public class PersonalCenterException extends XXZException {
	private static final long serialVersionUID = 1L;

	public PersonalCenterException(String message) {
		super(message);
	}
	
	public PersonalCenterException(String message,int type) {
		super(message,type);
	}
}
