/*
 * Mirrors a ranking response: errCode and errMsg, plus a Result carrying the data array of fan
 * rows and myData, the current user's own row with its rank. Both sit under result, so a reader
 * checks result for null first.
 */
package com.britenor.xxz.entity.star;

/**
 * 明星粉丝排行 (Api/Rank/index.html)
 */
public class RankingEntity {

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

		private RankingDataEntity[] data;
		/**
		 * myData is separate from the data array, so the user's row is available even when they
		 * are not listed in data.
		 */
		private RankingMyDataEntity myData;

		public RankingDataEntity[] getData() {
			return data;
		}

		public void setData(RankingDataEntity[] data) {
			this.data = data;
		}

		public RankingMyDataEntity getMyData() {
			return myData;
		}

		public void setMyData(RankingMyDataEntity myData) {
			this.myData = myData;
		}

	}

}
