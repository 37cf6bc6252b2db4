/*
 * Checks that confirming logout in the settings screen finishes three activities at once: the home
 * screen, a star-square screen opened from it, and the settings screen itself. It then checks that
 * login is started. Each of the three is a separate activity, so each must be reached by the
 * logout broadcast.
 */
package com.britenor.xxz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.britenor.framework.view.BritenorListView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.home.HomeTestHost;
import com.britenor.xxz.activity.login.LoginActivity;
import com.britenor.xxz.activity.personal.PersonalSetupActivity;
import com.britenor.xxz.activity.star.StarAttentionFragment;
import com.britenor.xxz.activity.star.StarLists;
import com.britenor.xxz.activity.star.StarSquareActivity;
import com.britenor.xxz.activity.star.StarSquareFragment;
import com.britenor.xxz.activity.login.entity.UserEntity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Logging out in the settings reaches every open screen through the logout broadcast. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Test
	public void logoutFromTheSettingsClosesEveryOpenScreenAndOpensLogin() throws Exception {
		HomeActivity home = HomeTestHost.login("13900020106", "123456");
		home.findViewById(R.id.layout_square).performClick();
		BritenorListView square = StarLists.listOf(home, StarSquareFragment.class);
		// Waits up to 10 s for the square list to show its two rows from the server.
		HomeTestHost.until(home, 10, () -> StarLists.rows(square) == 2);
		// Clicks the first data row: the child index is the header count minus the first visible
		// position, so header views are skipped.
		square.getChildAt(square.getHeaderViewsCount() - square.getFirstVisiblePosition()).findViewById(R.id.square_title).performClick();
		// The click only records the started intent; building from it gives a real
		// StarSquareActivity that must finish later.
		Activity open = Robolectric.buildActivity(StarSquareActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();

		// Built without an intent, next to the others, rather than reached through the personal
		// tab.
		PersonalSetupActivity setup = Robolectric.buildActivity(PersonalSetupActivity.class).setup().get();
		setup.findViewById(R.id.button_exit).performClick();
		// The exit button opens a dialog; tapping prompt_button on the latest dialog confirms the
		// logout.
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button).performClick();
		// until polls home's looper; all three must be finishing within 5 s, otherwise it throws
		// AssertionError.
		HomeTestHost.until(home, 5, () -> home.isFinishing() && open.isFinishing() && setup.isFinishing());
		// The login screen is expected as an activity that setup started, not home.
		Intent login = Shadows.shadowOf(setup).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}
}
