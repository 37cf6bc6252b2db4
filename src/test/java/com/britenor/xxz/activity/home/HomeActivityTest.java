/*
 * Walks the home screen after a real login. It waits for each tab's fragment to become visible and
 * checks the selected state and text color of tab icons and labels. It checks that a first Back
 * only shows a toast. Finally it opens a second home screen directly to see the publicity overlay
 * and its fade.
 */
package com.britenor.xxz.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenor.xxz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * After login the user lands on the home screen, switches its four tabs, and Back asks before leaving; opened by the
 * start's own login, the home screen shows the publicity overlay first.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void loginLandsOnTheStarTabAndTheTabsSwitchAndBackAsksBeforeLeaving() throws Exception {
		HomeActivity home = HomeTestHost.login("13900020103", "123456");
		HomeTestHost.until(home, 5, () -> home.getStarFragment() != null && home.getStarFragment().isVisible());
		assertTrue(home.findViewById(R.id.img_tab_one).isSelected());
		// Resources.getColor on a color selector returns its default color; the selected label's
		// current color must equal that value.
		int selected = home.getResources().getColor(R.color.home_bottom_tab_txt_color_selector);
		assertEquals(selected, ((TextView) home.findViewById(R.id.txt_tab_one)).getCurrentTextColor());

		// Each tab click is followed by polling, because the fragment change becomes visible only
		// once the looper runs.
		home.findViewById(R.id.layout_tab_two).performClick();
		HomeTestHost.until(home, 5, () -> home.getNumberStarFragment() != null && home.getNumberStarFragment().isVisible());
		// The previous tab's fragment must still exist and report isHidden, so tabs hide fragments
		// rather than remove them.
		assertTrue(home.getStarFragment().isHidden());
		assertTrue(home.findViewById(R.id.img_tab_two).isSelected());
		assertFalse(home.findViewById(R.id.img_tab_one).isSelected());

		home.findViewById(R.id.layout_tab_three).performClick();
		HomeTestHost.until(home, 5, () -> home.getNoticeFragment() != null && home.getNoticeFragment().isVisible());
		home.findViewById(R.id.layout_tab_four).performClick();
		HomeTestHost.until(home, 5, () -> home.getPersonalFragment() != null && home.getPersonalFragment().isVisible());
		// Tabs two and three must both be hidden once tab four shows.
		assertTrue(home.getNumberStarFragment().isHidden() && home.getNoticeFragment().isHidden());
		assertEquals(selected, ((TextView) home.findViewById(R.id.txt_tab_four)).getCurrentTextColor());

		home.findViewById(R.id.layout_tab_one).performClick();
		HomeTestHost.until(home, 5, () -> home.getStarFragment().isVisible() && home.getPersonalFragment().isHidden());

		// Only a single Back is sent; the screen must show the toast and stay open.
		home.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());

		// StartActivity's own login opens the home screen without the extra: the publicity picture covers it, then fades
		// (after 3 s of real time, which a busy machine may already have spent in setup()).
		HomeActivity started = Robolectric.buildActivity(HomeActivity.class, new Intent(home, HomeActivity.class)).setup().get();
		ImageView overlay = (ImageView) started.findViewById(R.id.img_operations);
		// getCreatedFromResId tells which drawable resource the overlay image was loaded from.
		assertEquals(R.drawable.publics, Shadows.shadowOf(overlay.getDrawable()).getCreatedFromResId());
		// Waits up to 6 s of real time for an AlphaAnimation to be set on the overlay.
		HomeTestHost.until(started, 6, () -> overlay.getAnimation() instanceof AlphaAnimation);
	}
}
