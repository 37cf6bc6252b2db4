package com.britenor.xxz.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.personal.setup.PersonalSetupBindingPasswrodEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalPasswordTest {

	@Test
	public void changedPasswordIsTheOneThatLogsInAfterwards() throws Exception {
		PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050404");
		Activity a = Robolectric.buildActivity(PersonalSetupBindingPasswrodEditActivity.class).setup().get();
		((TextView) a.findViewById(R.id.userpass)).setText("123456");
		((TextView) a.findViewById(R.id.usernewpass)).setText("654321");
		a.findViewById(R.id.btn_logo).performClick();
		Screens.run(a, 2);
		assertTrue(a.isFinishing());
		assertEquals(404, PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050404", "654321").getUid());
	}
}
