/*
 * Four-step setup and teardown contract that BritenorFragment subclasses must implement.
 */
package com.britenor.framework.standard.interfaces;

public interface FragmentInterfaces {
	public void initView();
	public void initData();
	public void initEvent();
	public void uninit();
}
