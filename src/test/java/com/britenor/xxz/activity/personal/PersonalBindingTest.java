/*
 * Walks the mobile-binding screens from a logged-in session. In each test the user asks for an SMS
 * code, reads it back through TestServer.lastCode, submits, and then proves the result by logging
 * in with the new number. Screens.run returns the activity now in front, and the test follows it
 * from screen to screen.
 */
package com.britenor.xxz.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.personal.setup.PersonalSetupBindingActivity;
import com.britenor.xxz.activity.personal.setup.PersonalSetupBindingAddMobleActivity;
import com.britenor.xxz.activity.personal.setup.PersonalSetupBindingEditMobleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalBindingTest {

	@Test
	public void rebindTheMobileWithAnSmsCodeThenLogInWithTheNewNumber() throws Exception {
		PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050405");
		Activity a = Robolectric.buildActivity(PersonalSetupActivity.class).setup().get();
		a.findViewById(R.id.button_edit).performClick();
		// The edit button starts the binding screen; reassigning a makes the next lookups use that
		// screen.
		a = Screens.run(a, 1);
		assertEquals(PersonalSetupBindingActivity.class, a.getClass());
		// The current number is shown masked, with only its first three and last four digits
		// visible.
		assertTrue(Screens.texts(a.getWindow().getDecorView()).toString().contains("139****0405"));
		a.findViewById(R.id.reset_mobile).performClick();
		a = Screens.run(a, 1);
		assertEquals(PersonalSetupBindingEditMobleActivity.class, a.getClass());
		((TextView) a.findViewById(R.id.username)).setText("13900050455");
		a.findViewById(R.id.usercodebutton).performClick();
		// Running the screen lets the code request reach the server before lastCode is read.
		Screens.run(a, 2);
		((TextView) a.findViewById(R.id.usercode)).setText(TestServer.lastCode("13900050455"));
		((TextView) a.findViewById(R.id.userpass)).setText("123456");
		a.findViewById(R.id.btn_logo).performClick();
		Screens.run(a, 2);
		assertEquals("重新绑定成功", ShadowToast.getTextOfLatestToast());
		// The login with the new number must return the same uid, which shows the account was
		// rebound and no new account was made.
		assertEquals(405, PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050455").getUid());
	}

	@Test
	public void aWechatAccountBindsAMobileAndThenLogsInWithIt() throws Exception {
		PersonalSession.loginWeChat(RuntimeEnvironment.getApplication(), "wx-personal-409");
		Activity a = Robolectric.buildActivity(PersonalSetupBindingActivity.class).setup().get();
		// For a session opened through WeChat, the bind-mobile entry is visible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.binding_mobile).getVisibility());
		a.findViewById(R.id.binding_mobile).performClick();
		a = Screens.run(a, 1);
		assertEquals(PersonalSetupBindingAddMobleActivity.class, a.getClass());
		((TextView) a.findViewById(R.id.username)).setText("13900050409");
		a.findViewById(R.id.usercodebutton).performClick();
		Screens.run(a, 2);
		((TextView) a.findViewById(R.id.usercode)).setText(TestServer.lastCode("13900050409"));
		((TextView) a.findViewById(R.id.userpass)).setText("pass409");
		a.findViewById(R.id.btn_logo).performClick();
		Screens.run(a, 2);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// This login passes the password set during binding, so the bound number works with that
		// password.
		assertEquals(409, PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050409", "pass409").getUid());
	}
}
