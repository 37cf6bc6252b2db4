/*
 * A checked exception that carries a message plus an integer type code, which stays 0
 * (EXCEPTION_TYPE_NORMAL) unless the two-argument constructor or setmType sets it.
 */
package com.britenor.xxz.exception.common;

public class XXZException extends Exception {
	private static final long serialVersionUID = 1L;
		
	public static final int EXCEPTION_TYPE_NORMAL = 0x0000;
	public static final int EXCEPTION_TYPE_RUNTIME = 0x0001;
	public static final int EXCEPTION_TYPE_UNKNOW = 0x0002;
	
	private int mType = 0;
	
	public XXZException(String message) {
		super(message);
    }

	public XXZException(String message,int type) {
		super(message);
		this.setmType(type);
    }


	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}
	
}
