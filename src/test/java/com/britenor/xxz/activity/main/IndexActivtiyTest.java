/*
 * Tests IndexActivtiy's feeds against the server reached through LegacyUsers. Each test registers
 * a fresh user, builds the activity, and polls with LegacyUsers.until until
 * ClientConstant.UPDATE_IDE is false, the condition every test waits on after a list is requested.
 * The helpers feed, row and rows read the PullToRefreshListView's inner ListView, with its header
 * rows left out. The tests cover the banner and the three tabs, pull-up paging of the followed
 * feed, and a like reaching the server. They also cover an expired token logging the user out to
 * LoginActivity, and back pressed twice closing the screen.
 */
package com.britenor.xxz.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.britenor.xxz.ClientConstant;
import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.common.JumpIntent;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.login.LoginActivity;
import com.britenor.xxz.entity.main.ThreadDataEntity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndexActivtiyTest {

	private static ListView feed(IndexActivtiy a) {
		// The inner ListView's adapter counts the header views along with the rows.
		return ((PullToRefreshListView) a.findViewById(R.id.fragment_main_index_list)).getRefreshableView();
	}

	/** The feed's rows (the banner header left out). */
	private static Object row(IndexActivtiy a, int i) {
		ListAdapter ad = feed(a).getAdapter();
		// Skips the headers. With one header, row(a, 0) reads adapter item 1.
		return ad.getItem(i + feed(a).getHeaderViewsCount());
	}

	private static int rows(IndexActivtiy a) {
		// An adapter count of 6 with one header gives 5 rows.
		return feed(a).getAdapter().getCount() - feed(a).getHeaderViewsCount();
	}

	@Test
	public void theIndexShowsBannerAndGossipThenFollowedAndHotFeeds() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		LegacyUsers.register(c, "13900070301", "首页测试");
		IndexActivtiy a = Robolectric.buildActivity(IndexActivtiy.class).setup().get();
		ViewPager banner = (ViewPager) a.findViewById(32505857);
		// Waits for both the end of the list request and the banner's adapter, since they arrive
		// separately.
		assertTrue(LegacyUsers.until(10, () -> !ClientConstant.UPDATE_IDE && banner.getAdapter() != null));
		assertEquals(3 + 2, banner.getAdapter().getCount());
		// a link whose last parameter is empty still opens its thread
		new JumpIntent(a).Goto("activity://comment?id=2&from=");
		assertEquals("2", Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("id"));
		// 官方爆料: types 1 and 3, no welfare (type 2)
		assertTrue(rows(a) >= 6);
		for (int i = 0; i < rows(a); i++) {
			// No welfare thread (type 2) may appear in this feed.
			assertTrue(((ThreadDataEntity) row(a, i)).getThreadType() != 2);
		}
		// 我的明星: this user follows nobody yet
		a.findViewById(R.id.fragment_main_index_banner_item_my_stars).performClick();
		assertTrue(LegacyUsers.until(10, () -> !ClientConstant.UPDATE_IDE));
		// An empty followed feed still has one row. Its item is null, and the prompt text below is
		// drawn in its place.
		assertEquals(1, rows(a));
		assertNull(row(a, 0));
		assertTrue(Screens.texts(feed(a)).contains("你还没有关注明星哦，快去关注吧！"));

		// 热门星评: the most liked first
		a.findViewById(R.id.fragment_main_index_banner_item_hot_comment).performClick();
		assertTrue(LegacyUsers.until(10, () -> !ClientConstant.UPDATE_IDE));
		// Compares neighbours from index 1, so equal like counts pass and a feed of fewer than two
		// rows checks nothing.
		for (int i = 1; i < rows(a); i++) {
			assertTrue(((ThreadDataEntity) row(a, i - 1)).getThreadLike() >= ((ThreadDataEntity) row(a, i)).getThreadLike());
		}

		// Back twice leaves the app
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press only shows the toast. The second press is sent right after it, and
		// Screens.run lets the resulting finish be processed.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Screens.run(a, 1);
		assertTrue(a.isFinishing());
	}

	@Test
	public void theFollowedFeedPagesByTheLastIdOnPullUp() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		String token = LegacyUsers.register(c, "13900070303", "翻页测试");
		// Follows six stars directly on the server before the screen is built. The followed feed
		// then loads 5 rows, and the pull-up must add a sixth.
		LegacyUsers.post("/Api/UserFollow/index.html", token, "starID", "601,602,603,604,605,606");
		IndexActivtiy a = Robolectric.buildActivity(IndexActivtiy.class).setup().get();
		assertTrue(LegacyUsers.until(10, () -> !ClientConstant.UPDATE_IDE && rows(a) > 0));
		a.findViewById(R.id.fragment_main_index_banner_item_my_stars).performClick();
		assertTrue(LegacyUsers.until(10, () -> !ClientConstant.UPDATE_IDE && rows(a) == 5));

		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.fragment_main_index_list);
		// scrolled to the end of the last row
		feed(a).setSelection(feed(a).getAdapter().getCount() - 1);
		Screens.run(a, 1);
		feed(a).scrollListBy(2000);
		Screens.run(a, 1);
		long t = SystemClock.uptimeMillis();
		// The gesture goes down at y 400, then moves up in steps of 20 from 380 to 100, each at
		// time t + 400 - y (380 at t+20, 100 at t+300). It is released at 100 at t+400, a
		// 300-pixel upward drag.
		ptr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int y = 380; y >= 100; y -= 20) {
			ptr.onTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.onTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 100, 0));
		// The gesture must add exactly one more row, and the sixth row's content is then checked.
		assertTrue(LegacyUsers.until(10, () -> !ClientConstant.UPDATE_IDE && rows(a) == 6));
		assertEquals("星河新歌录音棚花絮首曝光", ((ThreadDataEntity) row(a, 5)).getThreadContent());
	}

	@Test
	public void aLikeReachesTheServerAndAnExpiredLoginLogsOut() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		String token = LegacyUsers.register(c, "13900070302", "点赞测试");
		IndexActivtiy a = Robolectric.buildActivity(IndexActivtiy.class).setup().get();
		assertTrue(LegacyUsers.until(10, () -> !ClientConstant.UPDATE_IDE && rows(a) > 0));
		Screens.run(a, 1);
		ThreadDataEntity first = (ThreadDataEntity) row(a, 0);
		int likes = first.getThreadLike();
		// The first child after the headers is the view of row 0, which holds while the list is
		// unscrolled.
		View item = feed(a).getChildAt(feed(a).getHeaderViewsCount());
		item.findViewById(R.id.fragment_main_index_like).performClick();
		// The label counts the like at once, before the server has answered.
		assertEquals(String.valueOf(likes + 1), ((TextView) item.findViewById(R.id.fragment_main_index_like_text)).getText().toString());
		// Runs pending work so the like request completes before the server is queried.
		Screens.run(a, 2);
		// Asks the server for the top thread of types 1 and 3 with one per page. It must be the
		// thread liked, now marked liked, with one more like.
		JsonObject top = LegacyUsers.post("/Api/Thread/gossipLists.html", token, "type", "1,3", "pageSize", "1")
				.getAsJsonObject("result").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals(first.getId(), top.get("id").getAsInt());
		assertEquals(1, top.get("isLike").getAsInt());
		assertEquals(likes + 1, top.get("threadLike").getAsInt());

		// the session ended elsewhere: the next list request answers 101 and the app logs out
		LoginTesting.setCache(c, "token", "expired-token");
		IndexActivtiy b = Robolectric.buildActivity(IndexActivtiy.class).setup().get();
		// The refusal must end on LoginActivity with the timeout toast. The saved login must be
		// cleared, and the index must be finishing.
		assertEquals(LoginActivity.class, Screens.run(b, 3).getClass());
		assertEquals("登陆超时，请重新登陆！", ShadowToast.getTextOfLatestToast());
		assertFalse(LoginTesting.LoginCheck(c));
		assertTrue(b.isFinishing());
	}
}
