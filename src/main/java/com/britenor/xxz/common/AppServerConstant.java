/*
 * Builds the code-to-message table once in a static initializer and publishes it read-only.
 * Callers look up a code from requestError with LIST_ERROR_INFO.get, which autoboxes the int and
 * returns null for codes with no entry. A screen may handle some codes before this lookup; the
 * welfare list stops loading silently on 10006 and treats 10007 as an empty or last page.
 */
package com.britenor.xxz.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Messages shown to the user for the error codes that reach RequestCallBack.requestError: the
 * server's code from the reply frame header, or one of the transport codes set by the socket layer
 * (-1, 101, 107). A code missing from the map makes the caller fall back to its own generic text.
 *
 * Server codes follow one scheme: the first digit and the last two digits of the command, then a
 * two-digit reason. For example sendStar (cmd 30006) fails with 30601/30602 and the sticker
 * download (cmd 30092) with 39201..39203; 100xx are common to every command.
 */
public class AppServerConstant {

	public static final Map<Integer, String> LIST_ERROR_INFO;

	static {
		// A local HashMap is filled first and wrapped only after every put, so a later put on
		// LIST_ERROR_INFO throws UnsupportedOperationException.
		Map<Integer, String> map = new HashMap<Integer, String>();

		/******************************* 网络层 *******************************/
		map.put(-1, "系统出现了点小问题哦，请重试！");
		map.put(101, "网络连接失败，请检查网络后重试！");
		map.put(102, "请求未能发出，请重试！");
		map.put(107, "网络请求超时，请重试！");

		/******************************* 通用 *******************************/
		map.put(10001, "提交的内容有误，请检查后重试！");
		map.put(10003, "服务器繁忙，请稍后再试！");
		map.put(10004, "该用户不存在！");
		map.put(10005, "你的账号已被冻结，请联系客服！");
		map.put(10006, "登录已过期，请重新登录！");
		map.put(10007, "暂无数据！");

		/******************************* 20001 获取注册验证码 *******************************/
		map.put(20101, "该手机号已被注册，请直接登录！");
		// Under the scheme, 20101 is command 20001 (digit 2, ending 01) with reason 01, and 20403
		// is command 20004 with reason 03.
		map.put(20102, "请输入正确的手机号！");
		map.put(20103, "验证码发送太频繁，请稍后再试！");

		/******************************* 20002 注册 *******************************/
		map.put(20201, "该手机号已被注册，请直接登录！");
		map.put(20202, "验证码不正确，请重新输入！");
		map.put(20203, "验证码已过期，请重新获取！");

		/******************************* 20003 完善资料 *******************************/
		map.put(20301, "该昵称已被使用，换一个吧！");
		map.put(20302, "昵称含有不允许的内容，换一个吧！");

		/******************************* 20004 登录 *******************************/
		map.put(20401, "该手机号还没有注册哦！");
		map.put(20402, "手机号或密码不正确，请重新输入！");
		map.put(20403, "第三方账号授权失败，请重新登录！");

		/******************************* 20005 找回密码验证码 *******************************/
		map.put(20501, "该手机号还没有注册哦！");
		map.put(20502, "验证码发送太频繁，请稍后再试！");

		/******************************* 20006 重置密码 *******************************/
		map.put(20601, "验证码不正确，请重新输入！");
		map.put(20602, "验证码已过期，请重新获取！");

		/******************************* 20008 绑定/修改手机号 *******************************/
		map.put(20801, "该手机号已被绑定！");
		map.put(20802, "验证码不正确，请重新输入！");
		map.put(20803, "密码不正确，请重新输入！");

		/******************************* 30001/30002 关注明星 *******************************/
		map.put(30101, "你已经关注过了哦！");
		// Repeating a key would silently replace its earlier text, because HashMap keeps the last
		// put.
		map.put(30201, "你还没有关注哦！");

		/******************************* 30006 送星星 *******************************/
		map.put(30601, "你的星星已经送完了，明天再来吧！");
		map.put(30602, "送星星太频繁了，休息一下吧！");

		/******************************* 30092 下载贴纸 *******************************/
		map.put(39201, "你的积分不足，无法下载该贴纸！");
		map.put(39202, "你的等级不够，无法下载该贴纸！");
		map.put(39203, "该贴纸已下架！");

		// Entries are read through this unmodifiable view only; the table cannot change after
		// class initialization.
		LIST_ERROR_INFO = Collections.unmodifiableMap(map);
	}
}
