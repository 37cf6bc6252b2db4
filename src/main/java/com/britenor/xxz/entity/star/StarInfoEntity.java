/*
 * Mirrors a star page response: errCode and errMsg, plus a Result wrapping a single
 * StarInfoDataEntity, which is reached through getResult().getData() after null checks.
 */
package com.britenor.xxz.entity.star;

/**
 * 明星信息 (Api/Star/view.html)
 */
public class StarInfoEntity {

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

		private StarInfoDataEntity data;

		public StarInfoDataEntity getData() {
			return data;
		}

		public void setData(StarInfoDataEntity data) {
			this.data = data;
		}

	}

}
