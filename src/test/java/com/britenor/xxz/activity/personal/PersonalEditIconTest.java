/*
 * Changes the avatar from PersonalEditActivity: the album choice starts TailorActivity, and the
 * test returns a cropped JPEG path as that screen's result. The edit screen then uploads the file
 * and saves its URL. The test checks the toast, the cached user, the bytes served at that URL, and
 * the icon returned by a fresh login.
 */
package com.britenor.xxz.activity.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.personal.constant.ResultActivityConstant;
import com.britenor.xxz.activity.personal.photo.TailorActivity;
import com.britenor.xxz.common.cache.CacheDataSetUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Changing the avatar: the cropped picture goes up through the Qiniu SDK, then its URL is saved with 30060. */
@RunWith(RobolectricTestRunner.class)
public class PersonalEditIconTest {

	@Test
	public void aNewAvatarIsUploadedAndSavedOnTheServer() throws Exception {
		PersonalSession.login(RuntimeEnvironment.getApplication(), "13900090900");
		PersonalEditActivity edit = Robolectric.buildActivity(PersonalEditActivity.class).setup().get();
		edit.findViewById(R.id.button_edit_icon).performClick();
		android.view.ViewGroup box = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.content_box);
		// Child 1 of the dialog's content box is the album entry.
		box.getChildAt(1).performClick(); // 从相册选择
		ShadowActivity.IntentForResult started = Shadows.shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(TailorActivity.class.getName(), started.intent.getComponent().getClassName());

		// What TailorActivity hands back after cropping: the cropped file.
		File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "icon.jpg");
		// A real 48 by 48 JPEG is written so that the upload has bytes to compare afterwards.
		try (FileOutputStream o = new FileOutputStream(cropped)) {
			Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// The path travels under the "bitmap" extra with ResultActivityConstant.SUCCESS as the
		// result code.
		Shadows.shadowOf(edit).receiveResult(started.intent, ResultActivityConstant.SUCCESS,
				new Intent().putExtra("bitmap", cropped.getPath()));
		// The main looper is idled for four seconds of wall time, because the upload and the save
		// both go over the network.
		for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end;) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}

		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		String icon = CacheDataSetUser.sharedInstance(edit).getIcon();
		assertTrue(icon, icon.startsWith("http://image.upload.example/xxz") && icon.endsWith(".jpg"));
		// The bytes served at the saved URL must match the file written above, so the upload sent
		// the cropped file unchanged.
		try (InputStream in = new URL(icon).openStream()) {
			assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
		}
		// A fresh login returns the same icon, which shows the URL was stored on the server and
		// not only in the cache.
		assertEquals(icon, PersonalSession.login(RuntimeEnvironment.getApplication(), "13900090900").getIcon());
	}
}
