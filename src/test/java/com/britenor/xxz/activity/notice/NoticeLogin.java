/*
 * Test helpers that sign a seeded user in over the app's own ConnectUtil client. login sets the
 * server address, sends the login and blocks until its callback fires, pumping the main looper. as
 * stores the result in CacheDataSetUser. home calls as, registers the ImportantService binder with
 * the shadow application, and starts HomeActivity, so login always happens before the activity
 * reads the cache.
 */
package com.britenor.xxz.activity.notice;

import android.content.ComponentName;
import android.content.Intent;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.net.AddressDataSet;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.login.entity.UserEntity;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.service.ImportantService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: signs a seeded user in the way LoginActivity does (the server address StartActivity sets, the 20004
 * login, the user cache) and opens the home screen as LoginActivity then does.
 */
public final class NoticeLogin {

	/** Password of the seeded users 300-304 (phones 139000403xx). */
	public static final String PASSWORD = "123456";

	private NoticeLogin() {
	}

	/**
	 * Puts the logged-in user into the user cache the app reads its session from.
	 */
	public static void as(String mobile) throws Exception {
		CacheDataSetUser.sharedInstance(BritenorApplication.getContext()).setUserCache(login(mobile));
	}

	/** Signs in on the server only (as another device would), which ends the session cached here. */
	public static UserEntity login(String mobile) throws Exception {
		TestServer.await();
		// The address is set before the request, because the login is sent to it.
		AddressDataSet.sharedInstance(BritenorApplication.getContext()).setAddressIp("backend.example");
		AddressDataSet.sharedInstance(BritenorApplication.getContext()).setAddressPort("8000");
		// A one-element array carries the result out of the anonymous callback, and the latch
		// marks that either callback ran.
		final UserEntity[] user = new UserEntity[1];
		final CountDownLatch done = new CountDownLatch(1);
		ConnectUtil.sharedInstance().loginByUserName(UserEntity.class, mobile, PASSWORD, "Z999", "test", "1.0",
				new RequestCallBack() {
					@Override
					public void requestsuccess(Object o) {
						user[0] = (UserEntity) o;
						done.countDown();
					}

					@Override
					public void requestError(int code, String msg) {
						// An error also releases the latch, leaving user[0] null, so the failure
						// shows without waiting out the timeout.
						done.countDown();
					}
				});
		long end = System.currentTimeMillis() + 10000;
		// Waits in 50 ms slices, idling the main looper between them so a callback posted there
		// can run, for at most 10000 ms.
		while (!done.await(50, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
		}
		// user[0] is still null after an error or after the timeout, and both throw.
		if (user[0] == null) {
			throw new IllegalStateException("login failed for " + mobile);
		}
		return user[0];
	}

	public static HomeActivity home(String mobile) throws Exception {
		as(mobile);
		// The host hands HomeActivity the binder of ImportantService, as a device would.
		ImportantService service = Robolectric.buildService(ImportantService.class).create().get();
		// Registering the service's binder means HomeActivity's bindService connects to this
		// instance.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ImportantService.class), service.onBind(new Intent()));
		Intent intent = new Intent(BritenorApplication.getContext(), HomeActivity.class);
		intent.putExtra("img_operations_display", false);
		return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
	}
}
