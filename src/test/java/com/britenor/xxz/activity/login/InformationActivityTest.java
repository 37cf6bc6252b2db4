/*
 * Drives the profile-completion screen under Robolectric against TestServer. Each test waits for
 * the server, resets the program through AccountFlow, and logs in an account whose login is routed
 * to InformationActivity. It then builds that activity from the login's own Intent. The first test
 * fills in a nickname and sex and expects StarSelectActivity to open with the profile cached. The
 * second expects server error prompts in a LoginPromptDialog, first for a nickname already in use
 * and then for a token replaced by a second login.
 */
package com.britenor.xxz.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.xxz.R;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.login.entity.UserEntity;
import com.britenor.xxz.activity.start.StarSelectActivity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.dialog.LoginPromptDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

	@Test
	public void firstLoginCompletesTheProfileAndOpensStarSelect() throws Exception {
		TestServer.await();
		AccountFlow.startProgram();
		Intent open = AccountFlow.logIn("13900010002", "123456");
		// The login must route here. Otherwise the Intent below would build a screen that the
		// account never reaches.
		assertEquals(InformationActivity.class.getName(), AccountFlow.target(open));
		InformationActivity a = Robolectric.buildActivity(InformationActivity.class, open).setup().get();
		AccountFlow.type(a, R.id.nickname, "星迷小雨");
		a.findViewById(R.id.male_text).performClick();
		a.findViewById(R.id.btn_commit).performClick();

		Intent next = AccountFlow.awaitStarted(a, 10);
		assertEquals(StarSelectActivity.class.getName(), AccountFlow.target(next));
		// The cache is read only after the next screen has started, so these checks see what the
		// commit's success path stored. Sex "1" follows the male_text click, and status "1" is
		// unlike the "0" a fresh registration caches in RegistratActivityTest.
		CacheDataSetUser user = CacheDataSetUser.sharedInstance(a);
		assertEquals("星迷小雨", user.getNickname());
		assertEquals("1", user.getSex());
		assertEquals("1", user.getStatus());
	}

	@Test
	public void takenNicknameAndAnExpiredTokenShowTheServersErrors() throws Exception {
		TestServer.await();
		AccountFlow.startProgram();
		Intent open = AccountFlow.logIn("13900010004", "123456");
		assertEquals(InformationActivity.class.getName(), AccountFlow.target(open));
		InformationActivity a = Robolectric.buildActivity(InformationActivity.class, open).setup().get();

		// a nickname another user has
		AccountFlow.type(a, R.id.nickname, "登录测试");
		a.findViewById(R.id.btn_commit).performClick();
		// This first wait is given null because no dialog has been shown yet. The token check
		// below is given this prompt.
		LoginPromptDialog prompt = AccountFlow.awaitPrompt(null, 10);
		assertNotNull(prompt);
		assertEquals(AppServerConstant.LIST_ERROR_INFO.get(20301), AccountFlow.promptText(prompt));
		prompt.findViewById(R.id.prompt_button).performClick();

		// the same account logs in elsewhere, so the token this screen holds is no longer valid
		final CountDownLatch elsewhere = new CountDownLatch(1);
		// Logs the same account in again with other device arguments. The latch makes the retry
		// below wait until this second login has succeeded, so the token held by the screen is no
		// longer the current one.
		ConnectUtil.sharedInstance().loginByUserName(UserEntity.class, "13900010004", "123456", "A001", "other-phone", "1.0",
				new RequestCallBack() {
					@Override
					public void requestsuccess(Object obj) {
						elsewhere.countDown();
					}

					@Override
					public void requestError(int code, String msg) {
					}
				});
		// The boolean result of await is not checked; a timeout carries on to the retry.
		elsewhere.await(10, TimeUnit.SECONDS);
		AccountFlow.type(a, R.id.nickname, "星迷小风");
		a.findViewById(R.id.btn_commit).performClick();
		LoginPromptDialog expired = AccountFlow.awaitPrompt(prompt, 10);
		assertNotNull(expired);
		assertEquals(AppServerConstant.LIST_ERROR_INFO.get(10006), AccountFlow.promptText(expired));
		expired.findViewById(R.id.prompt_button).performClick();
		// The expired-token prompt's button must send the user back to LoginActivity.
		assertEquals(LoginActivity.class.getName(), AccountFlow.target(Shadows.shadowOf(a).getNextStartedActivity()));
	}
}
