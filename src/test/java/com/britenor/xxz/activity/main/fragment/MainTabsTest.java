/*
 * Runs the main tabs of IndexActivtiy end to end against a live backend reached through
 * LegacyUsers. Each test registers its own user, builds the activity, waits until the index feed
 * has loaded and its busy flag has dropped, then switches to one tab. The star tab is checked for
 * search by nickname and for following from a grid cell, the welfare tab for its followed and all
 * filters, and the personal tab for the saved nickname and the shop page it opens. Server state is
 * read back with direct API posts, so the visible screen and the stored data are both checked.
 */
package com.britenor.xxz.activity.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.britenor.xxz.ClientConstant;
import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.main.IndexActivtiy;
import com.britenor.xxz.activity.main.LegacyUsers;
import com.britenor.xxz.activity.web.WebActivity;
import com.britenor.xxz.entity.main.StarDataEntity;
import com.britenor.xxz.entity.main.ThreadDataEntity;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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
public class MainTabsTest {

	/**
	 * Posts the star list query with a page size of 50 and returns the isFans field of the star
	 * with the given id.
	 */
	private static int isFans(String token, int starId) throws Exception {
		for (JsonElement s : LegacyUsers.post("/Api/Star/find.html", token, "pageSize", "50").getAsJsonObject("result")
				.getAsJsonArray("data")) {
			if (s.getAsJsonObject().get("id").getAsInt() == starId) {
				return s.getAsJsonObject().get("isFans").getAsInt();
			}
		}
		// A star outside the first 50 results fails the test here instead of returning a default
		// that could pass by accident.
		throw new AssertionError("no star " + starId);
	}

	@Test
	public void theStarTabSearchesByNickAndFollows() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// The returned access token is what isFans later posts with, so the follow is checked for
		// this user only.
		String token = LegacyUsers.register(c, "13900070401", "明星页测试");
		IndexActivtiy a = Robolectric.buildActivity(IndexActivtiy.class).setup().get();
		// the tabs wait for the index feed (ClientConstant.UPDATE_IDE)
		assertTrue(LegacyUsers.until(10, () -> !ClientConstant.UPDATE_IDE && ((PullToRefreshListView) a.findViewById(R.id.fragment_main_index_list)).getRefreshableView().getCount() > 1));
		a.findViewById(R.id.activity_main_index_star).performClick();
		// Runs the tasks the tab switch posted, so the star fragment's views exist before they are
		// looked up.
		ShadowLooper.idleMainLooper();
		GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.fragment_main_star_search_list)).getRefreshableView();
		// Waits for the unfiltered first page of at least six stars, so the later count of one can
		// only come from the search.
		assertTrue(LegacyUsers.until(10, () -> grid.getAdapter().getCount() >= 6));

		EditText field = (EditText) a.findViewById(R.id.fragment_main_star_search);
		// the fragment keeps the button's mode in its view id, so it is reached through the search row
		Button search = (Button) ((ViewGroup) field.getParent()).getChildAt(1);
		field.setText("林夏");
		// The button's label is read before the click to confirm it is in search mode.
		assertEquals("搜索", search.getText().toString());
		search.performClick();
		// The search must narrow the grid to exactly one star, whose nickname is then compared.
		assertTrue(LegacyUsers.until(10, () -> grid.getAdapter().getCount() == 1));
		assertEquals("林夏", ((StarDataEntity) grid.getAdapter().getItem(0)).getUserNick());

		Screens.run(a, 1);
		// Tapping the head icon of the first, and only, cell sends the follow request.
		grid.getChildAt(0).findViewById(R.id.fragment_main_star_item_icon_head).performClick();
		assertTrue(LegacyUsers.until(10, () -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// Server side the searched star, id 602, must now show this user as a fan.
		assertEquals(1, isFans(token, 602));
		// a rebind of the row shows it followed too
		assertEquals(1, ((StarDataEntity) grid.getAdapter().getItem(0)).getIsFans());
		grid.getChildAt(0).findViewById(R.id.fragment_main_star_item_icon_head).performClick();
		// A second tap on the same cell must give the already-followed toast instead of a second
		// follow.
		assertTrue(LegacyUsers.until(10, () -> "你已经关注过了哦".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void theWelfareTabListsFollowedStarsWelfareThenAll() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		String token = LegacyUsers.register(c, "13900070402", "福利页测试");
		// Star 601 is followed through the API before the activity starts, so the welfare tab's
		// default filter has posts to show.
		LegacyUsers.post("/Api/UserFollow/index.html", token, "starID", "601");
		IndexActivtiy a = Robolectric.buildActivity(IndexActivtiy.class).setup().get();
		// the tabs wait for the index feed (ClientConstant.UPDATE_IDE)
		assertTrue(LegacyUsers.until(10, () -> !ClientConstant.UPDATE_IDE && ((PullToRefreshListView) a.findViewById(R.id.fragment_main_index_list)).getRefreshableView().getCount() > 1));
		a.findViewById(R.id.activity_main_index_welfare).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.fragment_main_welfare_list)).getRefreshableView();
		// The welfare load sets the same busy flag, so the counts below are read only once it has
		// dropped again.
		assertTrue(LegacyUsers.until(10, () -> !ClientConstant.UPDATE_IDE));
		// The adapter's count includes the header views, so they are subtracted; exactly one post
		// of the followed star must remain.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
		// The first data row sits at the index equal to the header count.
		assertEquals("星河签名照福利，转发抽三位", ((ThreadDataEntity) list.getAdapter().getItem(list.getHeaderViewsCount())).getThreadContent());

		a.findViewById(R.id.fragment_main_welfare_menu_item_all).performClick();
		assertTrue(LegacyUsers.until(10, () -> !ClientConstant.UPDATE_IDE));
		// The all filter must list at least two posts, and the loop below needs one with a known
		// content among them.
		assertTrue(list.getAdapter().getCount() - list.getHeaderViewsCount() >= 2);
		boolean all = false;
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			// The |= keeps any earlier match, so the order of the posts does not matter.
			all |= "林夏生日应援周边免费领".equals(((ThreadDataEntity) list.getAdapter().getItem(i)).getThreadContent());
		}
		assertTrue(all);
	}

	@Test
	public void thePersonalTabShowsTheSavedProfileAndOpensTheShop() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		LegacyUsers.register(c, "13900070403", "我的页测试");
		IndexActivtiy a = Robolectric.buildActivity(IndexActivtiy.class).setup().get();
		// the tabs wait for the index feed (ClientConstant.UPDATE_IDE)
		assertTrue(LegacyUsers.until(10, () -> !ClientConstant.UPDATE_IDE && ((PullToRefreshListView) a.findViewById(R.id.fragment_main_index_list)).getRefreshableView().getCount() > 1));
		a.findViewById(R.id.activity_main_index_personal).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(Screens.texts(a.getWindow().getDecorView()).contains("我的页测试"));
		// The shop button may start other activities before the web page, so started intents are
		// drained until one names WebActivity.
		a.findViewById(R.id.personal_shopping).performClick();
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		while (next != null && !WebActivity.class.getName().equals(next.getComponent().getClassName())) {
			next = Shadows.shadowOf(a).getNextStartedActivity();
		}
		// If no intent names WebActivity, next is null and this line throws, which fails the test.
		assertEquals("http://shop.example/v2/feature/shop", next.getStringExtra("url"));
	}
}
