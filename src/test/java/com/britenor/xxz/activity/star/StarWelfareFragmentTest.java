/*
 * Checks the welfare page of the star tab. The first page holds 10 entries for followed stars, and
 * pulling up at the end adds 3 more from other stars. The first entry's image opens a web view
 * with that welfare's URL.
 */
package com.britenor.xxz.activity.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.home.HomeTestHost;
import com.britenor.xxz.activity.numberstar.StarInfoActivity;
import com.britenor.xxz.activity.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The welfare page (福利) of the star tab: followed stars' welfare first, paged by the last welfare, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class StarWelfareFragmentTest {

	@Test
	public void welfareListsFollowedStarsFirstThenPagesIntoTheOthersAndOpensTheWelfarePage() throws Exception {
		HomeActivity home = HomeTestHost.login("13900020101", "123456");
		// Switches the star tab to its welfare page before the list is looked up.
		home.findViewById(R.id.layout_welfare).performClick();
		BritenorListView list = StarLists.listOf(home, StarWelfareFragment.class);
		HomeTestHost.until(home, 10, () -> StarLists.rows(list) == 10);
		assertTrue(Screens.texts(list).contains("关注的明星福利"));

		StarLists.pullUpAtEnd(list);
		// The second load adds 3 entries, for 13 in all.
		HomeTestHost.until(home, 10, () -> StarLists.rows(list) == 13);
		StarLists.scrollTo(list, list.getCount() - 1 - list.getFooterViewsCount());
		// The later entries are on screen only after scrolling, so the window is searched once the
		// list reaches its last data row.
		HomeTestHost.until(home, 5, () -> Screens.texts(home.getWindow().getDecorView()).contains("未关注的明星福利"));

		StarLists.scrollTo(list, list.getHeaderViewsCount());
		// Converts the adapter position to a child index: with 1 header and first visible position
		// 0, the first entry is child 1.
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		assertTrue(row.findViewById(R.id.welfare_image).performClick());
		Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://www.example/welfare.html?id=608", opened.getStringExtra("url"));
	}
}
