/*
 * Covers RegistratActivity, reached from LoginActivity's registration button. A phone, the SMS
 * code and a password register the account and open InformationActivity, with status "0" cached.
 * Before each code request, AccountFlow.outbox() is sampled and the value is handed to awaitCode
 * for that phone. The second test expects prompt 20101 for a phone already registered. It then
 * expects 20202 for a new phone given a code other than the one sent, with no screen started.
 */
package com.britenor.xxz.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.britenor.xxz.R;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.dialog.LoginPromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class RegistratActivityTest {

	@Test
	public void phoneCodeAndPasswordRegisterAndOpenTheProfileForm() throws Exception {
		TestServer.await();
		AccountFlow.startProgram();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.registratbutton).performClick();
		Intent open = Shadows.shadowOf(login).getNextStartedActivity();
		assertEquals(RegistratActivity.class.getName(), AccountFlow.target(open));
		RegistratActivity a = Robolectric.buildActivity(RegistratActivity.class, open).setup().get();

		// Sampled before the click, so the wait below is tied to this request only.
		int outbox = AccountFlow.outbox();
		AccountFlow.type(a, R.id.username, "13900010101");
		a.findViewById(R.id.usercodebutton).performClick();
		String code = AccountFlow.awaitCode("13900010101", outbox);
		assertNotNull(code);
		AccountFlow.type(a, R.id.usercode, code);
		AccountFlow.type(a, R.id.userpass, "abc12345");
		a.findViewById(R.id.btn_register).performClick();

		Intent next = AccountFlow.awaitStarted(a, 10);
		assertEquals(InformationActivity.class.getName(), AccountFlow.target(next));
		CacheDataSetUser user = CacheDataSetUser.sharedInstance(a);
		assertEquals("13900010101", user.getMobileNum());
		assertEquals("0", user.getStatus());
		// The cache holds the password exactly as typed.
		assertEquals("abc12345", user.getLoginUserPass());
	}

	@Test
	public void registeredPhoneAndWrongCodeShowTheServersErrors() throws Exception {
		TestServer.await();
		AccountFlow.startProgram();
		RegistratActivity a = Robolectric.buildActivity(RegistratActivity.class).setup().get();

		// a phone already registered gets no code, and the code button counts no longer
		int outbox = AccountFlow.outbox();
		AccountFlow.type(a, R.id.username, "13900010001");
		a.findViewById(R.id.usercodebutton).performClick();
		LoginPromptDialog prompt = AccountFlow.awaitPrompt(null, 10);
		assertNotNull(prompt);
		assertEquals(AppServerConstant.LIST_ERROR_INFO.get(20101), AccountFlow.promptText(prompt));
		// After the refusal the button shows this retry label instead of a running countdown.
		assertEquals("重新验证", ((android.widget.Button) a.findViewById(R.id.usercodebutton)).getText().toString());
		prompt.findViewById(R.id.prompt_button).performClick();

		// a new phone with a code other than the one sent is refused
		outbox = AccountFlow.outbox();
		AccountFlow.type(a, R.id.username, "13900010102");
		a.findViewById(R.id.usercodebutton).performClick();
		String code = AccountFlow.awaitCode("13900010102", outbox);
		assertNotNull(code);
		// Types whichever of "000000" and "111111" differs from the real code. The typed code is
		// therefore wrong even when the server happened to send "000000".
		AccountFlow.type(a, R.id.usercode, code.equals("000000") ? "111111" : "000000");
		AccountFlow.type(a, R.id.userpass, "abc12345");
		a.findViewById(R.id.btn_register).performClick();
		LoginPromptDialog second = AccountFlow.awaitPrompt(prompt, 10);
		assertNotNull(second);
		assertEquals(AppServerConstant.LIST_ERROR_INFO.get(20202), AccountFlow.promptText(second));
		assertEquals(null, Shadows.shadowOf(a).getNextStartedActivity());
	}
}
