/*
 * Logs a seed account in through the app's own ConnectUtil calls, either by mobile and password or
 * by WeChat openId. It then stores the returned UserEntity in CacheDataSetUser, so screens built
 * afterwards see a logged-in user. All public overloads funnel into one private login. That method
 * waits for TestServer, points the network settings at it, sends the request and then polls for
 * the asynchronous callback. home() separately registers ImportantService's binder with the shadow
 * application, so that HomeActivity can bind it.
 */
package com.britenor.xxz.activity.personal;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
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

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: logs a seed user in with the app's own call (password 123456) and caches the session as LoginActivity does. */
final class PersonalSession {

	private PersonalSession() {
	}

	/** HomeActivity binds ImportantService: the host hands it the service's binder, as Android would. */
	static HomeActivity home() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The service is created for real so that its own onBind supplies the binder that
		// bindService will deliver.
		ImportantService s = Robolectric.buildService(ImportantService.class).create().get();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ImportantService.class),
				s.onBind(new Intent()));
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	static UserEntity login(Context ctx, String mobile) throws Exception {
		return login(ctx, mobile, "123456");
	}

	static UserEntity login(Context ctx, String mobile, String password) throws Exception {
		return login(ctx, mobile, password, null);
	}

	/** A WeChat sign-in: the openId the stand-in made up for that account. */
	static UserEntity loginWeChat(Context ctx, String openId) throws Exception {
		return login(ctx, null, null, openId);
	}

	/**
	 * The address and port are set on every call, before the request is sent, because ConnectUtil
	 * builds the URL from AddressDataSet.
	 */
	private static UserEntity login(Context ctx, String mobile, String password, String openId) throws Exception {
		TestServer.await();
		// The server address, as StartActivity sets it at the program's start (release build).
		AddressDataSet.sharedInstance(BritenorApplication.getContext()).setAddressIp("backend.example");
		AddressDataSet.sharedInstance(BritenorApplication.getContext()).setAddressPort("8000");
		// A one-element array is used because the anonymous callback can only write into an
		// effectively final holder. The value stays null until either callback fires.
		final Object[] out = new Object[1];
		RequestCallBack callBack = new RequestCallBack() {
				@Override
				public void requestsuccess(Object o) {
					out[0] = o;
				}

				@Override
				public void requestError(int state, String massage) {
					// An error is stored as a string, for example state 3 with message "bad"
					// becomes "3 bad". The instanceof check below turns that string into an
					// exception.
					out[0] = state + " " + massage;
				}
			};
		if (openId != null) {
			ConnectUtil.sharedInstance().loginByWeChat(UserEntity.class, openId, "test", "robolectric", "43", null, callBack);
		} else {
			ConnectUtil.sharedInstance().loginByUserName(UserEntity.class, mobile, password, "test", "robolectric", "43", callBack);
		}
		// Polls for up to 10 seconds. Each round idles the main looper for 50 ms so that posted
		// callbacks run, then sleeps 20 ms to let the network thread progress.
		long end = System.currentTimeMillis() + 10000;
		while (out[0] == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		// A timeout leaves null and an error leaves a string; both throw, naming the openId or the
		// mobile, whichever was used, together with what came back.
		if (!(out[0] instanceof UserEntity)) {
			throw new IllegalStateException("login " + (openId != null ? openId : mobile) + ": " + out[0]);
		}
		// Caching the session here stands in for the step LoginActivity would take, and it is what
		// later screens rely on.
		CacheDataSetUser.sharedInstance(ctx).setUserCache((UserEntity) out[0]);
		return (UserEntity) out[0];
	}
}
