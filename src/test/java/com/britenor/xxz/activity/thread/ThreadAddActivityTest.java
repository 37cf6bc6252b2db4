/*
 * Posts a poll into star 790's zone as a logged-in user. Sending is refused first without a
 * picture and then with only one option, and succeeds once a cropped picture and two options are
 * set. The crop step is satisfied by writing a PNG into the cache and delivering its path as the
 * cropping screen's result. The post is confirmed by reading the star's thread list back from the
 * server as the same user.
 */
package com.britenor.xxz.activity.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.common.LegacyMoreSession;
import com.britenor.xxz.activity.personal.photo.TailorActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThreadAddActivityTest {

	@Test
	public void aFanPostsAPollWithAPictureIntoTheStarZone() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 700, "小鹿");
		// threadStarId picks the zone the thread goes into; the same 790 is used in the
		// thread-list query at the end.
		ThreadAddActivity a = Robolectric.buildActivity(ThreadAddActivity.class, new Intent().putExtra("threadStarId", 790)).setup().get();
		((EditText) a.findViewById(R.id.thread_content)).setText("周末应援穿什么颜色？");
		// without a picture nothing is sent
		a.findViewById(R.id.send).performClick();
		assertEquals("请为主题上传一张图片", ShadowToast.getTextOfLatestToast());
		// the picture comes from the album through the cropping screen
		a.findViewById(R.id.upload_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.personal_dialog_photo_album).performClick();
		Intent crop = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(TailorActivity.class.getName(), crop.getComponent().getClassName());
		// The crop result carries only file paths, so a real image file has to exist at that path;
		// a blank 40×40 PNG is enough.
		File pic = new File(a.getCacheDir(), "lm-thread.png");
		try (FileOutputStream o = new FileOutputStream(pic)) {
			android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
		}
		// Delivers the crop result with code 200, with both extras naming the same file.
		Shadows.shadowOf(a).receiveResult(crop, 200, new Intent().putExtra("bitmap", pic.getPath()).putExtra("picPath", pic.getPath()));
		// one option alone is refused; two make a poll
		((EditText) a.findViewById(R.id.option_one)).setText("粉色");
		a.findViewById(R.id.send).performClick();
		assertEquals("请至少填写2个选项", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.option_two)).setText("白色");
		a.findViewById(R.id.send).performClick();
		// The send goes to the server first, so the activity is run before its result code and
		// finishing are checked.
		Screens.run(a, 3);
		assertEquals(1, Shadows.shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		// Lists thread types 1 and 3 for star 790 as user 700. The uploaded picture's address must
		// carry the uploader's id, 700, so the picture from this post is the one found.
		String list = LegacyMoreSession.post("/Api/Thread/starThreadLists.html", 700, "type", "1,3", "starId", "790");
		assertTrue(list, list.contains("周末应援穿什么颜色？") && list.contains("http://file.sample.example/uploads/lm/700-"));
	}
}
