package com.britenor.xxz;

/**
 * 旧版客户端运行时状态
 */
public class ClientConstant {

	/**
	 * 主页列表是否正在刷新：各 Fragment 发出请求时置 true，收到应答后置 false；
	 * 为 true 时 IndexActivtiy 不允许切换底部标签。
	 */
	public static boolean UPDATE_IDE = false;
}
