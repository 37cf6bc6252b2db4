/*
 * Exercises the star zone activity for star 790, passed as the String extra "id". The first test
 * acts as a follower: it signs in and switches through the welfare, ranking and comment tabs. It
 * then checks that posting opens the thread editor for this star and follows the headline into the
 * star's history. The second test acts as a user who does not follow the star: posting starts
 * nothing, following from the header is confirmed on the server and then cancelled, and reopening
 * the zone with an unknown token ends the session. Server state is read back through posts to the
 * star view endpoint.
 */
package com.britenor.xxz.activity.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.common.LegacyMoreSession;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.thread.ThreadAddActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The w360dp-h1400dp qualifiers give the activity a much taller screen to lay out on than the
 * default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class StarActivityTest {

	private static String shown(android.app.Activity a) {
		return Screens.texts(a.getWindow().getDecorView()).toString();
	}

	@Test
	public void aFanVisitsTheStarZoneSignsInAndBrowsesItsTabs() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 700, "小鹿");
		StarActivity a = Robolectric.buildActivity(StarActivity.class, new Intent().putExtra("id", "790")).setup().get();
		Screens.run(a, 3);
		assertTrue(shown(a), shown(a).contains("星光"));
		assertTrue(shown(a), shown(a).contains("新歌你们最喜欢哪一首？"));
		// sign in from the header
		assertTrue(a.findViewById(R.id.header_background_signin).performClick());
		Screens.run(a, 2);
		// The view endpoint reports isSigned as the quoted string "1", while isFans, checked in
		// the second test, comes as an unquoted number.
		assertTrue(LegacyMoreSession.post("/Api/Star/view.html", 700, "id", "790").contains("\"isSigned\":\"1\""));
		// welfare tab
		a.findViewById(R.id.activity_star_tabs_welfare_text).performClick();
		Screens.run(a, 2);
		assertTrue(shown(a), shown(a).contains("签名照福利，快来参加"));
		// ranking tab: the signed-in fan is ranked
		a.findViewById(R.id.activity_star_tabs_ranking_text).performClick();
		Screens.run(a, 2);
		assertTrue(shown(a), shown(a).contains("小鹿"));
		// a fan may post
		a.findViewById(R.id.activity_star_tabs_float_submit).performClick();
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(ThreadAddActivity.class.getName(), next.getComponent().getClassName());
		// The star id goes in as the String "790" but must arrive as an int extra. The default of
		// 0 makes a missing extra fail the check.
		assertEquals(790, next.getIntExtra("threadStarId", 0));
		// the star's headline opens the star's history
		a.findViewById(R.id.activity_star_tabs_comment_text).performClick();
		Screens.run(a, 2);
		// `performClick` returns true only when a click listener ran, so this also proves the
		// headline view is wired to a handler.
		assertTrue(a.findViewById(R.id.activity_star_item_headline_background_view).performClick());
		next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(StarReviewActivity.class.getName(), next.getComponent().getClassName());
		StarReviewActivity r = Robolectric.buildActivity(StarReviewActivity.class, next).setup().get();
		Screens.run(r, 3);
		assertTrue(shown(r), shown(r).contains("出道纪念日，谢谢大家一路陪伴"));
	}

	@Test
	public void aVisitorWhoIsNotAFanIsAskedToFollowAndAnExpiredSessionLogsOut() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 702, "糖糖");
		StarActivity a = Robolectric.buildActivity(StarActivity.class, new Intent().putExtra("id", "790")).setup().get();
		Screens.run(a, 3);
		a.findViewById(R.id.activity_star_tabs_float_submit).performClick();
		// For a user who does not follow the star, the submit button starts no activity at all.
		assertEquals(null, Shadows.shadowOf(a).getNextStartedActivity());
		// following from the header: the server now counts the visitor as a fan
		a.findViewById(R.id.header_background_attention).performClick();
		Screens.run(a, 2);
		assertTrue(LegacyMoreSession.post("/Api/Star/view.html", 702, "id", "790").contains("\"isFans\":1"));
		// Posts a follow cancel for user 702 and star 790, undoing on the server the follow made
		// from the header above.
		LegacyMoreSession.post("/Api/UserFollow/cancel.html", 702, "starID", "790");
		// a token the server does not know: errCode 101 logs the user out
		LoginTesting.setCache(RuntimeEnvironment.getApplication(), "token", "expired");
		// A new activity is built so that its first server requests carry the replaced token.
		StarActivity b = Robolectric.buildActivity(StarActivity.class, new Intent().putExtra("id", "790")).setup().get();
		Screens.run(b, 3);
		assertEquals("登陆超时，请重新登陆！", ShadowToast.getTextOfLatestToast());
		assertEquals("", LoginTesting.getUserID(RuntimeEnvironment.getApplication()));
	}
}
