/*
 * Abstract FragmentActivity base that locks every subclass to portrait and starts crash reporting
 * in onCreate. Subclasses must still implement the FragmentActivityInterfaces hooks.
 */
package com.britenor.framework.standard;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tencent.bugly.crashreport.CrashReport;
import com.britenor.framework.standard.interfaces.FragmentActivityInterfaces;

@TargetApi(3)
public abstract class BritenorFragmentActivity extends FragmentActivity implements FragmentActivityInterfaces{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Runs on each subclass's onCreate, and the last argument turns the library's debug mode
		// off.
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
	}
}
