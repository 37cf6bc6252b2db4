/*
 * Makes a logged-in user's token stale by logging the same account in again through ConnectUtil
 * with another device argument. A request from the home screen is then sent with the old token.
 * The test checks that home and an opened star-square screen both finish, that a toast is shown,
 * and that login is started with the save extra set.
 */
package com.britenor.xxz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.britenor.framework.view.BritenorListView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.home.HomeTestHost;
import com.britenor.xxz.activity.login.LoginActivity;
import com.britenor.xxz.activity.star.StarAttentionFragment;
import com.britenor.xxz.activity.star.StarLists;
import com.britenor.xxz.activity.star.StarSquareActivity;
import com.britenor.xxz.activity.star.StarSquareFragment;
import com.britenor.xxz.activity.login.entity.UserEntity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** A token the server no longer accepts (10006) reaches every open screen through the token-expired broadcast. */
@RunWith(RobolectricTestRunner.class)
public class TokenExpiredTest {

	@Test
	public void anExpiredTokenClosesEveryOpenScreenAndOpensLoginPrefilled() throws Exception {
		HomeActivity home = HomeTestHost.login("13900020105", "123456");
		home.findViewById(R.id.layout_square).performClick();
		BritenorListView square = StarLists.listOf(home, StarSquareFragment.class);
		HomeTestHost.until(home, 10, () -> StarLists.rows(square) == 2);
		square.getChildAt(square.getHeaderViewsCount() - square.getFirstVisiblePosition()).findViewById(R.id.square_title).performClick();
		Intent category = Shadows.shadowOf(home).getNextStartedActivity();
		Activity open = Robolectric.buildActivity(StarSquareActivity.class, category).setup().get();

		AtomicBoolean elsewhere = new AtomicBoolean();
		// A second login for the same account with a different device value, after which the first
		// token is expected to be refused. The callback only flags success; errors are ignored, so
		// a failure shows up as the 10 s timeout below.
		ConnectUtil.sharedInstance().loginByUserName(UserEntity.class, "13900020105", "123456", "A001", "another-phone", "", new RequestCallBack() {
			@Override
			public void requestsuccess(Object o) {
				elsewhere.set(true);
			}

			@Override
			public void requestError(int code, String info) {
			}
		});
		// Idles home's looper until the second login's callback has run.
		HomeTestHost.until(home, 10, elsewhere::get);

		// Switching to the attention tab and pulling its list down sends a request that still
		// carries the old token.
		home.findViewById(R.id.layout_attention).performClick();
		BritenorListView list = StarLists.listOf(home, StarAttentionFragment.class);
		StarLists.pullDown(list);
		// Both activities must be finishing within 10 s.
		HomeTestHost.until(home, 10, () -> home.isFinishing() && open.isFinishing());
		// The toast text must match exactly, character for character.
		assertEquals("连接超时，请重新登录", ShadowToast.getTextOfLatestToast());
		// The login intent is read from home's started activities, not from the square screen's.
		Intent login = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The extra defaults to false in this call, so the assertion passes only if the program
		// set save to true.
		assertTrue(login.getBooleanExtra("save", false));
	}
}
