/*
 * Gets tests from a cold start to a logged-in home screen. login waits for the server and
 * registers the ImportantService binding. It then clicks through StartActivity and LoginActivity
 * and hands off to until, which follows started activities until a HomeActivity appears. until and
 * idle keep the main looper moving in real time so network callbacks can land. runStartedServices
 * acts in Android's place for services started with startService.
 */
package com.britenor.xxz.activity.home;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.EditText;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.login.LoginActivity;
import com.britenor.xxz.activity.start.StartActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part for the home tests: starts the program (StartActivity sets the server address), logs in through
 * LoginActivity as a user would, and runs the services the program starts or binds, as Android would.
 */
public final class HomeTestHost {

	private HomeTestHost() {
	}

	/** From the program's start to the home screen: the guide's button, then phone and password, then 登录. */
	public static HomeActivity login(String mobile, String password) throws Exception {
		TestServer.await();
		// Done before the first screen is built, so a bind made during its setup already finds the
		// binder.
		registerBindings();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.btn_register).performClick();
		// The click only records the intent; building LoginActivity from it keeps whatever extras
		// StartActivity set.
		Intent next = Shadows.shadowOf(start).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(mobile);
		((EditText) login.findViewById(R.id.userpass)).setText(password);
		login.findViewById(R.id.btn_logo).performClick();
		// A null condition puts until in follow mode: it builds each started activity and stops at
		// the first HomeActivity, or returns whatever screen it ended on after 10 s.
		Activity shown = until(login, 10, null);
		// Any other result, such as staying on the login screen, fails with the screen's name in
		// the message.
		if (!(shown instanceof HomeActivity)) {
			throw new AssertionError("login did not reach the home screen but " + shown);
		}
		return (HomeActivity) shown;
	}

	/** Idles the main looper in real time (the server's answers arrive on other threads) until the condition holds. */
	public static Activity until(Activity activity, long seconds, BooleanSupplier done) throws InterruptedException {
		// The deadline is in wall-clock time; seconds 5 means about 5000 ms of real waiting,
		// however many 50 ms looper steps fit in it.
		long end = System.currentTimeMillis() + seconds * 1000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			// Started activities are followed only when there is no condition; with a condition
			// the caller's intents are left in the queue to inspect.
			Intent next = done == null ? Shadows.shadowOf(activity).getNextStartedActivity() : null;
			if (next != null && next.getComponent() != null) {
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
					activity = Robolectric.buildActivity(c, next).setup().get();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				// Stops at HomeActivity; any other screen is built, becomes the one watched, and
				// the loop goes on.
				if (activity instanceof HomeActivity) {
					return activity;
				}
			}
			// Checked after every looper step, so a condition that is already true returns after
			// one 50 ms step.
			if (done != null && done.getAsBoolean()) {
				return activity;
			}
			Thread.sleep(20);
		}
		// A timeout fails only when a condition was given; in follow mode the last activity is
		// returned and the caller decides.
		if (done != null) {
			throw new AssertionError("timed out waiting on " + activity);
		}
		return activity;
	}

	/** Idles the main looper in real time for the given seconds (the server's answers arrive meanwhile). */
	public static void idle(long seconds) throws InterruptedException {
		// Each pass advances the looper 50 ms and sleeps 20 ms, until the wall-clock deadline
		// passes.
		long end = System.currentTimeMillis() + seconds * 1000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** The services the program started so far: created and given their start command, as Android would. */
	public static void runStartedServices() {
		// Drains the started-service queue in order; the queue is read again on each pass, so
		// services started by the ones created here are run too.
		ShadowApplication app = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication());
		Intent i;
		while ((i = app.getNextStartedService()) != null) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
				// startCommand(0, 1): no flags, and start id 1 for every service.
				Robolectric.buildService(c, i).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lets bindService(ImportantService) connect, as Android would: to the binder a created service hands out. */
	private static void registerBindings() {
		Application app = RuntimeEnvironment.getApplication();
		// Only ImportantService is registered; this code gives no binder for any other service.
		Class<? extends Service> c = com.britenor.xxz.service.ImportantService.class;
		Intent i = new Intent(app, c);
		// This instance exists only to hand out its binder and is separate from any instance built
		// by runStartedServices.
		IBinder binder = Robolectric.buildService(c, i).create().get().onBind(i);
		// Robolectric passes this binder to every bindService for that component.
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, c), binder);
	}
}
