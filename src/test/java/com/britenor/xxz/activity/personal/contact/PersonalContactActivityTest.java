package com.britenor.xxz.activity.personal.contact;

import static org.junit.Assert.assertTrue;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.common.LegacyMoreSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalContactActivityTest {

	private static String shown(android.app.Activity a) {
		return Screens.texts(a.getWindow().getDecorView()).toString();
	}

	@Test
	public void theUserSeesWhomTheyFollowAndTheirFans() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 700, "小鹿");
		PersonalContactActivity a = Robolectric.buildActivity(PersonalContactActivity.class).setup().get();
		Screens.run(a, 2);
		assertTrue(shown(a), shown(a).contains("星光") && shown(a).contains("糖糖"));
		a.findViewById(R.id.person_contact_fans).performClick();
		Screens.run(a, 2);
		assertTrue(shown(a), shown(a).contains("阿杰") && !shown(a).contains("糖糖"));
	}
}
