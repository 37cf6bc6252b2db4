/*
 * Tests the photo path: the crop screen, CuttingActivity, leads to the filter screen,
 * CuttingImageActivity, which hands the picture to the Return class or back to the caller. Before
 * each test FakeMediaStore is installed on a new temp directory holding one 400 by 300 red photo.
 * fromAlbum() builds the intent the album sends, and crop() turns the photo once and confirms. An
 * empty Path makes the crop screen ask the phone's camera for a picture through
 * ACTION_IMAGE_CAPTURE and then crop the file that camera writes. Errors come back as result 200,
 * with OutErrorCode -1 when backing out and 101 for a missing file.
 */
package com.britenor.framework.realize.cutting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Gallery;

import com.britenor.framework.realize.FakeMediaStore;
import com.britenor.framework.utils.tools.SdCardTools;
import com.seltario.frame.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CuttingActivityTest {

	private static final String TOPIC = "com.britenor.xxz.activity.numberstar.CommentTopicActivity";
	private String photo;

	@Before
	public void phoneWithAPhoto() throws Exception {
		// createTempDirectory makes a new empty directory on every call, so each test starts with
		// only this photo.
		FakeMediaStore.install(Files.createTempDirectory("cutting").toFile());
		// A wide 400 by 300 photo, so its short side is 300.
		photo = FakeMediaStore.addPhoto("Camera", "wide", 400, 300, Color.RED);
	}

	/** As AlbumActivity hands a chosen photo on. */
	private static Intent fromAlbum(String path, String Return) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CuttingActivity.class);
		i.putExtra("starId", "502");
		i.putExtra("welfareId", "0");
		i.putExtra("Return", Return);
		i.putExtra("Path", path);
		return i;
	}

	/** Crops the photo (turned once) and returns the intent that opens the filter screen. */
	private static Intent crop(Intent in) {
		CuttingActivity a = Robolectric.buildActivity(CuttingActivity.class, in).setup().get();
		// Turning the photo makes it 300 by 400, so the short side stays 300 and the square crop
		// is still 300 by 300.
		a.findViewById(R.id.image_rotate).performClick();
		a.findViewById(R.id.image_success).performClick();
		assertTrue(a.isFinishing());
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void croppingAndFilteringAPhotoHandsItToTheTopicScreen() {
		Intent next = crop(fromAlbum(photo, TOPIC));
		assertEquals(CuttingImageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		String cut = next.getStringExtra("path");
		BitmapFactory.Options o = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile fills in only outWidth and outHeight, without
		// decoding the pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(cut, o);
		assertEquals("the crop is the square frame", o.outWidth, o.outHeight);
		assertEquals("the frame takes the photo's whole short side", 300, o.outWidth);
		assertEquals(TOPIC, next.getStringExtra("Return"));
		assertEquals("502", next.getStringExtra("starId"));

		CuttingImageActivity f = Robolectric.buildActivity(CuttingImageActivity.class, next).setup().get();
		Gallery filters = (Gallery) f.findViewById(R.id.gallery_filer);
		// Eight filters are listed, and the one at position 4 is tapped.
		assertEquals(8, filters.getAdapter().getCount());
		filters.performItemClick(null, 4, 4); // 黑白
		f.findViewById(R.id.camera_next).performClick();
		Intent topic = Shadows.shadowOf(f).getNextStartedActivity();
		assertEquals(TOPIC, topic.getComponent().getClassName());
		// Photos report the type "Camera", while the video screen reports "Video".
		assertEquals("Camera", topic.getStringExtra("OutCameraType"));
		assertEquals(0, topic.getIntExtra("OutErrorCode", -9));
		assertEquals("502", topic.getStringExtra("OutStarId"));
		assertEquals("0", topic.getStringExtra("OutWelfareId"));
		String out = topic.getStringExtra("OutImagePath");
		// Filtering writes a new file and leaves the crop from the previous screen in place.
		assertNotEquals("the filtered picture is a new file", cut, out);
		assertTrue(new File(out).isFile());
	}

	@Test
	public void theCameraTileTakesAPhotoWithThePhonesCameraAndCropsIt() throws Exception {
		// With an empty Path, setup alone makes the crop screen start the camera request.
		ActivityController<CuttingActivity> c = Robolectric.buildActivity(CuttingActivity.class, fromAlbum("", TOPIC)).setup();
		Intent camera = Shadows.shadowOf(c.get()).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// test device: the phone's camera app writes its photo where it was asked to
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		// fileOf maps the EXTRA_OUTPUT Uri to a file, and the bytes written there are expected to
		// land in temp.jpg under the SdCardTools write path.
		try (OutputStream o = new FileOutputStream(FakeMediaStore.fileOf(out))) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		File temp = new File(new SdCardTools().getWritePath(), "temp.jpg");
		assertTrue(temp.length() > 0);
		// The result is delivered while the screen is stopped and then restarted, as happens when
		// the user comes back from another app.
		c.pause().stop();
		Shadows.shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
		c.restart().start().resume();
		assertFalse(c.get().isFinishing());
		c.get().findViewById(R.id.image_success).performClick();
		Intent next = Shadows.shadowOf(c.get()).getNextStartedActivity();
		assertEquals(CuttingImageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(new File(next.getStringExtra("path")).isFile());
		// Confirming the crop deletes temp.jpg.
		assertFalse("the camera's temporary photo is removed", temp.exists());

		// the user backs out of the phone's camera: nothing to crop
		c = Robolectric.buildActivity(CuttingActivity.class, fromAlbum("", TOPIC)).setup();
		camera = Shadows.shadowOf(c.get()).getNextStartedActivityForResult().intent;
		// A cancelled camera result finishes the crop screen at once.
		Shadows.shadowOf(c.get()).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void withoutAReturnScreenTheResultGoesBackToTheCallerAndClosingOrABadPictureReportsAnError() throws Exception {
		// PersonalSetupFacebookActivity opens the album for result and reads SelectPath
		Intent next = crop(fromAlbum(photo, null));
		CuttingImageActivity f = Robolectric.buildActivity(CuttingImageActivity.class, next).setup().get();
		f.findViewById(R.id.camera_next).performClick();
		ShadowActivity s = Shadows.shadowOf(f);
		assertEquals(200, s.getResultCode());
		// SelectPath holds a JSON array of objects; the first object's "path" is the cropped file.
		JSONArray picked = new JSONArray(s.getResultIntent().getStringExtra("SelectPath"));
		assertEquals(next.getStringExtra("path"), picked.getJSONObject(0).getString("path"));
		assertTrue(f.isFinishing());

		f = Robolectric.buildActivity(CuttingImageActivity.class, next).setup().get();
		f.findViewById(R.id.camera_back).performClick();
		// The default of 0 means that a missing extra fails this check.
		assertEquals(-1, Shadows.shadowOf(f).getResultIntent().getIntExtra("OutErrorCode", 0));

		// The same intent, pointed at a file that does not exist, gives OutErrorCode 101 and
		// closes the filter screen as it opens.
		Intent gone = new Intent(next).putExtra("path", photo + ".deleted");
		f = Robolectric.buildActivity(CuttingImageActivity.class, gone).setup().get();
		assertEquals(101, Shadows.shadowOf(f).getResultIntent().getIntExtra("OutErrorCode", 0));
		assertTrue(f.isFinishing());

		// leaving the crop screen and coming back keeps the chosen photo
		ActivityController<CuttingActivity> away = Robolectric.buildActivity(CuttingActivity.class, fromAlbum(photo, TOPIC)).setup();
		// A full stop and restart must not close the crop screen or lose its photo.
		away.pause().stop().restart().start().resume();
		assertFalse(away.get().isFinishing());

		// a photo that can't be read closes the crop screen
		Activity c = Robolectric.buildActivity(CuttingActivity.class, fromAlbum(photo + ".deleted", null)).setup().get();
		// Idling is needed before checking, because the screen closes only after posted
		// main-thread work has run.
		ShadowLooper.idleMainLooper();
		assertTrue(c.isFinishing());
	}
}
