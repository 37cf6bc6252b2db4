/*
 * Robolectric test for the notice tab of HomeActivity, signed in as seeded user 300 through
 * NoticeLogin. It checks the dynamics list, deletes one entry by long press, and reloads by
 * switching tabs to confirm the server no longer returns it. It then opens the announcements list
 * and taps an entry, which must start WebViewActivity with that announcement's URL.
 */
package com.britenor.xxz.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.web.WebViewActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeFragmentTest {

	@Test
	public void noticeTabShowsDynamicsWhereOneIsDeletedThenAnnouncements() throws Exception {
		HomeActivity home = NoticeLogin.home("13900040300");
		// Tab three loads the dynamics list asynchronously, so the test waits for a known comment
		// text.
		home.findViewById(R.id.layout_tab_three).performClick();
		NoticeTestViews.until(5, () -> NoticeTestViews.shows(home, "评论了你：拍得真好看！"));
		Activity a = home;
		Screens.write(a, "target/notice-dynamic");
		List<String> texts = Screens.texts(a.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("评论了你：拍得真好看！") && texts.contains("回复了你：同去同去"));

		// A long press deletes a row, here and on the server: re-selecting the tab reloads without it.
		NoticeTestViews.rowWith(a.getWindow().getDecorView(), "回复了你：同去同去").findViewById(R.id.user_content_box)
				.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		// Switching away and back makes the tab reload from the server, which shows that the
		// delete reached the server.
		home.findViewById(R.id.layout_tab_one).performClick();
		home.findViewById(R.id.layout_tab_three).performClick();
		// A fixed two-second pump lets the reload finish, since the check is for a text that
		// should be absent.
		NoticeTestViews.until(2, () -> false);
		texts = Screens.texts(a.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("评论了你：拍得真好看！") && !texts.contains("回复了你：同去同去"));
		// button_notice_view switches the tab from dynamics to announcements.
		home.findViewById(R.id.button_notice_view).performClick();
		NoticeTestViews.until(5, () -> NoticeTestViews.shows(home, "你的话题被推荐到明星广场啦！"));
		Screens.write(a, "target/notice-notice");
		texts = Screens.texts(a.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("你的话题被推荐到明星广场啦！"));

		// Tapping an announcement opens its page.
		NoticeTestViews.rowWith(home.getWindow().getDecorView(), "你的话题被推荐到明星广场啦！").performClick();
		// The tap must start WebViewActivity with the page address in the "url" extra.
		Intent page = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://system.app.example/AppPage/recommend.html", page.getStringExtra("url"));
	}
}
