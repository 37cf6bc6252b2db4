/*
 * Tests the personal tab inside HomeActivity for a logged-in account. One test reads the nickname,
 * city, sign and counts from the server data, then switches the list to footprints. The other
 * detaches and reattaches the tab and checks that its list gains no second header. Lookups go
 * through the fragment's own view because other tabs use the same view ids.
 */
package com.britenor.xxz.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalFragmentTest {

	@Test
	public void myTabShowsTheProfileCountsAndTopicsFromTheServer() throws Exception {
		PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050400");
		HomeActivity home = PersonalSession.home();
		Screens.run(home, 2);
		// The fourth tab is the personal one.
		home.findViewById(R.id.layout_tab_four).performClick();
		Activity shown = Screens.run(home, 4);
		Screens.write(shown, "target/personal-fragment");
		// the tab's own views: the other tabs hold views under the same ids
		View tab = home.getPersonalFragment().getView();
		assertEquals("星仔小明", ((TextView) tab.findViewById(R.id.user_nick)).getText().toString());
		assertEquals("广东 深圳", ((TextView) tab.findViewById(R.id.user_city)).getText().toString());
		assertTrue(((TextView) tab.findViewById(R.id.user_other)).getText().toString().endsWith("白羊座"));
		// The topic, fans and attention counts come from the server data of this account.
		assertEquals("4", ((TextView) tab.findViewById(R.id.button_topic_number)).getText().toString());
		assertEquals("1", ((TextView) tab.findViewById(R.id.button_fans_to_number)).getText().toString());
		assertEquals("1", ((TextView) tab.findViewById(R.id.button_attention_to_number)).getText().toString());
		// The footprint button swaps the list under the profile to the topics the user has
		// visited.
		tab.findViewById(R.id.button_footprint).performClick();
		Screens.run(home, 1);
		assertTrue(Screens.texts(tab.findViewById(R.id.listview)).toString(), Screens.texts(tab.findViewById(R.id.listview)).contains("签名照抽奖"));
	}

	@Test
	public void myTabMadeAgainKeepsOneProfileAndOneTabHeader() throws Exception {
		PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050400");
		HomeActivity home = PersonalSession.home();
		Screens.run(home, 2);
		home.findViewById(R.id.layout_tab_four).performClick();
		Screens.run(home, 2);
		// The fragment and its list are taken before detaching, so the check below reads this same
		// ListView.
		PersonalFragment tab = home.getPersonalFragment();
		ListView list = (ListView) tab.getView().findViewById(R.id.listview);
		// Header count before detaching; a header added again on reattach would raise it.
		int headers = list.getHeaderViewsCount();
		FragmentManager pages = home.getSupportFragmentManager();
		pages.beginTransaction().detach(tab).commit();
		// executePendingTransactions runs each commit at once, so the detach has finished before
		// the attach starts.
		pages.executePendingTransactions();
		pages.beginTransaction().attach(tab).commit();
		pages.executePendingTransactions();
		Screens.run(home, 2);
		assertEquals(headers, list.getHeaderViewsCount());
	}
}
