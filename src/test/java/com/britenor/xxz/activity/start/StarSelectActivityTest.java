/*
 * Drives StarSelectActivity against the test server in two ways. In the first test,
 * ImportantService downloads the tile configuration and images, the user logs in and unselects two
 * tiles, and the chosen stars must reach both the local cache and the server. In the second test,
 * no configuration is downloaded, so the built-in tiles are shown, and a token made stale by a
 * second login must send the user back to login with an empty follow list. Both tests call
 * TestServer.await() and AccountFlow.startProgram() first, so logins and service runs happen only
 * once the server is up and the program has started.
 */
package com.britenor.xxz.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.xxz.R;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.login.AccountFlow;
import com.britenor.xxz.activity.login.LoginActivity;
import com.britenor.xxz.activity.login.entity.UserEntity;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.service.ImportantService;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarSelectActivityTest {

	/**
	 * Tiles are the children of layout_content in display order, so the index is a position on
	 * screen, not a star id.
	 */
	private static View tile(StarSelectActivity a, int index) {
		return ((ViewGroup) a.findViewById(R.id.layout_content)).getChildAt(index);
	}

	@Test
	public void tilesFromTheDownloadedConfigurationAreFollowedAndHomeOpens() throws Exception {
		TestServer.await();
		AccountFlow.openJavaIo();
		// the program's start runs ImportantService, whose StarConfigureManager downloads the tiles' configuration
		AccountFlow.startProgram();
		// The program's start only queues ImportantService, because Robolectric records started
		// services without running them, so the test takes that intent and drives the service
		// itself.
		Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ImportantService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(ImportantService.class, service).create().startCommand(0, 1);
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "RegGuide");
		// Polls in 100 ms steps, at most 100 times, until the configuration file exists and 11.jpg
		// is non-empty. On timeout the loop just ends, and the download is then judged by the
		// assertions further down.
		for (int i = 0; i < 100 && !(new File(dir, "regGuide.json").isFile() && new File(dir, "11.jpg").length() > 0); i++) {
			AccountFlow.idle(100);
		}
		// The login must reach HomeActivity before the selection screen is built, because the
		// screen's follow request goes out under this user's session.
		assertEquals(HomeActivity.class.getName(), AccountFlow.target(AccountFlow.logIn("13900010001", "123456")));

		StarSelectActivity a = Robolectric.buildActivity(StarSelectActivity.class).setup().get();
		// Idles 1.5 s so the screen can read the configuration and lay out its tiles before they
		// are counted.
		AccountFlow.idle(1500);
		assertEquals(11, ((ViewGroup) a.findViewById(R.id.layout_content)).getChildCount());
		// tiles 0 and 4 unselected: the downloaded configuration's entries 4 and 5 are read swapped, so tile 4 is star 10031
		tile(a, 0).performClick();
		tile(a, 4).performClick();
		// Of the 11 tiles, two are now unselected, so btn_select sends the remaining nine, which
		// are the stars asserted below.
		a.findViewById(R.id.btn_select).performClick();
		assertEquals(HomeActivity.class.getName(), AccountFlow.target(AccountFlow.awaitStarted(a, 10)));
		// The cached list is compared in order, so it must keep the tiles' order, and it must lack
		// 10031, the star of tile 4.
		assertEquals(Arrays.asList("10032", "10003", "10019", "10016", "10018", "10098", "10043", "10037", "10067"),
				CacheDataSetUser.sharedInstance(a).getAttentiveStars());

		// the server holds the follows: a new login brings them back
		final UserEntity[] back = new UserEntity[1];
		// The latch is released on success and on error alike, so the wait ends as soon as either
		// arrives. After an error, back[0] stays null.
		final CountDownLatch done = new CountDownLatch(1);
		ConnectUtil.sharedInstance().loginByUserName(UserEntity.class, "13900010001", "123456", "A001", "check", "1.0",
				new RequestCallBack() {
					@Override
					public void requestsuccess(Object obj) {
						back[0] = (UserEntity) obj;
						done.countDown();
					}

					@Override
					public void requestError(int code, String msg) {
						done.countDown();
					}
				});
		done.await(10, TimeUnit.SECONDS);
		int[] held = back[0].getAttentiveStars();
		// The server's order need not match the tiles', so the held ids are sorted ascending
		// before comparing. The failure message prints what the server held.
		Arrays.sort(held);
		assertTrue(Arrays.toString(held), Arrays.equals(new int[] { 10003, 10016, 10018, 10019, 10032, 10037, 10043, 10067, 10098 }, held));
	}

	@Test
	public void builtInTilesAndAnExpiredTokenSendTheUserBackToLogin() throws Exception {
		TestServer.await();
		AccountFlow.startProgram();
		assertEquals(HomeActivity.class.getName(), AccountFlow.target(AccountFlow.logIn("13900010003", "123456")));
		StarSelectActivity a = Robolectric.buildActivity(StarSelectActivity.class).setup().get();
		AccountFlow.idle(1500);
		// no downloaded configuration: the built-in tiles a1..a11
		assertEquals(11, ((ViewGroup) a.findViewById(R.id.layout_content)).getChildCount());

		// the account logs in elsewhere, so this screen's token is no longer valid
		final CountDownLatch elsewhere = new CountDownLatch(1);
		// A second login of the same account, with the device argument other-phone, replaces the
		// session. requestError does nothing here, so a failed login lets the wait run its full
		// ten seconds.
		ConnectUtil.sharedInstance().loginByUserName(UserEntity.class, "13900010003", "123456", "A001", "other-phone", "1.0",
				new RequestCallBack() {
					@Override
					public void requestsuccess(Object obj) {
						elsewhere.countDown();
					}

					@Override
					public void requestError(int code, String msg) {
					}
				});
		elsewhere.await(10, TimeUnit.SECONDS);
		a.findViewById(R.id.btn_select).performClick();
		Intent next = AccountFlow.awaitStarted(a, 10);
		assertEquals(LoginActivity.class.getName(), AccountFlow.target(next));
		assertTrue(next.getBooleanExtra("save", false));
		// Besides opening LoginActivity, the refused request leaves the cached follow list empty.
		assertTrue(CacheDataSetUser.sharedInstance(a).getAttentiveStars().isEmpty());
	}
}
