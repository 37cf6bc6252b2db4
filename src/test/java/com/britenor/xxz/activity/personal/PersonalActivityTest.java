/*
 * Logs in, opens another user's PersonalActivity by uid, and follows them. The page is then
 * reopened fresh to check that the fan count comes from the server.
 */
package com.britenor.xxz.activity.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

	/**
	 * Screens.run lets the profile load before the fields are read.
	 */
	private PersonalActivity open(String uid) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("uid", uid);
		PersonalActivity a = Robolectric.buildActivity(PersonalActivity.class, i).setup().get();
		Screens.run(a, 3);
		return a;
	}

	private static String text(PersonalActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void followingAnotherUserFromTheirPageCountsThemAsAFan() throws Exception {
		PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050406");
		PersonalActivity a = open("401");
		assertEquals("阿花", text(a, R.id.user_nick));
		assertEquals("北京", text(a, R.id.user_city));
		assertEquals("0", text(a, R.id.button_fans_to_number));
		a.findViewById(R.id.imgvi_attention).performClick();
		Screens.run(a, 2);
		// A new page instance reloads from the server, so the 1 shows the stored follow and not a
		// counter bumped on screen.
		assertEquals("1", text(open("401"), R.id.button_fans_to_number));
	}
}
