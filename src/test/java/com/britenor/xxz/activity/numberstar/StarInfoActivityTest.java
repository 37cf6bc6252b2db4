/*
 * Exercises the topic page StarInfoActivity under Robolectric against the server that NsUser
 * reaches, after NsUser.login has stored a session. The first test reads the newest reply, opens
 * CommentReplyActivity from the bottom bar and hands its result back by hand, then confirms the
 * new reply through the API as well. The second test has another account delete its topic while
 * the page is open, so reporting a reply brings up the server's error text. The third test logs
 * the same account in again, which makes the held token stale, and expects the page to send the
 * user to LoginActivity. Replies arrive asynchronously, so NsUser.idle polls until a condition
 * holds.
 */
package com.britenor.xxz.activity.numberstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** A topic's page: the topic, its replies, replying to it. */
@RunWith(RobolectricTestRunner.class)
public class StarInfoActivityTest {

	@Test
	public void topicShowsItsLatestRepliesAndAReplyWrittenThereIsPostedAndListed() throws Exception {
		JsonObject user = NsUser.login(RuntimeEnvironment.getApplication(), 212);
		StarInfoActivity a = NsUser.topicPage(2);
		ListView list = (ListView) a.findViewById(R.id.listView);
		assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("今天的机场照太帅了"));
		// Index 0 of NsUser.replies is the newest reply, the same slot where the reply posted
		// below must later appear.
		assertTrue(NsUser.replies(list).toString(), NsUser.replies(list).get(0).equals("第12楼：好帅！"));

		a.findViewById(R.id.layout_bottom).performClick();
		// The recorded intent is used twice: once to build the reply screen, and again to route
		// that screen's result back to the topic page.
		ShadowActivity.IntentForResult sent = Shadows.shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CommentReplyActivity.class.getName(), sent.intent.getComponent().getClassName());
		CommentReplyActivity reply = Robolectric.buildActivity(CommentReplyActivity.class, sent.intent).setup().get();
		Screens.run(reply, 1);
		android.widget.EditText text = (android.widget.EditText) NsUser.editText(reply.getWindow().getDecorView());
		assertNotNull(text);
		text.setText("号星测试的评论");
		reply.findViewById(R.id.btn_send_lam).performClick();
		// Sending goes through the server, so the test waits until the reply screen finishes
		// itself instead of asserting at once.
		NsUser.idle(3, reply::isFinishing);
		ShadowActivity r = Shadows.shadowOf(reply);
		assertTrue(reply.isFinishing());
		assertEquals(2, r.getResultCode());
		// Robolectric does not pass a result from one activity to another, so the test hands the
		// reply screen's code and intent to the topic page, which then reloads its list.
		Shadows.shadowOf(a).receiveResult(sent.intent, r.getResultCode(), r.getResultIntent());
		// The reload is asynchronous, so the test polls until the new text sits first in the list.
		NsUser.idle(3, () -> "号星测试的评论".equals(NsUser.replies(list).get(0)));
		assertEquals("号星测试的评论", NsUser.replies(list).get(0));

		// This checks the server apart from the UI: call 30016 with lastReplyId 0 and pageSize 1
		// returns only the newest reply, and that must be the one just posted.
		JsonObject q = NsUser.auth(user);
		q.addProperty("topicId", 2);
		q.addProperty("lastReplyId", 0);
		q.addProperty("pageSize", 1);
		assertTrue(NsUser.call(30016, q).toString().contains("号星测试的评论"));
	}

	@Test
	public void reportingAReplyOfATopicRemovedMeanwhileShowsTheServersErrorText() throws Exception {
		NsUser.login(RuntimeEnvironment.getApplication(), 212);
		JsonObject author = new JsonObject();
		author.addProperty("uid", 203);
		author.addProperty("accessToken", "ns203token");
		// A second account posts a fresh topic and replies to it, so the delete further down
		// touches only this topic and not the shared one with id 2.
		long topicId = NsUser.postTopic(author, 10098, "http://image.upload.example/topics/seed3.jpg", "叶清风的话题");
		JsonObject reply = NsUser.auth(author);
		reply.addProperty("topicId", topicId);
		reply.addProperty("content", "楼主说得对");
		NsUser.call(30015, reply);

		StarInfoActivity a = NsUser.topicPage(topicId);
		ListView list = (ListView) a.findViewById(R.id.listView);
		// Selecting the first row after the header views scrolls the replies into view, because a
		// ListView only builds rows it lays out.
		list.setSelection(list.getHeaderViewsCount());
		Screens.run(a, 1);
		View row = NsUser.find(list, R.id.layout_user_info, "爱豆团子");
		assertNotNull(Screens.texts(list).toString(), row);
		// a reply without a sticker shows its text
		View text = NsUser.find(list, R.id.txt_content, "楼主说得对");
		assertNotNull(Screens.texts(list).toString(), text);
		assertEquals(View.VISIBLE, text.getVisibility());
		// The delete happens after the page has loaded, so the reply is still on screen while the
		// server no longer has its topic.
		JsonObject delete = NsUser.auth(author);
		delete.addProperty("topicId", topicId);
		delete.addProperty("type", 1);
		NsUser.call(30018, delete);

		// For a reply by another user, the popup's left action carries the report label.
		row.findViewById(R.id.img_user_more_action).performClick();
		android.widget.PopupWindow more = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("举报", ((android.widget.TextView) more.getContentView().findViewById(R.id.txt_left)).getText().toString());
		more.getContentView().findViewById(R.id.layout_left).performClick();
		NsUser.idle(3, () -> "提交的内容有误，请检查后重试！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals("提交的内容有误，请检查后重试！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSessionReplacedElsewhereSendsTheUserBackToLogin() throws Exception {
		JsonObject user = NsUser.login(RuntimeEnvironment.getApplication(), 212);
		// The same account logs in again elsewhere: the token this app holds is no longer valid.
		JsonObject again = new JsonObject();
		again.addProperty("loginType", 0);
		// This second login uses the stored mobile number and the uppercase SHA-1 hex of the
		// password, so the server issues a new token and the app's token becomes invalid.
		again.addProperty("mobileNum", user.get("mobileNum").getAsString());
		again.addProperty("password", com.britenor.framework.utils.tools.Sha1Tools.hex_sha1("123456").toUpperCase());
		NsUser.call(20004, again);

		Intent i = new Intent(RuntimeEnvironment.getApplication(), StarInfoActivity.class);
		// The page reads topicId and replyId as string extras here.
		i.putExtra("topicId", "2");
		i.putExtra("replyId", "0");
		StarInfoActivity a = Robolectric.buildActivity(StarInfoActivity.class, i).setup().get();
		// Up to 30 rounds of idling the main looper for 100 ms and sleeping 50 ms give the network
		// thread time to answer, and the loop stops as soon as an activity has been started.
		for (int n = 0; n < 30 && Shadows.shadowOf(a).peekNextStartedActivity() == null; n++) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(com.britenor.xxz.activity.login.LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("连接超时，请重新登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
