/*
 * Response envelope for the notice and private-message list: errCode and errMsg, plus a result
 * object whose data holds MessageDataEntity items.
 */
package com.britenor.xxz.entity;

import com.britenor.xxz.entity.personal.MessageDataEntity;
import java.util.List;

/**
 * 公告 / 私信列表
 */
public class MessageEntity {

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
		 * Stays null until setData is called, so callers should check it before iterating.
		 */
		private List<MessageDataEntity> data;

		public List<MessageDataEntity> getData() {
			return data;
		}

		public void setData(List<MessageDataEntity> data) {
			this.data = data;
		}

	}

}
