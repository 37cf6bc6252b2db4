/*
 * Logs in to the home screen, runs the services started so far, and waits for their results on
 * disk. The search-key JSON and the publicity image must appear under the files directory, and the
 * sticker and camera theme files under the cache. It also checks that the image's MD5 was stored
 * in the user cache.
 */
package com.britenor.xxz.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.widget.ImageView;

import com.britenor.framework.utils.tools.Md5Tools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.home.HomeTestHost;
import com.britenor.xxz.common.cache.CacheDataSetUser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What runs behind the home screen: ImportantService's managers fetch the search keys and the publicity picture from the
 * replacement's HTTP side, AfterLoginService unpacks the sticker zips, CameraAssetsService the camera themes (these two need the
 * build to package src/main/assets).
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

	@Test
	public void servicesStartedAtStartAndLoginFetchTheirFilesAndUnpackTheirAssets() throws Exception {
		HomeActivity home = HomeTestHost.login("13900020107", "123456");
		// Nothing has been downloaded before the services run, so no picture is shown yet.
		assertEquals(null, ((ImageView) home.findViewById(R.id.img_operations)).getDrawable());

		// Robolectric only records started services, so they are run here by hand.
		HomeTestHost.runStartedServices();
		Application app = RuntimeEnvironment.getApplication();
		File keys = new File(app.getFilesDir(), "StarKey/starKey.json");
		File publicity = new File(app.getFilesDir(), "Publicity/public.jpg");
		// The picture must also be non-empty, so a file that has just been created does not end
		// the wait.
		HomeTestHost.until(home, 15, () -> keys.isFile() && publicity.isFile() && publicity.length() > 0);
		String json = new String(Files.readAllBytes(keys.toPath()), StandardCharsets.UTF_8);
		assertTrue(json, json.contains("\"StarName\":\"林星辰\"") && json.contains("林星辰,Lin Xingchen,linxingchen,星辰"));
		// the check the home screen makes before it shows the downloaded picture over itself
		assertEquals(Md5Tools.FileMd5(publicity.getPath()), CacheDataSetUser.sharedInstance(app).getDowloadPublicMd5());

		// Looks under the external cache when storage reads as mounted, otherwise under the
		// internal cache.
		File cache = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? app.getExternalCacheDir() : app.getCacheDir();
		File sticker = new File(cache, "Emoj/stick_img_3/1/48.png");
		File music = new File(cache, "Theme/Music/cameraConfig.json");
		HomeTestHost.until(home, 15, () -> sticker.isFile() && music.isFile());
		// The edit stickers and theme folders are checked only once the wait above has ended, with
		// no wait of their own.
		assertTrue(new File(cache, "Emoj/stick_edit/1/30.png").isFile());
		assertTrue(new File(cache, "Theme/Common").isDirectory() && new File(cache, "Theme/Empty").isDirectory());
	}
}
