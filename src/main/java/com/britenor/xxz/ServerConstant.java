/*
 * A single lookup table filled in the static initializer when the class first loads; nothing in
 * this class changes it afterwards. Callers read it with get, which returns null for codes not
 * listed, for example 200 or 501.
 */
package com.britenor.xxz;

import java.util.HashMap;
import java.util.Map;

/**
 * 旧版（HTTP）通信常量
 * HTTP_ERROR_INFO_MAP：HttpRequest 通过 Message.what 返回的错误码对应的说明文字。
 * 600~605 是通信模块自己的错误码（见 utils/http/HttpRequest），其余是 HTTP 状态码。
 * 表中没有的码由调用方自行处理（多数调用方不提示）。
 */
public class ServerConstant {

	public static final Map<Integer, String> HTTP_ERROR_INFO_MAP = new HashMap<Integer, String>();

	static {
		// 通信模块错误码
		HTTP_ERROR_INFO_MAP.put(600, "数据读取失败，请重试");
		HTTP_ERROR_INFO_MAP.put(601, "网络连接发生异常，请检查网络是否连接");
		HTTP_ERROR_INFO_MAP.put(602, "网络协议错误，请重试");
		HTTP_ERROR_INFO_MAP.put(603, "数据解析失败，请重试");
		HTTP_ERROR_INFO_MAP.put(604, "数据异常，请重试");
		HTTP_ERROR_INFO_MAP.put(605, "请求参数编码错误");
		// HTTP 状态码
		HTTP_ERROR_INFO_MAP.put(400, "请求错误");
		HTTP_ERROR_INFO_MAP.put(401, "未授权，请重新登录");
		HTTP_ERROR_INFO_MAP.put(403, "服务器拒绝访问");
		HTTP_ERROR_INFO_MAP.put(404, "请求的地址不存在");
		HTTP_ERROR_INFO_MAP.put(405, "请求方式错误");
		HTTP_ERROR_INFO_MAP.put(408, "请求超时，请重试");
		HTTP_ERROR_INFO_MAP.put(500, "服务器内部错误");
		HTTP_ERROR_INFO_MAP.put(502, "网关错误");
		HTTP_ERROR_INFO_MAP.put(503, "服务器繁忙，请稍后再试");
		HTTP_ERROR_INFO_MAP.put(504, "网关超时，请重试");
	}
}
