/*
 * Tests password reset through RetrieveActivity, opened from LoginActivity's retrieve button. The
 * code sent to 13900010003, together with a new password, resets the account. A success prompt
 * then returns to LoginActivity, where the new password must log in to HomeActivity. The second
 * test asks for a code for an unknown phone and expects prompt 20501 with no code sent.
 */
package com.britenor.xxz.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.britenor.xxz.R;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.dialog.LoginPromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class RetrieveActivityTest {

	@Test
	public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
		TestServer.await();
		AccountFlow.startProgram();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.retrievebutton).performClick();
		Intent open = Shadows.shadowOf(login).getNextStartedActivity();
		assertEquals(RetrieveActivity.class.getName(), AccountFlow.target(open));
		RetrieveActivity a = Robolectric.buildActivity(RetrieveActivity.class, open).setup().get();

		// The count is taken before the request, so awaitCode looks only for this reset's code.
		int outbox = AccountFlow.outbox();
		AccountFlow.type(a, R.id.username, "13900010003");
		a.findViewById(R.id.usercodebutton).performClick();
		String code = AccountFlow.awaitCode("13900010003", outbox);
		assertNotNull(code);
		AccountFlow.type(a, R.id.usercode, code);
		AccountFlow.type(a, R.id.userpass, "new654321");
		a.findViewById(R.id.retrievesubmitbutton).performClick();
		LoginPromptDialog done = AccountFlow.awaitPrompt(null, 10);
		assertNotNull(done);
		assertEquals("你的密码已修改成功", AccountFlow.promptText(done));
		done.findViewById(R.id.prompt_button).performClick();
		// The Intent started by the success prompt's button.
		Intent back = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), AccountFlow.target(back));

		// Built from that Intent, so this is the login screen the reset returned to.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
		AccountFlow.type(again, R.id.username, "13900010003");
		AccountFlow.type(again, R.id.userpass, "new654321");
		again.findViewById(R.id.btn_logo).performClick();
		// Reaching HomeActivity with the new password shows the reset was stored on the server,
		// not just accepted by the form.
		assertEquals(HomeActivity.class.getName(), AccountFlow.target(AccountFlow.awaitStarted(again, 10)));
	}

	@Test
	public void unknownPhoneGetsNoCode() throws Exception {
		TestServer.await();
		AccountFlow.startProgram();
		RetrieveActivity a = Robolectric.buildActivity(RetrieveActivity.class).setup().get();
		int outbox = AccountFlow.outbox();
		AccountFlow.type(a, R.id.username, "13900010998");
		a.findViewById(R.id.usercodebutton).performClick();
		LoginPromptDialog prompt = AccountFlow.awaitPrompt(null, 10);
		assertNotNull(prompt);
		assertEquals(AppServerConstant.LIST_ERROR_INFO.get(20501), AccountFlow.promptText(prompt));
		// Null is expected, because no code for this phone appears after the outbox mark.
		assertEquals(null, AccountFlow.awaitCode("13900010998", outbox));
	}
}
