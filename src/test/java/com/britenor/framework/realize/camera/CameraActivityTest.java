/*
 * Drives the camera screen on Robolectric's paused main-looper clock. open() starts it with the
 * extras the album passes, record() taps the record button and moves the clock on, and
 * decoderKnowsTheVideo() registers fake decoder output for the temp video path held in the private
 * mMediaObject field. The tests check that the finish button appears only once enough has been
 * recorded, and that finishing starts CameraVideoActivity with the video, its length in whole
 * seconds and one cover per second. They also check that closing reports an error result. Decoder
 * data must be registered before encoding starts, which happens on the finish tap or on reaching
 * the time limit.
 */
package com.britenor.framework.realize.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;

import com.britenor.framework.realize.camera.CameraActivity;
import com.seltario.frame.R;
import com.yixia.camera.model.MediaObject;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	private static final String TOPIC = "com.britenor.xxz.activity.numberstar.CommentTopicActivity";

	/** As AlbumActivity's video tile opens it. */
	private static CameraActivity open() {
		// Every extra is a string. FORWARD_RESULT is set so the test can check that the next
		// screen gets it too, and setup() runs create, start and resume so the views exist.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
		i.putExtra("starId", "503");
		i.putExtra("welfareId", "0");
		i.putExtra("Return", TOPIC);
		i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		return Robolectric.buildActivity(CameraActivity.class, i).setup().get();
	}

	/**
	 * The first click starts recording, and idleMainLooper runs whatever falls due within ms of
	 * clock time. The stopping click is skipped at RECORD_TIME_MAX, because recording then stops
	 * by itself.
	 */
	private static void record(CameraActivity a, long ms) {
		a.findViewById(R.id.camera_button_on).performClick();
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		if (ms < CameraActivity.RECORD_TIME_MAX) {
			a.findViewById(R.id.camera_button_on).performClick();
		}
	}

	/**
	 * Test device: what the phone's media decoder reads from the video the recorder will encode (its length and one
	 * picture per second of it).
	 */
	private static String decoderKnowsTheVideo(CameraActivity a, int durationMs) throws Exception {
		// Reflection reads the private field because the decoder data has to be keyed by the exact
		// temp path that the MediaObject holds.
		Field f = CameraActivity.class.getDeclaredField("mMediaObject");
		f.setAccessible(true);
		String video = ((MediaObject) f.get(a)).getOutputTempVideoPath();
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
		// Frame times are in microseconds, and only whole seconds get a frame. For example, 4500
		// ms gives 4500 / 1000 = 4 frames, at 1, 2, 3 and 4 s.
		for (int s = 1; s <= durationMs / 1000; s++) {
			ShadowMediaMetadataRetriever.addFrame(video, s * 1000L * 1000L, Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888));
		}
		return video;
	}

	private static int visibility(CameraActivity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void recordingAVideoAndFinishingItOpensTheVideoScreenWithItsCovers() throws Exception {
		CameraActivity a = open();
		assertEquals(View.GONE, visibility(a, R.id.image_success));
		record(a, 4500);
		assertEquals(View.VISIBLE, visibility(a, R.id.image_success));
		String video = decoderKnowsTheVideo(a, 4500);

		a.findViewById(R.id.image_success).performClick();
		// A second of clock lets delayed main-thread work finish before the started activity is
		// read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(CameraVideoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		assertEquals(video, next.getStringExtra("output"));
		assertTrue(new File(video).isFile());
		// 4500 ms is reported as "4" because the half second is dropped, which matches the four
		// covers 1.jpg to 4.jpg.
		assertEquals("4", next.getStringExtra("seconds"));
		for (int s = 1; s <= 4; s++) {
			assertTrue(new File(next.getStringExtra("path"), s + ".jpg").isFile());
		}
		assertNotNull(next.getSerializableExtra("media_object"));
		assertEquals(TOPIC, next.getStringExtra("Return"));
		assertEquals("503", next.getStringExtra("starId"));
		assertEquals("0", next.getStringExtra("welfareId"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void shortRecordingsCantBeFinishedDeletingStartsOverTenSecondsFinishByThemselvesAndClosingReportsIt() throws Exception {
		CameraActivity a = open();
		record(a, 2000);
		assertEquals(View.GONE, visibility(a, R.id.image_success));
		// Two 2 s parts add up to 4 s, which is enough even though each part alone is not.
		record(a, 2000);
		assertEquals(View.VISIBLE, visibility(a, R.id.image_success));
		assertEquals(View.VISIBLE, visibility(a, R.id.image_view_preview));

		// deleting removes every recorded part: 2 s more are again too short
		a.findViewById(R.id.image_view_preview).performClick();
		assertEquals(View.GONE, visibility(a, R.id.image_success));
		record(a, 2000);
		assertEquals(View.GONE, visibility(a, R.id.image_success));

		// at the 10 s limit recording stops and the video is encoded without a tap
		decoderKnowsTheVideo(a, CameraActivity.RECORD_TIME_MAX);
		record(a, CameraActivity.RECORD_TIME_MAX);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(CameraVideoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10", next.getStringExtra("seconds"));

		// A new screen is needed because the one above has finished.
		a = open();
		a.findViewById(R.id.camera_close).performClick();
		// The close button sets result code 200 with OutErrorCode -1. The default of 0 means a
		// missing extra fails this check.
		assertEquals(200, Shadows.shadowOf(a).getResultCode());
		assertEquals(-1, Shadows.shadowOf(a).getResultIntent().getIntExtra("OutErrorCode", 0));
		assertTrue(a.isFinishing());
	}
}
