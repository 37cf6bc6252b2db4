/*
 * Tests the one-to-one chat screen with two accounts, switching the logged-in user between the
 * sending and the receiving side. Sent messages are checked in the local cache of
 * CacheDataSetHeartbeat by their stored content and sender status, and on screen by the texts of
 * the decor view. A message reaches the other side only after HeartbeatManager has been started,
 * as both receiving tests show by starting it by hand. Further cases cover an emoji entered and
 * deleted as a single token, copying a bubble, two refused sends each marked failed, and the
 * system conversation opened with no user id.
 */
package com.britenor.xxz.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.app.Dialog;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.core.view.CoreEditText;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.login.entity.UserEntity;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.common.cache.CacheDataSetHeartbeat;
import com.britenor.xxz.service.entity.HeartbeatchatDetailsEntity;
import com.britenor.xxz.service.manager.HeartbeatManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeChatActivityTest {

	/** The extras PersonalActivity's chat button puts. */
	private static Intent chat(String me, String peer, String nick, String level) {
		// uId is the local user and SenderId the peer; a null uId stands for the system
		// conversation in the last test.
		Intent i = new Intent(BritenorApplication.getContext(), NoticeChatActivity.class);
		i.putExtra("uId", me);
		i.putExtra("SenderId", peer);
		i.putExtra("SenderNickName", nick);
		i.putExtra("SenderIcon", "");
		i.putExtra("SenderLevel", level);
		return i;
	}

	/**
	 * Depth-first search that checks v itself first and then each child in order, returning the
	 * first view of the type or null when there is none.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static List<String> texts(Activity a) {
		return Screens.texts(a.getWindow().getDecorView());
	}

	@Test
	public void messageWithAnEmojiSentByOneUserArrivesThroughTheOthersHeartbeat() throws Exception {
		NoticeLogin.as("13900040301");
		ActivityController<NoticeChatActivity> c = Robolectric.buildActivity(NoticeChatActivity.class,
				chat("301", "300", "通知小安", "3")).setup();
		NoticeChatActivity sender = c.get();
		CoreEditText input = (CoreEditText) sender.findViewById(R.id.chat_content);
		input.setText("你好");
		// The emoji is inserted at the cursor, so it must sit after the typed text for the
		// expected string to hold.
		input.setSelection(input.length()); // the cursor stays after what was typed
		sender.findViewById(R.id.chat_expression).performClick();
		// The emoji grid is built only after the expression button is tapped, so the test waits
		// for a GridView to appear under the tool area.
		NoticeTestViews.until(2, () -> find(sender.findViewById(R.id.add_tool), GridView.class) != null);
		GridView faces = find(sender.findViewById(R.id.add_tool), GridView.class);
		faces.performItemClick(null, 0, 0);
		assertEquals("你好[emoji_00a9]", input.getText().toString());
		// Position 20 is the panel's delete key, and one press must remove the whole bracketed
		// token, not just its last character.
		faces.performItemClick(null, 20, 20); // the delete key takes the whole emoji back out
		assertEquals("你好", input.getText().toString());
		faces.performItemClick(null, 0, 0);
		sender.findViewById(R.id.chat_send).performClick();
		// A sender status that is no longer 0 means the server's answer has been recorded, whether
		// success or failure.
		NoticeTestViews.until(5, () -> CacheDataSetHeartbeat.sharedInstance(sender).getChatDetails(301, 300).get(0)
				.getSenderSuccess() != 0 && NoticeTestViews.shows(sender, "你好[emoji_00a9]"));
		Screens.write(sender, "target/notice-chat-sent");
		List<HeartbeatchatDetailsEntity> sent = CacheDataSetHeartbeat.sharedInstance(sender).getChatDetails(301, 300);
		assertEquals(1, sent.size());
		// The cache stores the emoji as a single character, while the input box, the bubble and
		// the clipboard show the bracketed token.
		assertEquals("你好\u00a9", sent.get(0).getChatContent());
		// Status 1 marks a message the server accepted; the refused sends in a later test carry 2.
		assertEquals(1, sent.get(0).getSenderSuccess());
		assertTrue(texts(sender).toString(), texts(sender).contains("你好[emoji_00a9]"));
		assertEquals(View.GONE, sender.findViewById(R.id.right_user_error).getVisibility());
		// The sender's activity is torn down before the test logs in as the receiving user.
		c.pause().stop().destroy();

		HomeActivity home = NoticeLogin.home("13900040300");
		// Started by hand: nothing sent above reaches the receiver's screen until the heartbeat
		// runs.
		HeartbeatManager.sharedInstance().HeartBeatStart();
		home.findViewById(R.id.layout_tab_three).performClick();
		NoticeTestViews.until(3, () -> home.findViewById(R.id.button_chat_view) != null);
		home.findViewById(R.id.button_chat_view).performClick();
		// The conversation list shows the sender's nickname on the row of the new chat.
		NoticeTestViews.until(5, () -> NoticeTestViews.shows(home, "通知小白"));
		Screens.write(home, "target/notice-chat-list");
		List<String> list = texts(home);
		assertTrue(list.toString(), list.contains("通知小白") && list.contains("你好[emoji_00a9]"));
		// clickRow returns the home activity itself, and Screens.run is expected to yield the chat
		// screen that the row opened.
		Activity receiver = Screens.run(clickRow(home, "通知小白"), 1);
		Screens.write(receiver, "target/notice-chat-received");
		assertEquals(NoticeChatActivity.class, receiver.getClass());
		// message_left holds incoming bubbles, so being visible means the message was received,
		// not sent.
		assertEquals(View.VISIBLE, receiver.findViewById(R.id.message_left).getVisibility());
		assertTrue(texts(receiver).toString(), texts(receiver).contains("你好[emoji_00a9]"));

		// A long press on a bubble offers to copy it.
		receiver.findViewById(R.id.left_user_message).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.copy).performClick();
		ClipboardManager clip = (ClipboardManager) receiver.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the token form shown in the bubble, not the single-character form
		// kept in the cache.
		assertEquals("你好[emoji_00a9]", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMessageArrivesInTheOpenChatWithTheNextHeartbeat() throws Exception {
		NoticeLogin.as("13900040303");
		NoticeChatActivity open = Robolectric.buildActivity(NoticeChatActivity.class, chat("303", "304", "星探阿德", "4"))
				.setup().get();
		// The other user writes from their own phone.
		UserEntity other = NoticeLogin.login("13900040304");
		// The other user sends with their own access token, as if from another device; both
		// callbacks are left empty because the test only watches the open chat.
		ConnectUtil.sharedInstance().SendMessage(null, 304, 303, "我也在追这部剧", other.getAccessToken(), new RequestCallBack() {
			@Override
			public void requestsuccess(Object o) {
			}

			@Override
			public void requestError(int code, String msg) {
			}
		});
		// The condition is never true, so this simply lets the full two-unit wait pass before
		// checking.
		NoticeTestViews.until(2, () -> false);
		// Without a heartbeat the new message must not appear in the open chat yet.
		assertTrue(!texts(open).contains("我也在追这部剧"));
		HeartbeatManager.sharedInstance().HeartBeatStart();
		NoticeTestViews.until(5, () -> NoticeTestViews.shows(open, "我也在追这部剧"));
		assertTrue(texts(open).toString(), texts(open).contains("我也在追这部剧"));
		assertEquals(View.VISIBLE, open.findViewById(R.id.message_left).getVisibility());
	}

	@Test
	public void aMessageTheServerRefusesIsMarkedFailedAndOfferedForResend() throws Exception {
		NoticeLogin.as("13900040302");
		// Peer 399 is an id whose messages the server refuses.
		NoticeChatActivity chat = Robolectric.buildActivity(NoticeChatActivity.class, chat("302", "399", "无此人", "1"))
				.setup().get();
		((CoreEditText) chat.findViewById(R.id.chat_content)).setText("在吗");
		chat.findViewById(R.id.chat_send).performClick();
		// a second message goes out before the first one's answer; each is marked by its own answer
		((CoreEditText) chat.findViewById(R.id.chat_content)).setText("还在吗");
		// Sent before the first message's answer has come back.
		chat.findViewById(R.id.chat_send).performClick();
		NoticeTestViews.until(5, () -> chat.findViewById(R.id.right_user_error) != null
				&& chat.findViewById(R.id.right_user_error).getVisibility() == View.VISIBLE
				&& CacheDataSetHeartbeat.sharedInstance(chat).getChatDetails(302, 399).stream().allMatch(d -> d.getSenderSuccess() != 0));
		List<HeartbeatchatDetailsEntity> sent = CacheDataSetHeartbeat.sharedInstance(chat).getChatDetails(302, 399);
		assertEquals(2, sent.size());
		// Both messages carry status 2, so each answer marked its own message and not only the
		// latest one.
		assertEquals(2, sent.get(0).getSenderSuccess());
		assertEquals(2, sent.get(1).getSenderSuccess());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.right_user_error).getVisibility());
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// Tapping row 1, the second failed message, must open the dialog that asks whether to
		// resend.
		list.performItemClick(null, 1, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains("是否需要重发？"));
	}

	@Test
	public void theSystemConversationOpensWithoutTheUsersId() throws Exception {
		NoticeLogin.as("13900040302");
		// The system conversation passes no user id and no level, with peer 1000.
		NoticeChatActivity chat = Robolectric.buildActivity(NoticeChatActivity.class, chat(null, "1000", "系统消息", null))
				.setup().get();
		// The screen must not finish itself when the user id is missing.
		assertTrue(!chat.isFinishing());
		// The rl_fans row is hidden for the system conversation.
		assertEquals(View.GONE, chat.findViewById(R.id.rl_fans).getVisibility());
	}

	/**
	 * Returns the same activity so the call can be passed straight to Screens.run.
	 */
	private static Activity clickRow(Activity a, String text) {
		NoticeTestViews.rowWith(a.getWindow().getDecorView(), text).performClick();
		return a;
	}
}
