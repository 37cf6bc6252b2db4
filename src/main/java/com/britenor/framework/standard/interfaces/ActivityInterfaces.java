/*
 * Lifecycle contract for activities: build views, load data, attach listeners, and release
 * resources on close.
 */
package com.britenor.framework.standard.interfaces;

public interface ActivityInterfaces {
	/**
	 * 初始化控制器
	 */
	public void initView();
	/**
	 * 初始化数据
	 */
	public void initData();
	/**
	 * 初始化事件监听器
	 */
	public void initEvent();
	/**
	 * 关闭活动，释放资源
	 */
	public void uninit();
}
