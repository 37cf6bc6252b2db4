/*
 * Exercises phone-and-password login. The happy path goes from StartActivity's button through
 * LoginActivity to HomeActivity, with the account written to CacheDataSetUser. The refusal test
 * covers three attempts in turn on one screen. A number too short is stopped locally by a popup
 * under the field, with no dialog. A wrong password and then an unknown phone each bring a server
 * message in a LoginPromptDialog.
 */
package com.britenor.xxz.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.start.StartActivity;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.dialog.LoginPromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void phoneAndPasswordLogInAndOpenHome() throws Exception {
		TestServer.await();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Screens.run(start, 6);
		start.findViewById(R.id.btn_register).performClick();
		// LoginActivity is built from the Intent that StartActivity fired, so any extras it set
		// reach the login screen as in the app.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, Shadows.shadowOf(start).getNextStartedActivity()).setup().get();
		AccountFlow.type(a, R.id.username, "13900010001");
		AccountFlow.type(a, R.id.userpass, "123456");
		a.findViewById(R.id.btn_logo).performClick();
		Intent next = AccountFlow.awaitStarted(a, 10);
		assertEquals(HomeActivity.class.getName(), AccountFlow.target(next));
		// The default passed is true, so this fails if the extra is missing. The login must set it
		// explicitly to false.
		assertEquals(false, next.getBooleanExtra("img_operations_display", true));
		CacheDataSetUser user = CacheDataSetUser.sharedInstance(a);
		// uid "2" and this nickname belong to the server's record for 13900010001.
		// InformationActivityTest uses the same nickname as one already taken.
		assertEquals("2", user.getUid());
		assertEquals("登录测试", user.getNickname());
		assertEquals("13900010001", user.getLoginUserName());
	}

	@Test
	public void shortPhoneIsRefusedOnScreenAndWrongPasswordOrUnknownPhoneShowTheServersErrors() throws Exception {
		TestServer.await();
		AccountFlow.startProgram();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// a phone number too short is refused on the screen, under the field, without asking the server
		AccountFlow.type(a, R.id.username, "1390001");
		AccountFlow.type(a, R.id.userpass, "654321");
		a.findViewById(R.id.btn_logo).performClick();
		// The refusal is a PopupWindow, so it is read from the application shadow. The null latest
		// dialog below shows no server prompt was opened.
		PopupWindow tip = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(tip != null && tip.isShowing());
		assertEquals("你输入的手机号位数不正确", ((TextView) tip.getContentView().findViewById(R.id.float_toast_text)).getText().toString());
		assertEquals(null, ShadowDialog.getLatestDialog());

		// Only the phone changes, and the password stays "654321". This attempt therefore reaches
		// the server with a full-length number and a wrong password, and the message under 20402
		// is expected.
		AccountFlow.type(a, R.id.username, "13900010001");
		a.findViewById(R.id.btn_logo).performClick();
		LoginPromptDialog prompt = AccountFlow.awaitPrompt(null, 10);
		assertNotNull(prompt);
		assertEquals(AppServerConstant.LIST_ERROR_INFO.get(20402), AccountFlow.promptText(prompt));
		prompt.findViewById(R.id.prompt_button).performClick();

		AccountFlow.type(a, R.id.username, "13900010999");
		AccountFlow.type(a, R.id.userpass, "123456");
		a.findViewById(R.id.btn_logo).performClick();
		// Given the first prompt, so the wait returns the dialog for this third attempt.
		LoginPromptDialog second = AccountFlow.awaitPrompt(prompt, 10);
		assertNotNull(second);
		assertEquals(AppServerConstant.LIST_ERROR_INFO.get(20401), AccountFlow.promptText(second));
		// Neither failed attempt started another screen.
		assertEquals(null, Shadows.shadowOf(a).getNextStartedActivity());
	}
}
