/*
 * Models the user-dynamics list response: status fields plus a nested Result whose data is an
 * array of DynamicsData.
 */
package com.britenor.xxz.entity.personal;

/**
 * 用户动态列表
 */
public class Dynamics {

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
		 * Null when no data arrives; a zero-length array means there are no dynamics to show.
		 */
		private DynamicsData[] data;

		public DynamicsData[] getData() {
			return data;
		}

		public void setData(DynamicsData[] data) {
			this.data = data;
		}

	}

}
