/*
 * Logs in with LegacyMoreSession and, from the about screen, checks for a newer version. The offer
 * must appear as an alert showing the release note and both choices. After that offer is
 * dismissed, opening the user agreement must show a second, separate dialog.
 */
package com.britenor.xxz.activity.personal.about;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.common.LegacyMoreSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutXxzActivityTest {

	@Test
	public void checkingTheVersionOffersTheNewerOneAndTheAgreementOpens() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 701, "阿杰");
		AboutXxzActivity a = Robolectric.buildActivity(AboutXxzActivity.class).setup().get();
		a.findViewById(R.id.person_starstand_checkver).performClick();
		Screens.run(a, 2);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Texts are read from the dialog's own window, because the alert is not part of the
		// activity's view tree.
		String texts = Screens.texts(d.getWindow().getDecorView()).toString();
		assertTrue(texts, texts.contains("修复了一些问题") && texts.contains("立即更新") && texts.contains("下次再说"));
		// The negative button is the 下次再说 choice; it dismisses the offer before the agreement is
		// opened.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		a.findViewById(R.id.person_starstand_user_agreement).performClick();
		// A dialog that differs from the version one and is showing proves the agreement opened
		// its own dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != d && ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
