/*
 * Covers the remaining entries on the settings screen: feedback, the about screen's version check,
 * and logout. Each test logs in account 13900050401 and opens settings through setup(). Feedback
 * is checked on a later screen as well as through its toast. Logout is checked through the next
 * started activity and the cleared cached login name.
 */
package com.britenor.xxz.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.login.LoginActivity;
import com.britenor.xxz.activity.personal.setup.PersonalSetupAboutActivity;
import com.britenor.xxz.activity.personal.setup.PersonalSetupFacebookActivity;
import com.britenor.xxz.common.cache.CacheDataSetUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalSetupMoreTest {

	/**
	 * Caches the session first, because the settings screen is built afterwards and reads it.
	 */
	private static Activity setup() throws Exception {
		PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050401");
		return Robolectric.buildActivity(PersonalSetupActivity.class).setup().get();
	}

	@Test
	public void sendFeedbackFromSettings() throws Exception {
		Activity a = setup();
		a.findViewById(R.id.button_feedback).performClick();
		a = Screens.run(a, 1);
		assertEquals(PersonalSetupFacebookActivity.class, a.getClass());
		((TextView) a.findViewById(R.id.facebook_content)).setText("希望可以增加夜间模式");
		((TextView) a.findViewById(R.id.facebook_way)).setText("13900050401");
		a.findViewById(R.id.button_submit).performClick();
		Screens.run(a, 2);
		assertEquals("反馈成功，感谢你的支持", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// The effect of the feedback is checked on another screen: a fresh rank page must report
		// today's charm value as 10 / 35.
		Activity rank = Robolectric.buildActivity(PersonalRankActivity.class).setup().get();
		Screens.run(rank, 2);
		assertTrue(Screens.texts(rank.getWindow().getDecorView()).contains("今日获得魅力值  10 / 35"));
	}

	@Test
	public void aboutChecksForANewerVersion() throws Exception {
		Activity a = setup();
		a.findViewById(R.id.button_about).performClick();
		a = Screens.run(a, 1);
		assertEquals(PersonalSetupAboutActivity.class, a.getClass());
		// On the about screen, upload_button is what starts the version check; its answer arrives
		// as a prompt dialog.
		a.findViewById(R.id.upload_button).performClick();
		Screens.run(a, 2);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本，需要升级吗？", ((TextView) d.findViewById(R.id.prompt_title)).getText().toString());
	}

	@Test
	public void logoutAsksThenOpensLoginWithTheCredentialsCleared() throws Exception {
		Activity a = setup();
		a.findViewById(R.id.button_exit).performClick();
		// No Screens.run call follows, because the confirm click starts LoginActivity and finishes
		// settings right away, as the next assertions expect.
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button).performClick();
		assertEquals(LoginActivity.class.getName(),
				Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// A cleared login name reads back as an empty string, not null.
		assertEquals("", CacheDataSetUser.sharedInstance(a).getLoginUserName());
	}
}
