/*
 * Models the thread-detail response as an int status code, a message and a CommentResultEntity
 * body that holds the detail data.
 */
package com.britenor.xxz.entity.comment;

/**
 * 话题详情 (Api/Thread/details.html)
 */
public class CommentEntity {

	private int errCode;
	private String errMsg;
	/**
	 * Stays null when the response has no result, so check errCode and test for null before
	 * reading from it.
	 */
	private CommentResultEntity result;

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

	public CommentResultEntity getResult() {
		return result;
	}

	public void setResult(CommentResultEntity result) {
		this.result = result;
	}

}
