/*
 * Opens the star category grid with the extras a category title puts, then checks the order of its
 * cards, its like button, and the empty case. Both tests log in as the same account through
 * `NoticeLogin` before the activity is built.
 */
package com.britenor.xxz.activity.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.britenor.framework.BritenorApplication;
import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.notice.NoticeLogin;
import com.britenor.xxz.activity.notice.NoticeTestViews;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarSquareActivityTest {

	/** The extras StarSquareAdapter puts when a category title is tapped. */
	private static Activity open(String sortId, String sortName) throws Exception {
		// The intent carries sortId and sortName. After building, the method waits up to 3 for the
		// grid to hold an item, then waits out 1 more with a condition that never holds.
		Intent i = new Intent(BritenorApplication.getContext(), StarSquareActivity.class);
		i.putExtra("sortId", sortId);
		i.putExtra("sortName", sortName);
		Activity a = Robolectric.buildActivity(StarSquareActivity.class, i).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		NoticeTestViews.until(3, () -> grid.getAdapter().getCount() > 0);
		NoticeTestViews.until(1, () -> false);
		return a;
	}

	@Test
	public void categoryGridShowsItsTopicsNewestFirstAndALikeCounts() throws Exception {
		NoticeLogin.as("13900040302");
		Activity a = open("30", "萌宠明星");
		Screens.write(a, "target/star-square");
		List<String> t = Screens.texts(a.getWindow().getDecorView());
		assertTrue(t.toString(), t.contains("萌宠明星"));
		// The `indexOf` chain checks that the three names appear in this order among the window's
		// texts.
		assertTrue(t.toString(), t.indexOf("通知小白") < t.indexOf("通知大明星") && t.indexOf("通知大明星") < t.indexOf("星探阿德"));
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());

		View card = NoticeTestViews.rowWith(a.getWindow().getDecorView(), "通知大明星");
		card.findViewById(R.id.img_zambia).performClick();
		// The count is read right after the tap with no wait, so the tap itself must update the
		// shown number.
		assertEquals("13", ((TextView) card.findViewById(R.id.txt_zambia)).getText().toString());
	}

	@Test
	public void anEmptyCategoryShowsTheNoDataRow() throws Exception {
		NoticeLogin.as("13900040302");
		Activity a = open("99", "空分类");
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		// An empty category turns the grid into a single column, which holds the no-data row.
		assertEquals(1, grid.getNumColumns());
		assertTrue(Screens.texts(a.getWindow().getDecorView()).contains("暂无数据"));
	}
}
