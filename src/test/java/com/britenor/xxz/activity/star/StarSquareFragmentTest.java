/*
 * Checks the square page of the star tab: after switching to it, the list holds two categories,
 * and the first shows 8 thumbnails. Tapping the category title starts the category grid with
 * sortId "1", and tapping the first thumbnail starts the topic screen.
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

/** The square page (明星广场) of the star tab: each category with its stars' newest topics. */
@RunWith(RobolectricTestRunner.class)
public class StarSquareFragmentTest {

	@Test
	public void squareShowsEachCategoryWithItsStarsTopicsAndOpensTheCategoryAndTheTopic() throws Exception {
		HomeActivity home = HomeTestHost.login("13900020104", "123456");
		// The square page is chosen by its button before its list is looked up.
		home.findViewById(R.id.layout_square).performClick();
		BritenorListView list = StarLists.listOf(home, StarSquareFragment.class);
		HomeTestHost.until(home, 10, () -> StarLists.rows(list) == 2);
		assertTrue(Screens.texts(list).contains("刚出道的新面孔"));

		// Child index and adapter position agree because the list is at its top, so this is the
		// first category row.
		View first = list.getChildAt(list.getHeaderViewsCount());
		ViewGroup thumbs = (ViewGroup) first.findViewById(R.id.square_item);
		assertEquals(8, thumbs.getChildCount());
		assertTrue(first.findViewById(R.id.square_title).performClick());
		Intent category = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(StarSquareActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("1", category.getStringExtra("sortId"));

		assertTrue(thumbs.getChildAt(0).findViewById(R.id.scroll_item_image).performClick());
		// `getNextStartedActivity` removes the intent it returns, so this call sees the
		// thumbnail's intent and not the title's.
		Intent topic = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(StarInfoActivity.class.getName(), topic.getComponent().getClassName());
	}
}
