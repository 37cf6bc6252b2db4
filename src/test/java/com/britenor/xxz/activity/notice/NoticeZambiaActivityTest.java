/*
 * Drives the notice tab's likes list from the home screen. It checks that a seeded like is listed
 * and deletes it with a long press and the confirm dialog. It then builds a fresh list screen,
 * which can only show what the server still returns, to prove that the deletion was stored.
 */
package com.britenor.xxz.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.britenor.framework.BritenorApplication;
import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.home.HomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeZambiaActivityTest {

	@Test
	public void likesListedFromTheNoticeTabAndOneDeletedByLongPress() throws Exception {
		HomeActivity home = NoticeLogin.home("13900040300");
		home.findViewById(R.id.layout_tab_three).performClick();
		// Switching tabs builds the tab's views asynchronously, so the likes button is polled for
		// up to three seconds instead of being looked up right away.
		NoticeTestViews.until(3, () -> home.findViewById(R.id.button_zambia) != null);
		home.findViewById(R.id.button_zambia).performClick();
		Activity likes = Screens.run(home, 1);
		NoticeTestViews.until(3, () -> NoticeTestViews.shows(likes, "星探阿德"));
		assertEquals(NoticeZambiaActivity.class, likes.getClass());
		List<String> texts = Screens.texts(likes.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("收到的赞") && texts.contains("通知小白") && texts.contains("星探阿德")
				&& texts.contains("赞了我的话题"));

		// The long press goes to the row's user_content_box, not the row itself; the delete dialog
		// it raises is the newest one ShadowDialog has seen.
		NoticeTestViews.rowWith(likes.getWindow().getDecorView(), "星探阿德").findViewById(R.id.user_content_box)
				.performLongClick();
		Dialog delete = ShadowDialog.getLatestDialog();
		delete.findViewById(R.id.delete).performClick();
		NoticeTestViews.until(3, () -> !NoticeTestViews.shows(likes, "星探阿德"));
		texts = Screens.texts(likes.getWindow().getDecorView());
		assertFalse(texts.toString(), texts.contains("星探阿德"));

		// The server no longer holds it either.
		Activity again = Robolectric.buildActivity(NoticeZambiaActivity.class,
				new Intent(BritenorApplication.getContext(), NoticeZambiaActivity.class)).setup().get();
		// The liked row is gone, so the wait is for the other seeded row instead; it proves the
		// list loaded before its absence is asserted.
		NoticeTestViews.until(3, () -> NoticeTestViews.shows(again, "通知小白"));
		texts = Screens.texts(again.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("通知小白") && !texts.contains("星探阿德"));
	}
}
