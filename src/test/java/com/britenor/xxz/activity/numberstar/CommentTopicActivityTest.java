/*
 * Each test logs a seeded user in and builds CommentTopicActivity from an intent shaped like the
 * camera screen's result. It then drives the screen's views and checks one of three outcomes: the
 * refusal toast, the screen it opens, or what the server stored. recorded and cover supply the
 * intent and a real JPEG on disk. The last test skips the seeded login: it signs a fresh user up
 * through registration and waits for a heartbeat before posting a photo.
 */
package com.britenor.xxz.activity.numberstar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.login.AccountFlow;
import com.britenor.xxz.activity.login.InformationActivity;
import com.britenor.xxz.activity.login.RegistratActivity;
import com.britenor.xxz.service.manager.HeartbeatManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Posting a topic: the video and its cover go up through the Qiniu SDK, then the topic is sent. */
@RunWith(RobolectricTestRunner.class)
public class CommentTopicActivityTest {

	/** The recorded video as CameraVideoActivity hands it over (Return = CommentTopicActivity). */
	private static Intent recorded(File cover, File video) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentTopicActivity.class);
		i.putExtra("OutCameraType", "Video");
		i.putExtra("OutStarId", "10031");
		i.putExtra("OutWelfareId", "0");
		// Both paths must name files that already exist, since the screen reads the cover and the
		// uploads read both files.
		i.putExtra("OutVideoImagePath", cover.getPath());
		i.putExtra("OutVideoPath", video.getPath());
		return i;
	}

	/**
	 * Encodes a blank 32×32 bitmap as a JPEG at quality 90 into the cache directory, overwriting
	 * any cover.jpg an earlier call wrote.
	 */
	private static File cover() throws Exception {
		File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
		try (java.io.FileOutputStream o = new java.io.FileOutputStream(cover)) {
			android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
		}
		return cover;
	}

	@Test
	public void aPollQuestionWithoutOptionsIsRefusedBeforeAnythingIsUploaded() throws Exception {
		NsUser.login(RuntimeEnvironment.getApplication(), 214);
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		// A four-byte clip is enough here, because the poll check refuses the post before anything
		// is uploaded.
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24 });
		CommentTopicActivity a = Robolectric.buildActivity(CommentTopicActivity.class, recorded(cover(), video)).setup().get();
		a.findViewById(R.id.txt_poll).performClick();
		((android.widget.EditText) a.findViewById(R.id.edt_question_description)).setText("好看吗？");
		a.findViewById(R.id.comment_submit).performClick();
		// One pass lets the toast posted by the submit handler appear; the activity must still be
		// open so the user can fill in the options.
		Screens.run(a, 1);
		assertEquals("还没有填写答案选项，快填写几个吧", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
	}

	@Test
	public void tappingTheCoverOpensTheFullScreenPreviewWhichATapCloses() throws Exception {
		NsUser.login(RuntimeEnvironment.getApplication(), 214);
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24 });
		CommentTopicActivity a = Robolectric.buildActivity(CommentTopicActivity.class, recorded(cover(), video)).setup().get();
		a.findViewById(R.id.img_icon).performClick();
		// getNextStartedActivity yields the intent the tap passed to startActivity; it is then
		// used to build the preview screen for real.
		Intent review = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(video.getPath(), review.getStringExtra("OutVideoPath"));
		ReviewActivity r = Robolectric.buildActivity(ReviewActivity.class, review).setup().get();
		android.view.ViewGroup content = (android.view.ViewGroup) r.findViewById(android.R.id.content);
		((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0).performClick(); // the video
		assertTrue(r.isFinishing());
	}

	@Test
	public void atFriendsOpensTheFriendPickerWhoseBackCloses() throws Exception {
		NsUser.login(RuntimeEnvironment.getApplication(), 214);
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24 });
		CommentTopicActivity a = Robolectric.buildActivity(CommentTopicActivity.class, recorded(cover(), video)).setup().get();
		a.findViewById(R.id.btn_friends).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult f = Shadows.shadowOf(a).getNextStartedActivityForResult();
		assertEquals(FriendsActivity.class.getName(), f.intent.getComponent().getClassName());
		// The picker is started for a result with request code 2, which the caller's result
		// handling must match.
		assertEquals(2, f.requestCode);
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class, f.intent).setup().get();
		friends.findViewById(R.id.img_back).performClick();
		assertTrue(friends.isFinishing());
	}

	@Test
	public void videoTopicWithAPollIsUploadedAndPostedToTheStar() throws Exception {
		JsonObject user = NsUser.login(RuntimeEnvironment.getApplication(), 214);
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		// Filling the clip with the low byte of each index repeats 0..255 and wraps (index 300
		// holds 44), so a truncated, padded or reordered upload fails the byte comparison below.
		byte[] clip = new byte[3000];
		for (int i = 0; i < clip.length; i++) {
			clip[i] = (byte) i;
		}
		Files.write(video.toPath(), clip);

		File cover = cover();
		CommentTopicActivity a = Robolectric.buildActivity(CommentTopicActivity.class, recorded(cover, video)).setup().get();
		((android.widget.EditText) a.findViewById(R.id.edt_topic_description)).setText("沈知意新剧的片花");
		a.findViewById(R.id.txt_poll).performClick();
		((android.widget.EditText) a.findViewById(R.id.edt_question_description)).setText("好看吗？");
		((android.widget.EditText) a.findViewById(R.id.edt_question_one)).setText("好看");
		((android.widget.EditText) a.findViewById(R.id.edt_question_two)).setText("超好看");
		a.findViewById(R.id.comment_submit).performClick();
		// Six passes give both uploads and the topic command time to complete; the returned screen
		// is the star page the post leads to.
		android.app.Activity shown = Screens.run(a, 6);

		assertEquals("发表话题成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(StarCommentActivity.class, shown.getClass());

		// Reads the star's newest topic straight from the server, with pageSize 1 from lastTopicId
		// 0. The first list entry is taken to be the topic just posted, so another post to the
		// same star in between would break these checks.
		JsonObject q = NsUser.auth(user);
		q.addProperty("starId", 10031);
		q.addProperty("userType", 4);
		q.addProperty("lastTopicId", 0);
		q.addProperty("pageSize", 1);
		JsonObject topic = ((JsonArray) NsUser.call(30012, q).get("list")).get(0).getAsJsonObject();
		assertEquals("沈知意新剧的片花", topic.get("content").getAsString());
		// topicType 2 is what this video topic with a poll is stored as; NsUser.postTopic sends
		// photo topics as 1.
		assertEquals(2, topic.get("topicType").getAsInt());
		assertEquals("好看吗？", topic.get("voteQuestion").getAsString());
		assertEquals("超好看", topic.get("voteOptionB").getAsString());
		String url = topic.get("video").getAsString();
		assertTrue(url, url.startsWith("http://video.upload.example/xxz") && url.endsWith(".mp4"));
		// Downloading the stored URL and comparing bytes proves the whole clip reached the upload
		// store unchanged, not just that a URL was saved.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(clip, in.readAllBytes());
		}
		String img = topic.get("contentImg").getAsString();
		assertTrue(img, img.startsWith("http://image.upload.example/xxz") && img.endsWith(".jpg"));
		try (InputStream in = new URL(img).openStream()) {
			// The cover file is read only now, after the upload, so it must not be rewritten while
			// the test runs.
			assertArrayEquals(Files.readAllBytes(cover.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void aUserWhoSignedUpInTheAppPostsAPhotoTopicAfterAHeartbeat() throws Exception {
		TestServer.await();
		AccountFlow.startProgram();
		RegistratActivity reg = Robolectric.buildActivity(RegistratActivity.class).setup().get();
		// The outbox count is taken before the code is requested and passed to awaitCode along
		// with the number.
		int outbox = AccountFlow.outbox();
		AccountFlow.type(reg, R.id.username, "13900090201");
		reg.findViewById(R.id.usercodebutton).performClick();
		AccountFlow.type(reg, R.id.usercode, AccountFlow.awaitCode("13900090201", outbox));
		AccountFlow.type(reg, R.id.userpass, "abc12345");
		reg.findViewById(R.id.btn_register).performClick();
		assertEquals(InformationActivity.class.getName(), AccountFlow.target(AccountFlow.awaitStarted(reg, 10)));
		// A one-element array gives the listener lambda a flag it can set; a plain local boolean
		// could not be assigned from inside it.
		boolean[] beat = { false };
		HeartbeatManager.sharedInstance().setOnHeartBeatRetrunListener(news -> beat[0] = true);
		HeartbeatManager.sharedInstance().HeartBeatStart();
		// Polls up to five seconds for the heartbeat reply before posting; a timeout fails here
		// rather than in the post.
		assertTrue(NsUser.idle(5, () -> beat[0]));

		// A photo post uses camera type Camera and OutImagePath instead of the two video paths,
		// and goes to a different star than the video test.
		Intent photo = new Intent(RuntimeEnvironment.getApplication(), CommentTopicActivity.class).putExtra("OutCameraType", "Camera")
				.putExtra("OutStarId", "10032").putExtra("OutWelfareId", "0").putExtra("OutImagePath", cover().getPath());
		CommentTopicActivity a = Robolectric.buildActivity(CommentTopicActivity.class, photo).setup().get();
		((android.widget.EditText) a.findViewById(R.id.edt_topic_description)).setText("新来的粉丝第一张照片");
		a.findViewById(R.id.comment_submit).performClick();
		Screens.run(a, 6);
		assertEquals("发表话题成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		StarCommentActivity page = NsUser.starPage(10032);
		// The new topic has to show up in the star page's list, which loads from the server, so
		// this checks the stored topic as well as the toast.
		assertTrue(NsUser.idle(5, () -> Screens.texts(page.findViewById(R.id.listView)).contains("新来的粉丝第一张照片")));
	}
}
