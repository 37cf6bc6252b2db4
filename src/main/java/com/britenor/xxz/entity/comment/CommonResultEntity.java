/*
 * Models a response whose result is an untyped key-value map, so one class can serve replies that
 * differ only in their keys.
 */
package com.britenor.xxz.entity.comment;

import java.util.Map;

/**
 * 通用返回结果，result 按键取值（如 "data" 为上传后的地址）
 */
public class CommonResultEntity {

	private int errCode;
	private String errMsg;
	/**
	 * Values are typed Object, so a reader must cast each one to its expected type; a key that is
	 * absent yields null from the map.
	 */
	private Map<String, Object> result;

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

	public Map<String, Object> getResult() {
		return result;
	}

	public void setResult(Map<String, Object> result) {
		this.result = result;
	}

}
