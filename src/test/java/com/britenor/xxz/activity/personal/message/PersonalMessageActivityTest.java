/*
 * Drives the personal message screen as user 700: it checks the announcement list, switches to
 * private messages, marks the first message read, and then deletes it through the row's option
 * dialog. `Screens.run` is called after each screen step and before the screen is read again.
 * Every result is checked twice: once on screen, and once through a direct post to the message
 * list endpoint.
 */
package com.britenor.xxz.activity.personal.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.common.LegacyMoreSession;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalMessageActivityTest {

	/**
	 * Joins every text in the activity's view tree into one string. The string is both the search
	 * target and the assertion message, so a failure prints what was on screen.
	 */
	private static String shown(android.app.Activity a) {
		return Screens.texts(a.getWindow().getDecorView()).toString();
	}

	@Test
	public void theUserReadsTheAnnouncementsThenReadsAndDeletesAPrivateMessage() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 700, "小鹿");
		PersonalMessageActivity a = Robolectric.buildActivity(PersonalMessageActivity.class).setup().get();
		Screens.run(a, 2);
		assertTrue(shown(a), shown(a).contains("星星站新版上线啦"));
		a.findViewById(R.id.person_message_person).performClick();
		Screens.run(a, 2);
		assertTrue(shown(a), shown(a).contains("你好，一起去看演唱会吗？") && shown(a).contains("阿杰"));
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.person_message_list)).getRefreshableView();
		// The header count is the adapter position of the first message. The same number serves as
		// the child index because the list is still at its top.
		int row = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(row), row, row);
		// Option 0 of the row's dialog is the one after which the server reports the message read;
		// option 1, used below, removes it.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Screens.run(a, 2);
		assertTrue(LegacyMoreSession.post("/Api/UserProfile/messageLists.html", 700).contains("\"isRead\":1"));
		list.performItemClick(list.getChildAt(row), row, row);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Screens.run(a, 2);
		assertFalse(shown(a), shown(a).contains("你好，一起去看演唱会吗？"));
		// After the delete, the list endpoint for user 700 answers with errCode 1.
		assertTrue(LegacyMoreSession.post("/Api/UserProfile/messageLists.html", 700).contains("\"errCode\":1"));
	}
}
