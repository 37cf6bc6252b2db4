/*
 * Models the user-profile response: status fields plus a nested Result whose data holds a
 * UserProfileDataEntity.
 */
package com.britenor.xxz.entity.personal;

/**
 * 用户资料 (Api/UserProfile/view.html)；errCode 以字符串比较（"0" 表示成功）
 */
public class UserProfileEntity {

	/**
	 * A String here, unlike the int errCode of the other responses, and null if absent; write
	 * "0".equals(errCode) so that a missing code cannot throw.
	 */
	private String errCode;
	private String errMsg;
	private Result result;

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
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
		 * Null when the response has no data; test it before reading profile fields.
		 */
		private UserProfileDataEntity data;

		public UserProfileDataEntity getData() {
			return data;
		}

		public void setData(UserProfileDataEntity data) {
			this.data = data;
		}

	}

}
