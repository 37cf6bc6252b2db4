/*
 * Models the delivery-address list response: status fields plus a nested Result whose data is an
 * array of AddressData.
 */
package com.britenor.xxz.entity.personal;

/**
 * 收货地址列表
 */
public class Address {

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
		 * Null when no data arrives; a zero-length array means the user has no saved addresses.
		 */
		private AddressData[] data;

		public AddressData[] getData() {
			return data;
		}

		public void setData(AddressData[] data) {
			this.data = data;
		}

	}

}
