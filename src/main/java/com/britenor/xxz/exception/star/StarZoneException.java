/*
 * A checked XXZException subtype for star-zone errors, whose constructors give the message and
 * optional type code to XXZException.
 */
package com.britenor.xxz.exception.star;

import com.britenor.xxz.exception.common.XXZException;

/**
 * 明星专区异常
 */
public class StarZoneException extends XXZException {
	private static final long serialVersionUID = 1L;

	public StarZoneException(String message) {
		super(message);
	}
	
	public StarZoneException(String message,int type) {
		super(message,type);
	}
}
