/*
 * Models the reply-list response: status fields plus a nested Result whose data list holds the
 * ReplyDataEntity items.
 */
package com.britenor.xxz.entity.comment;

import java.util.ArrayList;

/**
 * 话题评论列表 (Api/Reply/lists.html)
 */
public class ReplyEntity {

	private int errCode;
	private String errMsg;
	private Result result;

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

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	/**
	 * 服务器返回的 result 部分
	 */
	public static class Result {

		/**
		 * Null when the response omits data, as distinct from an empty list, so readers must
		 * handle both cases before iterating.
		 */
		private ArrayList<ReplyDataEntity> data;

		public ArrayList<ReplyDataEntity> getData() {
			return data;
		}

		public void setData(ArrayList<ReplyDataEntity> data) {
			this.data = data;
		}

	}

}
