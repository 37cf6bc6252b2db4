/*
 * Shares the app from the settings screen through ShareDialog, once to WeChat and once to Weibo,
 * and checks that each share is counted on the rank screen's charm line. The Weibo path goes
 * through ShareWeiboActivity, which hands a plain-text intent to the Weibo client and reports the
 * outcome as its own activity result. Each test logs in a different account, so both can expect
 * the same total from a single share.
 */
package com.britenor.xxz.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.personal.PersonalRankActivity;
import com.britenor.xxz.activity.personal.PersonalSetupActivity;
import com.britenor.xxz.activity.personal.PersonalTestLogin;
import com.britenor.xxz.weibo.ShareWeiboActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	@Test
	public void sharingTheAppToWechatFromSettingsIsLoggedAndCountsForTodaysCharm() throws Exception {
		PersonalTestLogin.login(RuntimeEnvironment.getApplication(), "13900050402");
		Activity setup = Robolectric.buildActivity(PersonalSetupActivity.class).setup().get();
		setup.findViewById(R.id.button_share).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet instanceof ShareDialog);
		sheet.findViewById(R.id.share_weixin).performClick();
		// Runs the settings screen so the share report reaches the server before the rank screen
		// is built and reads the day's total.
		Screens.run(setup, 3);
		Activity rank = Robolectric.buildActivity(PersonalRankActivity.class).setup().get();
		Screens.run(rank, 2);
		List<String> shown = Screens.texts(rank.getWindow().getDecorView());
		// The line must match exactly, both spaces included.
		assertTrue(shown.toString(), shown.contains("今日获得魅力值  5 / 35"));
	}

	@Test
	public void sharingTheAppToWeiboHandsTheTextToTheWeiboClientAndIsLogged() throws Exception {
		// The Weibo client, an outside app: one activity that takes plain-text shares.
		ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName client = new ComponentName("com.sina.weibo", "com.sina.weibo.ShareActivity");
		pm.addActivityIfNotPresent(client);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
		// Implicit intents started as activities carry CATEGORY_DEFAULT, so without this category
		// the filter would not match them.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(client, filter);

		PersonalTestLogin.login(RuntimeEnvironment.getApplication(), "13900050410");
		Activity setup = Robolectric.buildActivity(PersonalSetupActivity.class).setup().get();
		setup.findViewById(R.id.button_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weibo).performClick();
		// The dialog starts ShareWeiboActivity for a result, so it is read back as an
		// IntentForResult.
		ShadowActivity.IntentForResult toWeibo = Shadows.shadowOf(setup).getNextStartedActivityForResult();
		assertEquals(ShareWeiboActivity.class.getName(), toWeibo.intent.getComponent().getClassName());
		Activity weibo = Robolectric.buildActivity(ShareWeiboActivity.class, toWeibo.intent).setup().get();
		// ShareWeiboActivity in turn starts the client for a result, with its package set to the
		// Weibo client and the share text in EXTRA_TEXT.
		Intent send = Shadows.shadowOf(weibo).getNextStartedActivityForResult().intent;
		assertEquals("com.sina.weibo", send.getPackage());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("星星站，有逼格的追星舞台") && text.endsWith("http://portal.example/AppPage/shareFriend.html"));

		// After RESULT_OK with no data comes back from the client, the screen reports the share
		// and ends with code 20000 and shareChannel 5.
		Shadows.shadowOf(weibo).receiveResult(send, Activity.RESULT_OK, null);
		Screens.run(weibo, 2);
		assertEquals(20000, Shadows.shadowOf(weibo).getResultCode());
		assertEquals("5", Shadows.shadowOf(weibo).getResultIntent().getStringExtra("shareChannel"));
		Activity rank = Robolectric.buildActivity(PersonalRankActivity.class).setup().get();
		Screens.run(rank, 2);
		List<String> shown = Screens.texts(rank.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("今日获得魅力值  5 / 35"));
	}
}
