/*
 * Drives the password screens through Robolectric and proves each change against the server. Each
 * test first caches a seed account's session with PersonalSession, then builds the edit screen,
 * fills its fields and clicks. Screens.run then advances the queued work. The first test changes
 * the password directly. The second follows the forgot-password link, requests an SMS code, and
 * reads that code back with TestServer.lastCode. Both tests finish by logging in again with the
 * new password and checking the uid that comes back.
 */
package com.britenor.xxz.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.personal.setup.PersonalSetupBindingPasswrodEditActivity;
import com.britenor.xxz.activity.personal.setup.PersonalSetupBindingPasswrodForgetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalPasswordTest {

	@Test
	public void changedPasswordIsTheOneThatLogsInAfterwards() throws Exception {
		// The session is cached before the screen is built, and the helper logs in with its
		// default password 123456, which is the old password typed below.
		PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050404");
		Activity a = Robolectric.buildActivity(PersonalSetupBindingPasswrodEditActivity.class).setup().get();
		((TextView) a.findViewById(R.id.userpass)).setText("123456");
		((TextView) a.findViewById(R.id.usernewpass)).setText("654321");
		a.findViewById(R.id.btn_logo).performClick();
		// The click only queues the request, so Screens.run has to advance the work before
		// finishing and the new password can be checked.
		Screens.run(a, 2);
		assertTrue(a.isFinishing());
		// A second login with the new password must return uid 404, which is the same account. A
		// rejected password would not return at all, because the helper throws when no UserEntity
		// comes back.
		assertEquals(404, PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050404", "654321").getUid());
	}

	@Test
	public void forgottenPasswordIsResetWithAnSmsCodeFromThePasswordScreen() throws Exception {
		PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050408");
		Activity a = Robolectric.buildActivity(PersonalSetupBindingPasswrodEditActivity.class).setup().get();
		a.findViewById(R.id.forget_passwrod).performClick();
		// The activity Screens.run returns is treated as the one now on screen, and it must be the
		// reset screen.
		Activity f = Screens.run(a, 1);
		assertEquals(PersonalSetupBindingPasswrodForgetActivity.class, f.getClass());
		((TextView) f.findViewById(R.id.username)).setText("13900050408");
		// The code has to be requested before TestServer.lastCode can hand one back for this
		// number.
		f.findViewById(R.id.usercodebutton).performClick();
		Screens.run(f, 2);
		((TextView) f.findViewById(R.id.usercode)).setText(TestServer.lastCode("13900050408"));
		((TextView) f.findViewById(R.id.userpass)).setText("abc12345");
		f.findViewById(R.id.btn_logo).performClick();
		Screens.run(f, 2);
		// The toast only shows the server's answer; the login below is what proves the password
		// really changed.
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(408, PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050408", "abc12345").getUid());
	}
}
