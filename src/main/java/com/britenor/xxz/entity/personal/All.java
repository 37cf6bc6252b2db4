/*
 * Models a response whose result data is a single string, giving callers typed access to that
 * string instead of reading it from a map.
 */
package com.britenor.xxz.entity.personal;

/**
 * 通用返回结果（data 为字符串，如上传后的文件地址）
 */
public class All {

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
		 * Typed as String, so this class fits only replies whose data is plain text, unlike the
		 * map-based CommonResultEntity.
		 */
		private String data;

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

	}

}
