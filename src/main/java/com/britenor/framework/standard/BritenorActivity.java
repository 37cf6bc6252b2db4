/*
 * Shared onCreate for activities that implement ActivityInterfaces: the orientation request and
 * the CrashReport start both run after the platform's own onCreate, before any subclass code that
 * follows its super call.
 */
package com.britenor.framework.standard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;
import com.britenor.framework.standard.interfaces.ActivityInterfaces;

/**
 * Base activity: every subclass is locked to portrait and starts crash reporting in onCreate,
 * like BritenorFragmentActivity, but without the support fragment manager.
 */
@TargetApi(3)
public abstract class BritenorActivity extends Activity implements ActivityInterfaces{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested right after super.onCreate, so a subclass that calls super first is already
		// portrait when it inflates its layout.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Runs on each onCreate of every subclass.
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
	}
}
