/*
 * Each test opens a star page with NsUser.starPage as its own seeded user and checks the page
 * against the backend. starOf reads the star's record for that user, so the fan count, sign-in
 * state and praise flags can be compared before and after each tap.
 */
package com.britenor.xxz.activity.numberstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A star's page: the star, following it, signing in, its topics and its fans' ranking. */
@RunWith(RobolectricTestRunner.class)
public class StarCommentActivityTest {

	/**
	 * Command 30020 returns the star's record as seen by this user, including fansCount and
	 * signIn.
	 */
	private static JsonObject starOf(JsonObject user, int starId) throws Exception {
		JsonObject r = NsUser.auth(user);
		r.addProperty("starId", starId);
		return NsUser.call(30020, r);
	}

	@Test
	public void followingAndSigningInOnAStarPageReachTheServerAndASecondSignInIsRefused() throws Exception {
		JsonObject user = NsUser.login(RuntimeEnvironment.getApplication(), 209);
		StarCommentActivity a = NsUser.starPage(10019);
		ListView list = (ListView) a.findViewById(R.id.listView);
		assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("夏若溪"));
		// The fan count is read before following, so the check below is relative and holds
		// whatever count the seed left.
		int fans = starOf(user, 10019).get("fansCount").getAsInt();

		// Looking the button up on the list returns the first match, which is the star header's
		// follow button.
		View follow = list.findViewById(R.id.img_attention);
		assertTrue(!follow.isSelected());
		follow.performClick();
		NsUser.idle(3, () -> follow.isSelected() && starOf(user, 10019).get("fansCount").getAsInt() == fans + 1);
		assertTrue(follow.isSelected());
		assertEquals(fans + 1, starOf(user, 10019).get("fansCount").getAsInt());

		View sign = list.findViewById(R.id.img_sign);
		sign.performClick();
		NsUser.idle(3, () -> sign.isSelected() && starOf(user, 10019).get("signIn").getAsBoolean());
		assertTrue(starOf(user, 10019).get("signIn").getAsBoolean());
		assertTrue(sign.isSelected());
		Thread.sleep(900); // taps closer than 800 ms apart are ignored (IntentUtil.isFastDoubleClick)
		// This tap comes after the debounce window, so it reaches the server, which refuses a
		// second sign-in on the same day.
		sign.performClick();
		NsUser.idle(2, () -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fansRankingTabListsTheStarsFans() throws Exception {
		NsUser.login(RuntimeEnvironment.getApplication(), 210);
		StarCommentActivity a = NsUser.starPage(10017);
		// The ranking tab reuses the same listView, so the list is looked up again and polled for
		// a known fan.
		a.findViewById(R.id.txt_star_fans_ranking).performClick();
		ListView list = (ListView) a.findViewById(R.id.listView);
		NsUser.idle(3, () -> Screens.texts(list).contains("追星阿木"));
		assertTrue(list.getAdapter().toString(), list.getAdapter().getCount() > 1);
		List<String> texts = Screens.texts(list);
		assertTrue(texts.toString(), texts.contains("号星测试210") || texts.contains("追星阿木"));
		// On the ranking tab the bottom bar, which is not shown there, is GONE rather than just
		// empty.
		assertEquals(View.GONE, a.findViewById(R.id.layout_bottom).getVisibility());
	}

	@Test
	public void praisingATopicOnTheStarPageAndTakingItBackAreStored() throws Exception {
		JsonObject user = NsUser.login(RuntimeEnvironment.getApplication(), 211);
		StarCommentActivity a = NsUser.starPage(10017);
		ListView list = (ListView) a.findViewById(R.id.listView);
		// The card is found by its layout id and topic text, so the tap hits that topic's praise
		// area whatever its row position.
		View card = NsUser.find(list, R.id.layout_view, "一起为新歌打榜吧");
		assertNotNull(Screens.texts(list).toString(), card);
		card.findViewById(R.id.rlayout_pl).performClick();
		JsonObject r = NsUser.auth(user);
		// The test takes topic 5 to be the card's topic; 30011 returns it with the user's
		// hasPraise flag.
		r.addProperty("topicId", 5);
		NsUser.idle(3, () -> NsUser.call(30011, r).get("hasPraise").getAsInt() == 1);
		JsonObject topic = NsUser.call(30011, r);
		assertEquals(1, topic.get("hasPraise").getAsInt());
		// A shown count of 1 assumes the seeded topic started with no praises from anyone.
		assertEquals("1", ((android.widget.TextView) card.findViewById(R.id.txt_pl_counts)).getText().toString());

		// Taking the praise back is stored too, and the topic no longer counts as praised when its row is bound again.
		card.findViewById(R.id.rlayout_pl).performClick();
		NsUser.idle(3, () -> NsUser.call(30011, r).get("hasPraise").getAsInt() == 0);
		assertEquals(0, NsUser.call(30011, r).get("hasPraise").getAsInt());
		// The list has header views, so its adapter is a HeaderViewListAdapter; items that are not
		// topic entities are skipped.
		android.widget.HeaderViewListAdapter adapter = (android.widget.HeaderViewListAdapter) list.getAdapter();
		int found = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			if (o instanceof com.britenor.xxz.activity.numberstar.entity.TopicInfoEntity
					&& ((com.britenor.xxz.activity.numberstar.entity.TopicInfoEntity) o).getTopicId() == 5) {
				assertEquals(0, ((com.britenor.xxz.activity.numberstar.entity.TopicInfoEntity) o).getHasPraise());
				found++;
			}
		}
		// Exactly one entity must match, which proves the un-praise updated the existing row
		// instead of adding a second entry for the same topic.
		assertEquals(1, found);
	}
}
