/*
 * Holds only the status pair of a like request; because there is no body, errCode alone decides
 * the outcome.
 */
package com.britenor.xxz.entity.main;

/**
 * 点赞的返回结果（errCode 0 或 3 表示成功）
 */
public class LikeEntity {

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
