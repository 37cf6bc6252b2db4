/*
 * Carries only errCode and errMsg, so a caller judges the sign-in by errCode alone, because no
 * data comes back.
 */
package com.britenor.xxz.entity.star;

/**
 * 明星专区签到的返回结果
 */
public class UserSigninEntity {

	private int errCode;
	private String errMsg;

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

}
