/*
 * Carries only the status pair returned after posting a comment; there is no result body to read.
 */
package com.britenor.xxz.entity.comment;

/**
 * 发表评论的返回结果
 */
public class CommentReplyAddEntity {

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
