package com.britenor.xxz.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.personal.PersonalRankActivity;
import com.britenor.xxz.activity.personal.PersonalSetupActivity;
import com.britenor.xxz.activity.personal.PersonalTestLogin;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	@Test
	public void sharingTheAppToWechatFromSettingsIsLoggedAndCountsForTodaysCharm() throws Exception {
		PersonalTestLogin.login(RuntimeEnvironment.getApplication(), "13900050402");
		Activity setup = Robolectric.buildActivity(PersonalSetupActivity.class).setup().get();
		setup.findViewById(R.id.button_share).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet instanceof ShareDialog);
		sheet.findViewById(R.id.share_weixin).performClick();
		Screens.run(setup, 3);
		Activity rank = Robolectric.buildActivity(PersonalRankActivity.class).setup().get();
		Screens.run(rank, 2);
		List<String> shown = Screens.texts(rank.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("今日获得魅力值  5 / 35"));
	}
}
