/*
 * Robolectric tests for the star tab's attention feed inside a logged-in HomeActivity, plus two
 * tests of a single BritenorBarrageView row. StarLists finds the feed's list, counts its rows,
 * scrolls and pulls it down. HomeTestHost.until waits on a condition instead of a fixed delay.
 * Screens.texts reads the visible text to find a topic by title. The feed tests cover paging,
 * refresh, the banner, opening a topic and rebuilding the fragment's view. The row tests cover a
 * failed video download and an undecodable sticker file.
 */
package com.britenor.xxz.activity.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.home.HomeTestHost;
import com.britenor.xxz.activity.numberstar.StarInfoActivity;
import com.britenor.xxz.activity.numberstar.StarTopicInfoActivity;
import com.britenor.xxz.activity.web.WebViewActivity;
import com.britenor.xxz.common.view.BritenorBarrageView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The attention page (关注) of the star tab: the followed stars' topics, paged by the last topic, refreshed, and its banner. */
@RunWith(RobolectricTestRunner.class)
public class StarAttentionFragmentTest {

	@Test
	public void attentionFeedPagesByLastTopicRefreshesAndOpensItsBanner() throws Exception {
		HomeActivity home = HomeTestHost.login("13900020100", "123456");
		BritenorListView list = StarLists.listOf(home, StarAttentionFragment.class);
		// The first page holds 10 topics.
		HomeTestHost.until(home, 10, () -> StarLists.rows(list) == 10);
		assertTrue(Screens.texts(list).contains("首页测试话题14"));

		// each scroll to the end loads the page after the last topic, until the server has no more (10007)
		StarLists.scrollThrough(list);
		HomeTestHost.until(home, 10, () -> StarLists.rows(list) > 10);
		int all;
		// Keeps scrolling to the end while each pass adds rows. The loop stops on the first pass
		// that loads nothing, after idling for 2, which is where the server reports no more pages.
		do {
			all = StarLists.rows(list);
			StarLists.scrollThrough(list);
			HomeTestHost.idle(2);
		} while (StarLists.rows(list) > all);
		assertEquals(all, StarLists.rows(list));

		// A pull-down refresh drops the later pages and leaves only the first 10 rows.
		StarLists.pullDown(list);
		HomeTestHost.until(home, 10, () -> StarLists.rows(list) == 10);

		// The banner's ViewPager sits inside the header container, so it is looked up there rather
		// than by its own id.
		ViewPager banner = StarLists.findPager((ViewGroup) home.findViewById(R.id.fragment_main_index_banner));
		assertNotNull(banner);
		View page = banner.getChildAt(0);
		assertTrue(page.performClick());
		Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		// The banner's first page opens WebViewActivity with a banner URL from the server.
		assertTrue(opened.getStringExtra("url").startsWith("http://www.example/banner/"));
	}

	@Test
	public void aTopicTappedInTheFeedOpensWithItsTextAndItsAuthorsListHoldsIt() throws Exception {
		HomeActivity home = HomeTestHost.login("13900020100", "123456");
		BritenorListView list = StarLists.listOf(home, StarAttentionFragment.class);
		HomeTestHost.until(home, 10, () -> Screens.texts(list).contains("首页测试话题14"));
		// Only the row showing the topic is clicked, on its rlayout_lam area, since the list may
		// hold other rows.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screens.texts(list.getChildAt(i)).contains("首页测试话题14")) {
				list.getChildAt(i).findViewById(R.id.rlayout_lam).performClick();
			}
		}
		Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(StarInfoActivity.class.getName(), opened.getComponent().getClassName());
		// Robolectric records started activities without launching them, so the captured intent is
		// used to build StarInfoActivity by hand.
		StarInfoActivity topic = Robolectric.buildActivity(StarInfoActivity.class, opened).setup().get();
		HomeTestHost.until(topic, 10, () -> Screens.texts(topic.findViewById(R.id.listView)).contains("首页测试话题14"));

		// The more button on the topic opens the author's topic list, StarTopicInfoActivity, which
		// must also hold the topic.
		topic.findViewById(R.id.img_topic_more).performClick();
		Intent author = Shadows.shadowOf(topic).getNextStartedActivity();
		StarTopicInfoActivity topics = Robolectric.buildActivity(StarTopicInfoActivity.class, author).setup().get();
		HomeTestHost.until(topics, 10, () -> Screens.texts(topics.findViewById(R.id.listView)).contains("首页测试话题14"));
	}

	@Test
	public void theFeedRebuiltAfterItsViewIsMadeAgainHoldsOneBannerAndEachTopicOnce() throws Exception {
		HomeActivity home = HomeTestHost.login("13900020100", "123456");
		BritenorListView list = StarLists.listOf(home, StarAttentionFragment.class);
		HomeTestHost.until(home, 10, () -> StarLists.rows(list) == 10);
		// The header count is saved before the rebuild, to show that recreating the view adds no
		// second banner header.
		int headers = list.getHeaderViewsCount();
		FragmentManager pages = home.getStarFragment().getChildFragmentManager();
		for (Fragment f : pages.getFragments()) {
			if (f instanceof StarAttentionFragment) {
				// Detaching and then attaching the fragment destroys and recreates its view.
				// executePendingTransactions makes each step run at once rather than later.
				pages.beginTransaction().detach(f).commit();
				pages.executePendingTransactions();
				pages.beginTransaction().attach(f).commit();
				pages.executePendingTransactions();
				View loading = f.getView().findViewById(R.id.view_loading);
				// Rows are counted only after the loading view hides, meaning the reload is done.
				HomeTestHost.until(home, 10, () -> loading.getVisibility() == View.GONE);
			}
		}
		assertEquals(headers, list.getHeaderViewsCount());
		// Still exactly 10 rows means the reload replaced the first page rather than adding to it.
		assertEquals(10, StarLists.rows(list));
	}

	@Test
	public void aVideoThatFailsToDownloadShowsItsPlayButtonAgain() throws Exception {
		// The video URL points at a host that serves nothing, so the download is sure to fail.
		TestServer.await();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		BritenorBarrageView row = new BritenorBarrageView(a);
		row.setVideo("http://video.upload.example/none.mp4", "", false);
		// The play button is the first child of the row's fourth child.
		View play = ((ViewGroup) row.getChildAt(3)).getChildAt(0);
		play.performClick();
		// Clicking play hides the button while the download runs; it must come back once the
		// download fails.
		assertEquals(View.GONE, play.getVisibility());
		HomeTestHost.until(a, 10, () -> play.getVisibility() == View.VISIBLE);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aStickerFileThatCannotBeDecodedCrashesNothing() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		BritenorBarrageView row = new BritenorBarrageView(a);
		// The file is placed in the row's own GifDownlaodPath so that setStickerImage finds it
		// already downloaded.
		File broken = new File(row.GifDownlaodPath, "broken.gif");
		broken.getParentFile().mkdirs();
		// A GIF header with nothing valid after it, which cannot be decoded.
		Files.write(broken.toPath(), "GIF89a?".getBytes());
		// The list is thread-safe because the handler may run on a worker thread while the test
		// thread reads it.
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// A default handler catches an uncaught exception from any thread. The previous handler is
		// restored in finally, so later tests keep it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			row.setStickerImage("http://127.0.0.1/broken.gif", () -> { });
			HomeTestHost.idle(2);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// Comparing the list's text puts any caught exceptions into the failure message.
		assertEquals("[]", crashes.toString());
	}
}
