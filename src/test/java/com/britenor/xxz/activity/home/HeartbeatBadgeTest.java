/*
 * Logs in a seeded user whose star's topics are all unseen and follows the home tab badge. The
 * badge must show a positive count equal to the rows the attention list loads. It must stay
 * visible while welfare is still unseen, and vanish once both the attention notice and the welfare
 * notice are gone.
 */
package com.britenor.xxz.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.star.StarAttentionFragment;
import com.britenor.xxz.activity.star.StarLists;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The heartbeat (30040) counts what is new for the user; the home screen shows it as badges until the lists are seen. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatBadgeTest {

	@Test
	public void unseenTopicsAndWelfareShowAsBadgesUntilTheirListsAreRefreshed() throws Exception {
		HomeActivity home = HomeTestHost.login("13900020102", "123456");
		TextView badge = (TextView) home.findViewById(R.id.layout_tab_one_number);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// every topic of the user's star is new to them: the badge counts what the attention list then shows
		int unseen = Integer.parseInt(badge.getText().toString());
		assertTrue(unseen > 0);
		// The notice views are looked up through the window, so the wait lasts until the star
		// fragment exists and they are attached.
		HomeTestHost.until(home, 5, () -> home.getStarFragment() != null && home.findViewById(R.id.attention_notice) != null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.attention_notice).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.welfare_notice).getVisibility());

		BritenorListView list = StarLists.listOf(home, StarAttentionFragment.class);
		// The list must load exactly as many rows as the badge counted at login.
		HomeTestHost.until(home, 10, () -> StarLists.rows(list) == unseen);
		StarLists.pullDown(list);
		// Refreshing the attention list clears only its notice; the badge must stay visible
		// because welfare is still unseen.
		HomeTestHost.until(home, 5, () -> home.findViewById(R.id.attention_notice).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, badge.getVisibility());

		home.findViewById(R.id.layout_welfare).performClick();
		HomeTestHost.until(home, 5, () -> home.findViewById(R.id.welfare_notice).getVisibility() == View.GONE);
		// With both lists seen, the badge must be gone.
		assertEquals(View.GONE, badge.getVisibility());
	}
}
