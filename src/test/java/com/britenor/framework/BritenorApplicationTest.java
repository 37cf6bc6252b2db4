/*
 * Checks the set-up that Robolectric runs through the application before each test: a static
 * context exists, ImageLoader is initialised, and the played-videos map persists across a save and
 * a read.
 */
package com.britenor.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BritenorApplicationTest {

	@Test
	public void onCreateSetsUpTheAppWithTheStandIns() {
		assertNotNull(BritenorApplication.getContext());
		assertTrue(ImageLoader.getInstance().isInited());
	}

	@Test
	public void playedVideosSurviveARestart() {
		BritenorApplication.isplay.put("http://cdn.example/v1.mp4", "1");
		BritenorApplication.saveVideoUrl();
		// Replacing the map before reading proves the value came back from storage, not from
		// memory.
		BritenorApplication.isplay = new HashMap<String, String>();
		BritenorApplication.readVideoUrl();
		assertEquals("1", BritenorApplication.isplay.get("http://cdn.example/v1.mp4"));
	}
}
