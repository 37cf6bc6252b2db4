/*
 * Each test logs in its own seeded uid, so the follows and spent stars one test leaves on the
 * server do not reach another. The home screen is opened on its second tab through NsUser.home,
 * and the tab's lists are then driven directly. Server effects are confirmed by polling the
 * backend with NsUser.call rather than by trusting the screen alone.
 */
package com.britenor.xxz.activity.numberstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.home.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The second home tab: followed stars, the charm ranking and the local star search. */
@RunWith(RobolectricTestRunner.class)
public class NumberStarFragmentTest {

	@Test
	public void followedStarsAreListedAndUnfollowingOneReachesTheServer() throws Exception {
		JsonObject user = NsUser.login(RuntimeEnvironment.getApplication(), 205);
		HomeActivity home = NsUser.home(RuntimeEnvironment.getApplication());
		// The list view is created asynchronously, so both its existence and the followed row are
		// polled for up to five seconds.
		NsUser.idle(5, () -> home.findViewById(R.id.list_view) != null
				&& Screens.texts(home.findViewById(R.id.list_view)).contains("苏晚晴"));
		ListView list = (ListView) home.findViewById(R.id.list_view);
		List<String> texts = Screens.texts(list);
		assertTrue(texts.toString(), texts.contains("林星辰") && texts.contains("苏晚晴"));

		View row = NsUser.row(list, "苏晚晴");
		View follow = row.findViewById(R.id.btn_attention);
		// A selected follow button marks a star the user already follows; tapping it unfollows.
		assertTrue(follow.isSelected());
		follow.performClick();
		JsonObject r = NsUser.auth(user);
		r.addProperty("type", 1);
		r.addProperty("fromIndex", 0);
		r.addProperty("limitSize", 15);
		// Command 30003 with type 1 lists the user's followed stars from index 0, up to 15; the
		// poll ends once star 10032 is missing.
		NsUser.idle(3, () -> !NsUser.call(30003, r).toString().contains("10032"));
		String mine = NsUser.call(30003, r).toString();
		// The other followed star must still be listed, which shows only the tapped star was
		// removed and not the whole list.
		assertTrue(mine, mine.contains("10017"));
		assertFalse(mine, mine.contains("10032"));
	}

	@Test
	public void rankingShowsStarsLeftAndSendingAStarSpendsOneUntilNoneAreLeft() throws Exception {
		JsonObject user = NsUser.login(RuntimeEnvironment.getApplication(), 206);
		HomeActivity home = NsUser.home(RuntimeEnvironment.getApplication());
		// The tab's own views: the first tab's topic rows hold a gallery of the same id.
		NsUser.idle(3, () -> home.getNumberStarFragment().getView() != null);
		View tab = home.getNumberStarFragment().getView();
		Gallery gallery = (Gallery) tab.findViewById(R.id.gallery);
		ListView list = (ListView) tab.findViewById(R.id.list_view);
		// The first list (我的, 30003) is shown before the user taps 排行.
		NsUser.idle(5, () -> gallery.getChildCount() > 1 && Screens.texts(list).contains("苏晚晴"));
		// Position 1 of the gallery is the ranking list; clicking the item directly replaces the
		// tap on it.
		gallery.performItemClick(gallery.getChildAt(1), 1, 1);
		NsUser.idle(4, () -> Screens.texts(list).contains("今日剩余星星：10颗"));
		List<String> texts = Screens.texts(list);
		assertTrue(texts.toString(), texts.contains("今日剩余星星：10颗") && texts.contains("林星辰"));

		View first = NsUser.row(list, "今日剩余星星：10颗");
		first.findViewById(R.id.img_send_star).performClick();
		// Command 30005 reports the stars the user has left; one send takes it from 10 to 9.
		NsUser.idle(3, () -> NsUser.call(30005, NsUser.auth(user)).get("ownStars").getAsInt() == 9);
		assertEquals(9, NsUser.call(30005, NsUser.auth(user)).get("ownStars").getAsInt());

		// The stars of the day are spent: the server answers 30601 and its message is shown.
		for (int i = 0; i < 9; i++) {
			JsonObject r = NsUser.auth(user);
			r.addProperty("starId", 10003);
			NsUser.call(30006, r);
		}
		first.findViewById(R.id.img_send_star).performClick();
		NsUser.idle(3, () -> "你的星星已经送完了，明天再来吧！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("你的星星已经送完了，明天再来吧！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchFindsAStarByAliasAndOpensItsPage() throws Exception {
		NsUser.login(RuntimeEnvironment.getApplication(), 207);
		HomeActivity home = NsUser.home(RuntimeEnvironment.getApplication());
		NsUser.idle(3, () -> home.findViewById(R.id.gallery) != null && ((Gallery) home.findViewById(R.id.gallery)).getChildCount() > 1);
		// Tapping the search bar opens the search input; the text is then set without a keyboard
		// action, and matches appear from typing alone.
		home.findViewById(R.id.layout_search_normal).performClick();
		EditText search = (EditText) home.findViewById(R.id.search_txt);
		search.setText("晴宝");
		NsUser.idle(2, () -> NsUser.row((ListView) home.findViewById(R.id.list_search), "苏晚晴") != null);
		ListView results = (ListView) home.findViewById(R.id.list_search);
		assertEquals(View.VISIBLE, results.getVisibility());
		View hit = NsUser.row(results, "苏晚晴");
		assertNotNull(Screens.texts(results).toString(), hit);
		// The position comes from getPositionForView, because a row's index among the attached
		// children need not equal its adapter position.
		results.performItemClick(hit, results.getPositionForView(hit), 0);
		Intent next = Shadows.shadowOf(home).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(StarCommentActivity.class.getName(), next.getComponent().getClassName());
		// The star id is passed as a string extra, the same form NsUser.starPage uses.
		assertEquals("10032", next.getStringExtra("starId"));

		// Nothing matches: the keyboard's search shows the no-result view.
		home.findViewById(R.id.layout_search_normal).performClick();
		search.setText("不存在的名字");
		// The keyboard's search action, not the typed text alone, is what makes the empty result
		// view show for an unmatched name.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Screens.run(home, 1);
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_nodata).getVisibility());
	}
}
