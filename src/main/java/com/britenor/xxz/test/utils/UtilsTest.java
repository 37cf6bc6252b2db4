/*
 * Android test case whose one test, testNetworkLink, has an empty body and so passes whenever it
 * runs.
 */
package com.britenor.xxz.test.utils;

import android.test.AndroidTestCase;

/**
 * 网络测试
 *
 */
public class UtilsTest extends AndroidTestCase {
	
	public void testNetworkLink(){
		
	}
}
