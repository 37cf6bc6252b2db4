/*
 * Launches StartupActivity and follows it to wherever it sends the user. On a first launch that is
 * GuidanceActivity's three-page guide, whose lit dot tracks the page and whose button opens
 * LoginActivity. A saved login instead signs in over HTTP and opens IndexActivtiy. A saved login
 * the server refuses, or none at all, opens LoginActivity. startup() waits until StartupActivity
 * has started something, then runs into it.
 */
package com.britenor.xxz.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.main.IndexActivtiy;
import com.britenor.xxz.activity.main.LegacyUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	/**
	 * Returns the index of the one dot drawn from R.drawable.selected_yes, or -1 when none is. A
	 * second lit dot fails the assertion. With page 2 shown, only the third dot matches, so 2 is
	 * returned.
	 */
	private static int selectedDot(Activity a) {
		int[] ids = { R.id.activity_login_guidance_first_point, R.id.activity_login_guidance_second_point,
				R.id.activity_login_guidance_third_point };
		int found = -1;
		for (int i = 0; i < ids.length; i++) {
			ImageView dot = (ImageView) a.findViewById(ids[i]);
			if (Shadows.shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.selected_yes) {
				assertEquals("one dot lit", -1, found);
				found = i;
			}
		}
		return found;
	}

	/** Starts StartupActivity and follows it to the screen it opens. */
	private static Activity startup() throws Exception {
		StartupActivity s = Robolectric.buildActivity(StartupActivity.class).setup().get();
		assertTrue(LegacyUsers.until(15, () -> Shadows.shadowOf(s).peekNextStartedActivity() != null));
		return Screens.run(s, 1);
	}

	@Test
	public void firstStartShowsTheGuideWhoseDotsFollowThePagesThenLogin() throws Exception {
		TestServer.await();
		Activity a = startup();
		assertEquals(GuidanceActivity.class, a.getClass());
		ViewPager pager = (ViewPager) a.findViewById(R.id.activity_login_guidance_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(0, selectedDot(a));
		pager.setCurrentItem(2);
		// Runs pending work after the page change so the dots are updated before they are read.
		Screens.run(a, 1);
		assertEquals(2, selectedDot(a));
		assertTrue(a.findViewById(R.id.activity_login_guidance_item_btn).performClick());
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSavedLoginSignsInOverHttpAndOpensTheIndexAFailedOneOpensLogin() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Marks the program as already started in its preferences file, so StartupActivity skips
		// the guide. The file name is used as spelled.
		c.getSharedPreferences("sharendpregrences", Context.MODE_PRIVATE).edit().putBoolean("isFirstStartup", false).commit();
		String token = LegacyUsers.register(c, "13900070101", "启动测试");
		// The cached token is emptied after registering. The index can then only be reached by a
		// fresh sign-in, which must bring back the same token.
		LoginTesting.setCache(c, "token", "");

		Activity a = startup();
		assertEquals(IndexActivtiy.class, a.getClass());
		assertEquals(token, LoginTesting.getCache(c, "token"));
		assertEquals("启动测试", LoginTesting.getUserNick(c));

		// the password was changed elsewhere: the server refuses, the start goes to login
		LoginTesting.LoginSaveUserPass(c, "13900070101", "wrong-pass");
		Activity b = startup();
		assertEquals(LoginActivity.class, b.getClass());
		// no saved login at all: straight to login
		LoginTesting.Logout(c, null);
		assertFalse(LoginTesting.LoginCheck(c));
		Activity d = startup();
		assertEquals(LoginActivity.class, d.getClass());
	}
}
