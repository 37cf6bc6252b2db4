/*
 * Exercises three privacy and welfare flows on the settings screens: removing a blacklisted user,
 * deleting a won welfare, and shielding a user from their own page. Rows are found by their text,
 * and a dialog button is clicked to act on them. Each result is then checked on a freshly built
 * screen, which has to load its list again, so each check reflects what the server stored and not
 * only the old adapter. The shown helper doubles as the assertion message, so a failure prints
 * everything that was on screen.
 */
package com.britenor.xxz.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.personal.setup.PersonalSetupPrivacyActivity;
import com.britenor.xxz.activity.personal.setup.PersonalSetupPrivacyBlacklistActivity;
import com.britenor.xxz.activity.personal.setup.PersonalSetupPrivacyShieldActivity;
import com.britenor.xxz.activity.personal.setup.PersonalSetupWelfareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalPrivacyWelfareTest {

	/**
	 * Searches only the children that are currently laid out and returns a child index, not an
	 * adapter position; a row scrolled off screen gives -1 just like a missing one.
	 */
	private static int row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screens.texts(list.getChildAt(i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Joins every text in the window into one string, which is used both for contains checks and
	 * as the failure message.
	 */
	private static String shown(Activity a) {
		return Screens.texts(a.getWindow().getDecorView()).toString();
	}

	@Test
	public void removeAUserFromTheBlacklistInPrivacySettings() throws Exception {
		PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050406");
		Activity a = Robolectric.buildActivity(PersonalSetupActivity.class).setup().get();
		a.findViewById(R.id.button_privacy).performClick();
		a = Screens.run(a, 1);
		a.findViewById(R.id.privacy_blacklist).performClick();
		a = Screens.run(a, 2);
		assertEquals(PersonalSetupPrivacyBlacklistActivity.class, a.getClass());
		ListView list = (ListView) a.findViewById(R.id.listview);
		int i = row(list, "小蓝");
		assertTrue(shown(a), i >= 0);
		// A long click on the row opens the dialog whose delete button is clicked next.
		list.getChildAt(i).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		Screens.run(a, 2);
		// A new screen reloads the blacklist, so 小蓝 can only be gone if the removal reached the
		// server.
		Activity again = Robolectric.buildActivity(PersonalSetupPrivacyBlacklistActivity.class).setup().get();
		Screens.run(again, 2);
		assertFalse(shown(again), shown(again).contains("小蓝"));
	}

	@Test
	public void deleteAWonWelfareFromMyWelfareList() throws Exception {
		PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050403");
		Activity a = Robolectric.buildActivity(PersonalSetupActivity.class).setup().get();
		a.findViewById(R.id.button_redy_welfare).performClick();
		a = Screens.run(a, 2);
		assertEquals(PersonalSetupWelfareActivity.class, a.getClass());
		ListView list = (ListView) a.findViewById(R.id.listview);
		int i = row(list, "活动主题：演唱会门票");
		// Both rows must be present with the concert row first, so the test can later show that
		// deleting it leaves the other row in place.
		assertTrue(shown(a), i >= 0 && row(list, "活动主题：签名照抽奖") > i);
		View v = list.getChildAt(i);
		// The item listener is called directly, and its position is the child index plus the first
		// visible position. For example, child 0 with first visible 3 is position 3.
		list.getOnItemLongClickListener().onItemLongClick(list, v, list.getFirstVisiblePosition() + i, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		Screens.run(a, 2);
		assertFalse(shown(a), shown(a).contains("活动主题：演唱会门票"));
		Activity again = Robolectric.buildActivity(PersonalSetupWelfareActivity.class).setup().get();
		Screens.run(again, 2);
		assertTrue(shown(again), !shown(again).contains("活动主题：演唱会门票") && shown(again).contains("活动主题：签名照抽奖"));
	}

	@Test
	public void shieldAUserFromTheirPageMenuListsThemUnderShieldedMessages() throws Exception {
		PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050406");
		// The user id is passed as the string "400".
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("uid", "400");
		Activity page = Robolectric.buildActivity(PersonalActivity.class, i).setup().get();
		Screens.run(page, 2);
		page.findViewById(R.id.personal_titlebar_other).performClick();
		Screens.run(page, 1);
		// The title-bar click shows a dialog menu whose first entry must be the shield-messages
		// option.
		ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.content_box);
		assertEquals("屏蔽ta私信", ((TextView) menu.getChildAt(0)).getText().toString());
		menu.getChildAt(0).performClick();
		Screens.run(page, 2);
		// The privacy screen is built fresh after shielding, so the shield list comes from a new
		// load.
		Activity a = Robolectric.buildActivity(PersonalSetupPrivacyActivity.class).setup().get();
		a.findViewById(R.id.privacy_shield).performClick();
		a = Screens.run(a, 2);
		assertEquals(PersonalSetupPrivacyShieldActivity.class, a.getClass());
		assertTrue(shown(a), row((ListView) a.findViewById(R.id.listview), "星仔小明") >= 0);
	}
}
