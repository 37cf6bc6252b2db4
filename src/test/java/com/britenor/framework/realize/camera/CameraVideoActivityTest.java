/*
 * Tests the screen that follows the camera. recordVideo() runs a whole 4.5 s recording on
 * CameraActivity, with fake decoder data and a finish tap, and returns the intent it started,
 * which is then used to build CameraVideoActivity. The tests check three things. The music strip
 * lists its entries once, even after a stop and resume. Choosing a cover and tapping next sends
 * the video and that cover either to the Return class or, when there is none, back as result 200.
 * The back button reopens the camera. A further case covers a video whose decoder yields no
 * pictures. CameraAssetsService has to run first so that there is music to list.
 */
package com.britenor.framework.realize.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Gallery;

import com.britenor.framework.realize.camera.service.CameraAssetsService;
import com.seltario.frame.R;
import com.yixia.camera.model.MediaObject;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraVideoActivityTest {

	private static final String TOPIC = "com.britenor.xxz.activity.numberstar.CommentTopicActivity";

	/** Records a 4.5 s video on the camera screen (opened as the album opens it) and returns the intent of the next screen. */
	private static Intent recordVideo(String Return, boolean decoderHasPictures) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
		i.putExtra("starId", "504");
		i.putExtra("welfareId", "0");
		i.putExtra("Return", Return);
		// Unlike CameraActivityTest, no FORWARD_RESULT flag is put on this intent.
		CameraActivity a = Robolectric.buildActivity(CameraActivity.class, i).setup().get();
		a.findViewById(R.id.camera_button_on).performClick();
		ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
		a.findViewById(R.id.camera_button_on).performClick();
		// test device: the phone's media decoder reads the encoded video's length and a picture a second
		Field f = CameraActivity.class.getDeclaredField("mMediaObject");
		f.setAccessible(true);
		String video = ((MediaObject) f.get(a)).getOutputTempVideoPath();
		// Only the duration is always registered. Frames are added only when decoderHasPictures is
		// true. Without them, "seconds" later comes back "0" despite the 4500 ms duration, so the
		// count follows the pictures that were read, not the duration.
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "4500");
		for (int s = 1; decoderHasPictures && s <= 4; s++) {
			ShadowMediaMetadataRetriever.addFrame(video, s * 1000L * 1000L, Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888));
		}
		a.findViewById(R.id.image_success).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	private static String name(Gallery music, int position) {
		// The item is built straight from the adapter with no view to reuse. Its second child is
		// taken as the TextView that holds the music name.
		View item = music.getAdapter().getView(position, null, music);
		return ((TextView) ((ViewGroup) item).getChildAt(1)).getText().toString();
	}

	@Test
	public void theMusicIsListedAndChoosingACoverAndGoingOnHandsTheVideoToTheTopicScreen() throws Exception {
		// StartActivity starts CameraAssetsService, which unpacks the music that comes with the app
		Robolectric.buildService(CameraAssetsService.class).create().startCommand(0, 1);
		Intent in = recordVideo(TOPIC, true);
		ActivityController<CameraVideoActivity> c = Robolectric.buildActivity(CameraVideoActivity.class, in).setup();
		CameraVideoActivity v = c.get();
		// Idling lets any posted list loading finish before the strip is read.
		ShadowLooper.idleMainLooper();
		Gallery music = (Gallery) v.findViewById(R.id.mp3);
		// The order is checked exactly, entry by entry.
		assertEquals(Arrays.asList("无配乐", "轻快", "温柔"), Arrays.asList(name(music, 0), name(music, 1), name(music, 2)));
		// leaving the screen and coming back lists the music once
		c.pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper();
		// A count of 3 after the restart shows that coming back does not append a second copy of
		// the list.
		assertEquals(3, ((Gallery) v.findViewById(R.id.mp3)).getAdapter().getCount());
		v.findViewById(R.id.back_tab_button).performClick();
		// The tab switch is given 100 ms of clock.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, v.findViewById(R.id.back_box).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.mp3_box).getVisibility());
		Gallery covers = (Gallery) v.findViewById(R.id.back);
		// Four covers: one for each picture registered for the 4.5 s video.
		assertEquals(4, covers.getAdapter().getCount());
		// the user moves the cover strip on by one; the strip reports the cover that settles in the middle (its fling
		// animation can't run on the test's paused clock)
		covers.getOnItemSelectedListener().onItemSelected(covers, covers.getChildAt(1 - covers.getFirstVisiblePosition()), 1, 1);

		v.findViewById(R.id.camera_next).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent topic = Shadows.shadowOf(v).getNextStartedActivity();
		assertEquals(TOPIC, topic.getComponent().getClassName());
		assertEquals("Video", topic.getStringExtra("OutCameraType"));
		assertEquals(0, topic.getIntExtra("OutErrorCode", -9));
		assertEquals("504", topic.getStringExtra("OutStarId"));
		assertEquals("0", topic.getStringExtra("OutWelfareId"));
		// Covers are numbered from 1, so the selected position 1 comes out as 2.jpg.
		assertEquals(new File(in.getStringExtra("path"), "2.jpg").getPath(), topic.getStringExtra("OutVideoImagePath"));
		File out = new File(topic.getStringExtra("OutVideoPath"));
		assertTrue(out.isFile());
		// With the music strip left at its first entry, the output has exactly the byte length of
		// the recorded video.
		assertEquals(new File(in.getStringExtra("output")).length(), out.length());
		assertTrue(v.isFinishing());
	}

	@Test
	public void withoutReturnTheVideoGoesBackAsResultBackReturnsToTheCameraAndAVideoWithoutPicturesIsRecordedAgain() throws Exception {
		Intent in = recordVideo(null, true);
		CameraVideoActivity v = Robolectric.buildActivity(CameraVideoActivity.class, in).setup().get();
		v.findViewById(R.id.camera_next).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(200, Shadows.shadowOf(v).getResultCode());
		Intent result = Shadows.shadowOf(v).getResultIntent();
		assertEquals(0, result.getIntExtra("OutErrorCode", -9));
		// With no cover chosen, the first cover, 1.jpg, is sent.
		assertEquals(new File(in.getStringExtra("path"), "1.jpg").getPath(), result.getStringExtra("OutVideoImagePath"));
		assertTrue(new File(result.getStringExtra("OutVideoPath")).isFile());

		// A new instance, because the previous one finished when it returned its result.
		v = Robolectric.buildActivity(CameraVideoActivity.class, in).setup().get();
		v.findViewById(R.id.camera_back).performClick();
		Intent camera = Shadows.shadowOf(v).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		// The camera intent carries FORWARD_RESULT even though recordVideo never put it on the
		// first screen.
		assertTrue((camera.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		assertEquals("504", camera.getStringExtra("starId"));

		in = recordVideo(TOPIC, false);
		assertEquals("0", in.getStringExtra("seconds"));
		v = Robolectric.buildActivity(CameraVideoActivity.class, in).setup().get();
		// A video without pictures is caught as the screen opens: it shows this toast, reopens the
		// camera with the same Return, and finishes.
		assertEquals("处理出现了一点小差错，您需要重新拍一次", ShadowToast.getTextOfLatestToast());
		camera = Shadows.shadowOf(v).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals(TOPIC, camera.getStringExtra("Return"));
		assertTrue(v.isFinishing());
	}
}
