/*
 * Checks the cache-clear option on the settings screen. It writes a 3 KB picture and a 1 KB
 * sticker into the app cache directory and expects the screen to report 3.00KB. After the confirm
 * dialog is accepted, it expects the success toast, a size of 0.00KB, and the picture deleted
 * while the sticker survives.
 */
package com.britenor.xxz.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** In a class of its own: DataCleanManager keeps the first application it is given, and each test has its own. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSetupCacheTest {

	@Test
	public void clearingTheCacheFromSettingsEmptiesItButKeepsTheStickers() throws Exception {
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		File picture = new File(cache, "images/a.jpg");
		File sticker = new File(cache, "Emoj/1.png");
		// mkdirs is needed because Files.write does not create the images and Emoj directories.
		picture.getParentFile().mkdirs();
		sticker.getParentFile().mkdirs();
		Files.write(picture.toPath(), new byte[3072]);
		// The sizes are chosen so the expected label shows which files are counted. 3072 bytes
		// shows as 3.00KB, so the 1024-byte sticker under Emoj must be left out of the total.
		Files.write(sticker.toPath(), new byte[1024]);
		Activity a = Robolectric.buildActivity(PersonalSetupActivity.class).setup().get();
		TextView size = (TextView) a.findViewById(R.id.button_clean_number);
		assertEquals("(3.00KB)", size.getText().toString());
		a.findViewById(R.id.button_clean).performClick();
		// The clear only happens after the prompt's confirm button; clicking button_clean alone
		// just opens the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button).performClick();
		Screens.run(a, 1);
		assertEquals("缓存清除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("(0.00KB)", size.getText().toString());
		assertTrue(!picture.exists() && sticker.exists());
	}
}
