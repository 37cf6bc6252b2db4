/*
 * Each test starts LoginActivity, touches one provider's button through AccountFlow.touch, and
 * waits for InformationActivity. It then checks the cached registration and login types ("1"
 * WeChat, "2" QQ, "3" Weibo) and that provider's openId. WeChat takes a longer path. The login is
 * paused, WXEntryActivity is built from the Intent it started and idled until it finishes, and
 * SignInAppIdConstant.WXEntryResult is checked. The login is then resumed before the form is
 * awaited. startsAgainAsTheSameUser finishes every test by building StartActivity against the same
 * cache.
 */
package com.britenor.xxz.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.britenor.xxz.R;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.start.StartActivity;
import com.britenor.xxz.common.SignInAppIdConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Sign-in through WeChat, QQ and Weibo (their stand-ins approve) reaching the server's third-party login; the next
 * start of the program logs the same account in again by its openId (StartActivity.Login, login types 1 to 3).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

	/** The program started again logs the cached account in; its profile is not complete, so the form opens with the publicity picture. */
	private static void startsAgainAsTheSameUser(CacheDataSetUser user) throws InterruptedException {
		// The uid is taken before the restart, so the comparison shows the start-up login kept the
		// same account.
		String uid = user.getUid();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = AccountFlow.awaitStarted(start, 10);
		assertEquals(InformationActivity.class.getName(), AccountFlow.target(next));
		// The default is false, so the start must set this extra to true.
		assertTrue(next.getBooleanExtra("isOperate", false));
		assertEquals(uid, user.getUid());
	}

	@Test
	public void weChatSignInExchangesTheCodeAndOpensTheProfileFormAndLogsInAgainAtStart() throws Exception {
		TestServer.await();
		AccountFlow.startProgram();
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		AccountFlow.touch(login.get().findViewById(R.id.login_wx_button));
		// WeChat answers through the app's WXEntryActivity, which exchanges the code and logs in
		Intent wx = AccountFlow.awaitStarted(login.get(), 5);
		assertEquals(WXEntryActivity.class.getName(), AccountFlow.target(wx));
		// Login is paused before the entry activity is built and resumed once it has finished, as
		// when another activity covers it.
		login.pause();
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
		// Idles at most 100 times, stopping as soon as the entry finishes. A run that never
		// finishes is caught by the WXEntryResult check below.
		for (int i = 0; i < 100 && !entry.isFinishing(); i++) {
			AccountFlow.idle(100);
		}
		// WXEntryResult is a static field the entry sets; 1 is what this test expects after a
		// successful exchange.
		assertEquals(1, SignInAppIdConstant.WXEntryResult);
		login.resume();
		assertEquals(InformationActivity.class.getName(), AccountFlow.target(AccountFlow.awaitStarted(login.get(), 5)));
		// The cache is read after the form has opened, so it holds what the third-party login
		// stored.
		CacheDataSetUser user = CacheDataSetUser.sharedInstance(login.get());
		assertEquals("1", user.getRegType());
		assertEquals("1", user.getLoginRegType());
		assertFalse(user.getWechatOpenId().isEmpty());
		startsAgainAsTheSameUser(user);
	}

	@Test
	public void qqSignInOpensTheProfileFormAndLogsInAgainAtStart() throws Exception {
		TestServer.await();
		AccountFlow.startProgram();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AccountFlow.touch(login.findViewById(R.id.login_qq_button));
		assertEquals(InformationActivity.class.getName(), AccountFlow.target(AccountFlow.awaitStarted(login, 10)));
		CacheDataSetUser user = CacheDataSetUser.sharedInstance(login);
		assertEquals("2", user.getRegType());
		assertEquals("2", user.getLoginRegType());
		assertFalse(user.getQqOpenId().isEmpty());
		// no phone and password to fill in when the login screen opens with the saved account (save=true)
		assertEquals("", user.getLoginUserName());
		startsAgainAsTheSameUser(user);
	}

	@Test
	public void weiboSignInOpensTheProfileFormAndLogsInAgainAtStart() throws Exception {
		TestServer.await();
		AccountFlow.startProgram();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AccountFlow.touch(login.findViewById(R.id.login_wb_button));
		assertEquals(InformationActivity.class.getName(), AccountFlow.target(AccountFlow.awaitStarted(login, 10)));
		CacheDataSetUser user = CacheDataSetUser.sharedInstance(login);
		assertEquals("3", user.getRegType());
		assertEquals("3", user.getLoginRegType());
		assertFalse(user.getWeiboOpenId().isEmpty());
		startsAgainAsTheSameUser(user);
	}
}
