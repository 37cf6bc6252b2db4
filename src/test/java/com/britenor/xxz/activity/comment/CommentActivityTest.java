/*
 * Tests the older thread and reply screens against the server replacement. Each test seeds a
 * logged-in user through LegacyMoreSession and drives the screen with clicks and Screens.run. It
 * then asks the server directly, through LegacyMoreSession.post, whether the like, reply or vote
 * was stored. The ids used (users 700 to 702, star 790, threads 7001, 7002, 7999, reply 7201, poll
 * option 7101) must match the server's seeded data.
 */
package com.britenor.xxz.activity.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.common.LegacyMoreSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Fixes the screen at 360 by 1000 dp so the layout is the same on every run; native graphics mode
 * draws views with real drawing code.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1000dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CommentActivityTest {

	/**
	 * Opens a thread by its id, passed as a String extra, and runs the screen for 3 s of real time
	 * so the server's thread details arrive before any assertion.
	 */
	private CommentActivity open(String id) throws Exception {
		Intent i = new Intent().putExtra("id", id);
		CommentActivity a = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
		Screens.run(a, 3);
		return a;
	}

	@Test
	public void aFanReadsAThreadWithItsRepliesAndLikesIt() throws Exception {
		TestServer.await();
		// Stores a session for uid 700, so the screens send the token lm-token-700 that post below
		// also uses.
		LegacyMoreSession.login(org.robolectric.RuntimeEnvironment.getApplication(), 700, "小鹿");
		// a tap on the reply button before the thread has loaded does nothing
		CommentActivity early = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("id", "7001")).setup().get();
		// The outcome is not asserted beyond the click not throwing.
		early.findViewById(R.id.comment_button).performClick();
		CommentActivity a = open("7001");
		// The whole visible text of the window as one string, also passed as the failure message.
		String shown = Screens.texts(a.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("今天的演唱会太棒了！"));
		assertTrue(shown, shown.contains("我也去了，超感动"));
		// performClick returns true only when a click listener ran, so this also checks that the
		// button is wired.
		assertTrue(a.findViewById(R.id.comment_button_topic_like).performClick());
		Screens.run(a, 2);
		// The like is checked on the server, not on screen: the details fetched as uid 700 must
		// report isLike 1.
		assertTrue(LegacyMoreSession.post("/Api/Thread/details.html", 700, "id", "7001").contains("\"isLike\":1"));
		// a fan of the star opens the reply screen for this thread
		assertTrue(a.findViewById(R.id.comment_button).performClick());
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(CommentReplyActivity.class.getName(), next.getComponent().getClassName());
		// The ids travel as int extras; 0 here would mean the extra was missing.
		assertEquals(7001, next.getIntExtra("threadId", 0));
		assertEquals(790, next.getIntExtra("starId", 0));
	}

	@Test
	public void aReplyIsPostedAndItsErrorsAreShown() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(org.robolectric.RuntimeEnvironment.getApplication(), 701, "阿杰");
		// A reply to reply 7201 by user 702; the screen must show that user's name with a leading
		// @.
		Intent i = new Intent().putExtra("threadId", 7001).putExtra("starId", 790).putExtra("replyId", 7201)
				.putExtra("replyToUserId", 702).putExtra("replyToUser", "糖糖");
		CommentReplyActivity a = Robolectric.buildActivity(CommentReplyActivity.class, i).setup().get();
		assertTrue(Screens.texts(a.getWindow().getDecorView()).contains("@糖糖"));
		((EditText) a.findViewById(R.id.comment_reply_content)).setText("同感，下次一起去");
		assertTrue(a.findViewById(R.id.comment_reply_send).performClick());
		Screens.run(a, 2);
		// After the server accepts the reply, the screen must have set result code 1 and be
		// finishing.
		assertEquals(1, Shadows.shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		// The new reply must appear in the thread's reply list as the server returns it.
		assertTrue(LegacyMoreSession.post("/Api/Reply/lists.html", 701, "threadID", "7001").contains("同感，下次一起去"));
		// an unknown thread: the server's message is shown and the screen stays
		CommentReplyActivity b = Robolectric.buildActivity(CommentReplyActivity.class,
				new Intent().putExtra("threadId", 7999).putExtra("starId", 790)).setup().get();
		((EditText) b.findViewById(R.id.comment_reply_content)).setText("有人吗");
		// Two taps in a row: the second comes while the first request may still be pending.
		b.findViewById(R.id.comment_reply_send).performClick();
		b.findViewById(R.id.comment_reply_send).performClick();
		Screens.run(b, 2);
		assertEquals("话题不存在或已删除", ShadowToast.getTextOfLatestToast());
		assertTrue(!b.isFinishing());
		// a second tap on send leaves no loading dialog behind
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertTrue(!d.isShowing());
		}
	}

	@Test
	public void aFanVotesOnAPollOnceAndTheSharesAreShown() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(org.robolectric.RuntimeEnvironment.getApplication(), 700, "小鹿");
		// Thread 7002 carries a poll; option two's label is checked before voting.
		CommentActivity a = open("7002");
		assertEquals("《月影》", ((android.widget.TextView) a.findViewById(R.id.lc_option_two)).getText().toString());
		// Votes for option two through its own vote button; performClick must find a listener.
		assertTrue(a.findViewById(R.id.lc_tp_two).performClick());
		Screens.run(a, 2);
		// one vote each: 50% and 50%
		assertEquals("50%", ((android.widget.TextView) a.findViewById(R.id.lc_per_one)).getText().toString());
		assertEquals("50%", ((android.widget.TextView) a.findViewById(R.id.lc_per_two)).getText().toString());
		// The thread details fetched as uid 700 must then report hasPoll 1.
		assertTrue(LegacyMoreSession.post("/Api/Thread/details.html", 700, "id", "7002").contains("\"hasPoll\":1"));
		// a second vote is refused by the server
		assertTrue(LegacyMoreSession.post("/Api/ThreadPoll/join.html", 700, "id", "7101", "threadId", "7002").contains("已经投过票了"));
	}
}
