/*
 * Setup and teardown contract for popup windows: views, data, listeners and release.
 */
package com.britenor.framework.standard.interfaces;

public interface PopupWindowInterfaces {
	public void initView();
	
	public void initData();
	
	public void initEvent();
	
	public void uninit();
}
