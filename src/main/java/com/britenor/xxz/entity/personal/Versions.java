/*
 * Mirrors a version-check response in three levels. The outer object carries errCode, errMsg and a
 * Result, the Result wraps one VersionData, and VersionData holds the version strings. A reader
 * walks getResult().getData() to reach them and must check each level for null, since nothing here
 * sets defaults.
 */
package com.britenor.xxz.entity.personal;

/**
 * 版本检测结果
 */
public class Versions {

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

		private VersionData data;

		public VersionData getData() {
			return data;
		}

		public void setData(VersionData data) {
			this.data = data;
		}

	}

	/**
	 * 版本信息
	 */
	public static class VersionData {

		/**
		 * Version values are kept as strings, so comparing versionNum with versionMinimum needs
		 * the caller's own parsing.
		 */
		private String versionNum;
		private String versionMinimum;
		private String versionDownLink;
		private String versionDec;

		public String getVersionNum() {
			return versionNum;
		}

		public void setVersionNum(String versionNum) {
			this.versionNum = versionNum;
		}

		public String getVersionMinimum() {
			return versionMinimum;
		}

		public void setVersionMinimum(String versionMinimum) {
			this.versionMinimum = versionMinimum;
		}

		public String getVersionDownLink() {
			return versionDownLink;
		}

		public void setVersionDownLink(String versionDownLink) {
			this.versionDownLink = versionDownLink;
		}

		public String getVersionDec() {
			return versionDec;
		}

		public void setVersionDec(String versionDec) {
			this.versionDec = versionDec;
		}

	}

}
