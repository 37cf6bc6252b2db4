/*
 * Builds StartActivity as on a first start, lets the splash run, then checks the five-page guide
 * pager and that its visible register button opens LoginActivity.
 */
package com.britenor.xxz.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void firstStartPlaysTheSplashThenShowsTheGuidePagerAndOpensLogin() throws Exception {
		TestServer.await();
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The activity must run long enough for the splash to give way to the guide, so the pager
		// is looked up only afterwards.
		Screens.run(a, 6);
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_start);
		assertEquals(5, pager.getAdapter().getCount());
		View register = a.findViewById(R.id.btn_register);
		assertEquals(View.VISIBLE, register.getVisibility());
		assertTrue(register.performClick());
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
