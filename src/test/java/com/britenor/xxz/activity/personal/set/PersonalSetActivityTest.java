/*
 * Robolectric tests for PersonalSetActivity, each run against TestServer after a LegacyMoreSession
 * login as user 701, so a session is in place before the activity is built. One test binds a new
 * phone number with an SMS code the server issued. It first sees a wrong code refused, then a
 * right code succeed and clear the session. The other test clears the cache and then checks every
 * live thread for work left behind by the screen.
 */
package com.britenor.xxz.activity.personal.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.common.LegacyMoreSession;
import com.britenor.xxz.activity.common.LoginTesting;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalSetActivityTest {

	@Test
	public void theUserBindsANewPhoneWithTheSmsCodeAndIsLoggedOut() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 701, "阿杰");
		PersonalSetActivity a = Robolectric.buildActivity(PersonalSetActivity.class).setup().get();
		// The currently bound number for user 701 must show before anything is changed.
		assertTrue(Screens.texts(a.getWindow().getDecorView()).contains("13900080701"));
		a.findViewById(R.id.person_set_affirm).performClick();
		((EditText) a.findViewById(R.id.person_set_number)).setText("13900080788");
		a.findViewById(R.id.person_set_send_code).performClick();
		// Screens.run lets the send-code request finish, so TestServer.lastCode can then return
		// the code it issued for the new number.
		Screens.run(a, 2);
		String code = TestServer.lastCode("13900080788");
		// a wrong code is refused with the server's message
		((EditText) a.findViewById(R.id.person_set_code)).setText("000000".equals(code) ? "111111" : "000000");
		a.findViewById(R.id.person_set_affirm).performClick();
		Screens.run(a, 2);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.person_set_code)).setText(code);
		a.findViewById(R.id.person_set_affirm).performClick();
		Screens.run(a, 2);
		assertEquals("手机绑定成功，请重新登陆！", ShadowToast.getTextOfLatestToast());
		// An empty user id means binding the phone logged the user out.
		assertEquals("", LoginTesting.getUserID(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void clearingTheCacheEmptiesItAndLeavesNoThreadRunning() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 701, "阿杰");
		// A 1024-byte file under the cache's images folder gives the clear something real to
		// delete.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/a.jpg");
		picture.getParentFile().mkdirs();
		Files.write(picture.toPath(), new byte[1024]);
		PersonalSetActivity a = Robolectric.buildActivity(PersonalSetActivity.class).setup().get();
		a.findViewById(R.id.person_set_clear).performClick();
		Screens.run(a, 2);
		assertEquals("缓存清除成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(!picture.exists());
		// Scans the stacks of all live threads for frames of PersonalSetActivity's nested or
		// anonymous classes, whose names carry "$". A match means a worker started by the clear is
		// still running. The frame itself is used as the failure message.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				assertTrue(e.toString(), !e.getClassName().startsWith(PersonalSetActivity.class.getName() + "$"));
			}
		}
	}
}
