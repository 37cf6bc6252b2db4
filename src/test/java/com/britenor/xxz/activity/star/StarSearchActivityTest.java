/*
 * Tests the star search screen opened from the home search button. The first test covers hot users
 * in batches, a user search with results and one with none, and the idol tab. It also checks that
 * the search history is kept for a new activity. The second test, on a short screen, pages the
 * user results on before searching again. Searches go through the editor's IME search action,
 * checks read the texts of the whole window, and `Screens.write` is given paths under target/.
 */
package com.britenor.xxz.activity.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.notice.NoticeLogin;
import com.britenor.xxz.activity.notice.NoticeTestViews;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarSearchActivityTest {

	private static List<String> texts(Activity a) {
		return Screens.texts(a.getWindow().getDecorView());
	}

	/**
	 * Puts the keyword in the search box and fires the search action on it, as the keyboard would.
	 */
	private static void search(Activity a, String keyword) throws Exception {
		EditText box = (EditText) a.findViewById(R.id.search_txt);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The condition never holds, so this waits out its whole bound of 1 instead of ending on a
		// result.
		NoticeTestViews.until(1, () -> false);
	}

	/**
	 * Searches depth-first for a `TextView` whose text equals the given string exactly, checking
	 * the view itself before its children. Returns null when nothing matches.
	 */
	private static TextView textView(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = textView(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void hotPeopleInBatchesThenAUserSearchThatIsKeptInTheHistory() throws Exception {
		HomeActivity home = NoticeLogin.home("13900040304");
		home.findViewById(R.id.search).performClick();
		// `Screens.run` returns the activity the click started, which is checked below to be
		// `StarSearchActivity`.
		Activity a = Screens.run(home, 1);
		NoticeTestViews.until(3, () -> NoticeTestViews.shows(a, "通知小安"));
		assertEquals(StarSearchActivity.class, a.getClass());
		Screens.write(a, "target/star-search-hot");
		List<String> t = texts(a);
		assertTrue(t.toString(), t.contains("热门用户") && t.contains("通知小安") && t.contains("话题数：0  粉丝数：2"));
		// "换一批" brings the next batch of hot users.
		((View) textView(a.getWindow().getDecorView(), "热门用户").getParent()).findViewById(R.id.header_button).performClick();
		// The button is found through the parent of the section title, so it belongs to the
		// hot-user header. The next batch counts as arrived once the first batch's user is gone.
		NoticeTestViews.until(3, () -> !NoticeTestViews.shows(a, "通知小安"));
		assertTrue(texts(a).toString(), !texts(a).contains("通知小安") && texts(a).contains("热门用户"));

		search(a, "通知");
		Screens.write(a, "target/star-search-result");
		t = texts(a);
		assertTrue(t.toString(), t.contains("通知小白") && t.contains("通知大明星") && t.contains("粉丝数：1"));

		search(a, "查无此人");
		assertTrue(texts(a).contains("无匹配用户耶，是不是输入错啦~"));

		// Idols are searched in the local key list; an unknown name finds none.
		a.findViewById(R.id.button_bean).performClick();
		NoticeTestViews.until(1, () -> false);
		assertTrue(texts(a).toString(), texts(a).contains("热门爱豆") && texts(a).contains("通知大明星"));
		search(a, "不存在的爱豆");
		assertTrue(texts(a).contains("无匹配爱豆耶，是不是输入错啦~"));

		// A fresh `StarSearchActivity` must list the earlier keywords from its history.
		Activity again = Robolectric.buildActivity(StarSearchActivity.class,
				new Intent(BritenorApplication.getContext(), StarSearchActivity.class)).setup().get();
		NoticeTestViews.until(3, () -> NoticeTestViews.shows(again, "查无此人"));
		Screens.write(again, "target/star-search-history");
		t = texts(again);
		assertTrue(t.toString(), t.contains("通知") && t.contains("查无此人"));
	}

	/**
	 * The qualifiers give a screen only 240dp high, so the result list has little room and is
	 * pulled up at its end.
	 */
	@Test
	@Config(qualifiers = "w360dp-h240dp")
	public void aSearchAfterPagingOnStartsAgainFromItsFirstPage() throws Exception {
		HomeActivity home = NoticeLogin.home("13900040304");
		home.findViewById(R.id.search).performClick();
		Activity a = Screens.run(home, 1);
		search(a, "通知");
		View users = textView(a.getWindow().getDecorView(), "通知小白");
		// Walks up from a result's text to the `BritenorListView` that holds it.
		while (!(users instanceof BritenorListView)) {
			users = (View) users.getParent();
		}
		StarLists.pullUpAtEnd((BritenorListView) users);
		NoticeTestViews.until(1, () -> false);
		// Searching again after paging on must show the first results, not continue from the later
		// page.
		search(a, "通知小");
		assertTrue(texts(a).toString(), texts(a).contains("通知小白"));
	}
}
