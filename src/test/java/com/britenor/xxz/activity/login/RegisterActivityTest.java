/*
 * Tests RegisterActivity, a form with nickname, mobile, password and SMS code that leads to
 * RecommendActivity and then IndexActivtiy. Requests finish asynchronously, so each step polls a
 * condition with LegacyUsers.until before going on. Screens.run then moves to the activity that
 * was started. The first test also checks the server side, posting to /Api/Star/find.html with the
 * new token to see which stars the user follows. The second test checks the toast texts for a
 * taken phone and for a wrong code.
 */
package com.britenor.xxz.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.main.IndexActivtiy;
import com.britenor.xxz.activity.main.LegacyUsers;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/**
	 * Writes straight into the EditText with that id. A view of any other type fails with
	 * ClassCastException.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registerThenFollowRecommendedStarsAndReachTheIndex() throws Exception {
		TestServer.await();
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.login_register_nickname_edittext, "注册测试");
		type(a, R.id.login_register_mobile_edittext, "13900070201");
		type(a, R.id.login_register_password_edittext, "secret1");
		a.findViewById(R.id.login_register_verification_btn).performClick();
		TextView code = (TextView) a.findViewById(R.id.login_register_verification_btn);
		// The code is only asked of TestServer once the button's label ends in "秒", meaning the
		// countdown started after the request.
		assertTrue(LegacyUsers.until(10, () -> code.getText().toString().endsWith("秒")));
		// Types the code TestServer recorded for this phone, so the form submits the one actually
		// sent.
		type(a, R.id.login_register_verification_edittext, TestServer.lastCode("13900070201"));
		a.findViewById(R.id.login_register_confirm_btn).performClick();

		assertTrue(LegacyUsers.until(10, () -> Shadows.shadowOf(a).peekNextStartedActivity() != null));
		// Screens.run returns the started activity, and the class check confirms it is the
		// recommendation screen.
		Activity r = Screens.run(a, 1);
		assertEquals(RecommendActivity.class, r.getClass());
		GridView grid = (GridView) r.findViewById(R.id.login_recommend_list_container);
		// All six recommended stars must be laid out before child index 2 is read and clicked.
		assertTrue(LegacyUsers.until(10, () -> grid.getChildCount() == 6));
		// The name is read before the click, so picked names exactly the row clicked. The server
		// check at the end uses it.
		String picked = ((TextView) grid.getChildAt(2).findViewById(R.id.login_recommend_item_name)).getText().toString();
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		TextView next = (TextView) r.findViewById(R.id.login_recommend_skip_btn);
		// Selecting a star changes the skip button's label. Clicking it then follows before moving
		// on.
		assertEquals("关注并继续", next.getText().toString());
		next.performClick();

		assertTrue(LegacyUsers.until(10, () -> Shadows.shadowOf(r).peekNextStartedActivity() != null));
		Activity i = Screens.run(r, 1);
		assertEquals(IndexActivtiy.class, i.getClass());
		Context c = RuntimeEnvironment.getApplication();
		assertTrue(LoginTesting.LoginCheck(c));
		assertEquals("13900070201", LoginTesting.getTextUserName(c));
		// the server now holds the follow of the third star shown, and of no other, for this user
		JsonArray stars = LegacyUsers.post("/Api/Star/find.html", LoginTesting.getCache(c, "token"), "pageSize", "50")
				.getAsJsonObject("result").getAsJsonArray("data");
		for (JsonElement s : stars) {
			String nick = s.getAsJsonObject().get("userNick").getAsString();
			// The assertion message is the star's nick, so a failure names the row. Only the
			// picked nick may read isFans 1. With six stars and the third picked, the other five
			// must read 0. A second star with the same nick would also have to read 1.
			assertEquals(nick, nick.equals(picked) ? 1 : 0, s.getAsJsonObject().get("isFans").getAsInt());
		}
	}

	@Test
	public void aTakenPhoneAndAWrongCodeAreRefused() throws Exception {
		TestServer.await();
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.login_register_nickname_edittext, "拒绝测试");
		type(a, R.id.login_register_mobile_edittext, "13900070001");
		a.findViewById(R.id.login_register_verification_btn).performClick();
		// A taken phone is refused at the code request, before any code is sent, and only a toast
		// shows it.
		assertTrue(LegacyUsers.until(10, () -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("该手机号已被注册，请直接登录", ShadowToast.getTextOfLatestToast());

		type(a, R.id.login_register_mobile_edittext, "13900070202");
		type(a, R.id.login_register_password_edittext, "secret1");
		// The typed code is not one the server sent for 13900070202, and no code was requested for
		// it.
		type(a, R.id.login_register_verification_edittext, "000000x");
		a.findViewById(R.id.login_register_confirm_btn).performClick();
		assertTrue(LegacyUsers.until(10, () -> "英雄，验证码不正确!!!".equals(ShadowToast.getTextOfLatestToast())));
		// After the refusal the form stays open and no login is cached.
		assertFalse(a.isFinishing());
		assertFalse(LoginTesting.LoginCheck(a));
	}
}
