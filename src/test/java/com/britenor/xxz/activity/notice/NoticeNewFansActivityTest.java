/*
 * Robolectric tests for NoticeNewFansActivity. The first shows that the new-fans count from a
 * heartbeat appears on the notice tab, that tapping it lists the fans, and that listing them
 * resets the count on the next heartbeat. The second shows that a session ended by a later server
 * login sends the user to LoginActivity with a toast.
 */
package com.britenor.xxz.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.britenor.framework.BritenorApplication;
import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.login.LoginActivity;
import com.britenor.xxz.common.cache.CacheDataSetHeartbeat;
import com.britenor.xxz.service.manager.HeartbeatManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeNewFansActivityTest {

	@Test
	public void newFansCountFromTheHeartbeatOpensTheListWhichClearsIt() throws Exception {
		HomeActivity home = NoticeLogin.home("13900040300");
		// The fans count comes only from heartbeat data, so a heartbeat is started before the tab
		// is opened.
		HeartbeatManager.sharedInstance().HeartBeatStart();
		Screens.run(home, 2);
		home.findViewById(R.id.layout_tab_three).performClick();
		Screens.run(home, 2);
		TextView count = (TextView) home.findViewById(R.id.button_fans_number);
		// Seeded user 300 is expected to have two new fans.
		assertEquals("2", count.getText().toString());
		home.findViewById(R.id.img_fans).performClick();
		Activity fans = Screens.run(home, 2);
		assertEquals(NoticeNewFansActivity.class, fans.getClass());
		List<String> texts = Screens.texts(fans.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("新增粉丝") && texts.contains("通知小白") && texts.contains("通知小陈")
				&& texts.contains("关注了我"));
		// Listing them told the server they are seen: the next heartbeat counts none.
		HeartbeatManager.sharedInstance().HeartBeatStart();
		Screens.run(fans, 2);
		assertEquals("0", CacheDataSetHeartbeat.sharedInstance(fans).getFansNews());
	}

	@Test
	public void aSessionEndedElsewhereSendsTheUserToLogin() throws Exception {
		// as caches a session, and the following server-only login of the same user ends it, so
		// the list request fails.
		NoticeLogin.as("13900040302");
		NoticeLogin.login("13900040302");
		Activity fans = Robolectric.buildActivity(NoticeNewFansActivity.class,
				new Intent(BritenorApplication.getContext(), NoticeNewFansActivity.class)).setup().get();
		// The failed request must show a timeout toast, open LoginActivity and finish the fans
		// screen.
		Activity shown = Screens.run(fans, 2);
		assertEquals("连接超时，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class, shown.getClass());
		assertTrue(fans.isFinishing());
	}
}
