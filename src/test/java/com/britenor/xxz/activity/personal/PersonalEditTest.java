package com.britenor.xxz.activity.personal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalEditTest {

	/** Opens the nickname screen from the edit screen, types, confirms, and hands the result back. */
	private static void editNick(PersonalEditActivity edit, String nick) throws Exception {
		edit.findViewById(R.id.button_edit_nick).performClick();
		ShadowActivity.IntentForResult started = Shadows.shadowOf(edit).getNextStartedActivityForResult();
		Activity n = Robolectric.buildActivity(PersonalEditNickActivity.class, started.intent).setup().get();
		((TextView) n.findViewById(R.id.user_nick)).setText(nick);
		n.findViewById(R.id.personal_titlebar_next).performClick();
		Intent result = Shadows.shadowOf(n).getResultIntent();
		Shadows.shadowOf(edit).receiveResult(started.intent, Shadows.shadowOf(n).getResultCode(), result);
		Screens.run(edit, 2);
	}

	@Test
	public void editTheNicknameFromMyPageAndATakenOneIsRefused() throws Exception {
		PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050407");
		Activity home = PersonalSession.home();
		home.findViewById(R.id.layout_tab_four).performClick();
		Screens.run(home, 2);
		home.findViewById(R.id.button_edit).performClick();
		PersonalEditActivity edit = (PersonalEditActivity) Screens.run(home, 1);
		assertEquals("改资料的人", ((TextView) edit.findViewById(R.id.user_nick)).getText().toString());

		editNick(edit, "新昵称407");
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("新昵称407", ((TextView) edit.findViewById(R.id.user_nick)).getText().toString());

		editNick(edit, "阿花");
		assertEquals("该昵称已被使用，换一个吧！", ShadowToast.getTextOfLatestToast());
		assertEquals("新昵称407", ((TextView) edit.findViewById(R.id.user_nick)).getText().toString());
	}
}
