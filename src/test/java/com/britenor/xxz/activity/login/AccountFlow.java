/*
 * Helps account tests walk the login and registration screens in real time. Tests start the
 * program once, type into fields, tap buttons or touch views, then poll with awaitStarted or
 * awaitPrompt while the main looper runs. SMS codes come from the server's outbox file: take
 * outbox() before the request, then pass that line count to awaitCode so that only new messages
 * count. openJavaIo is a one-off JVM change for tests that show pictures from files.
 */
package com.britenor.xxz.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.start.StartActivity;
import com.britenor.xxz.common.dialog.LoginPromptDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test helpers for the account screens: type, tap, and wait for the next screen or the prompt the program shows. */
public final class AccountFlow {

	private AccountFlow() {
	}

	/**
	 * Opens java.io to the test's code the way the JVM option --add-opens java.base/java.io=ALL-UNNAMED would:
	 * Robolectric's file-descriptor interceptor needs it when an ImageView shows a picture from a file
	 * (ImageView.setImageURI, as StarSelectActivity does with the downloaded tiles) on JDK 17. The build's surefire
	 * argLine lacks that option, so the tests that show such pictures call this first.
	 */
	public static void openJavaIo() throws Exception {
		// Reads Unsafe's singleton field through reflection on sun.misc.Unsafe.
		java.lang.reflect.Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
		// The full-access lookup is read by its raw static field offset through Unsafe rather than
		// through reflection.
		java.lang.reflect.Field lookupField = java.lang.invoke.MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
		java.lang.invoke.MethodHandles.Lookup lookup = (java.lang.invoke.MethodHandles.Lookup) unsafe.getObject(
				unsafe.staticFieldBase(lookupField), unsafe.staticFieldOffset(lookupField));
		try {
			// Calls Module.implAddOpens on java.base to open java.io to all modules; invoke is
			// declared to throw Throwable, which is wrapped here as unchecked.
			lookup.findVirtual(Module.class, "implAddOpens", java.lang.invoke.MethodType.methodType(void.class, String.class))
					.invoke(java.io.FileDescriptor.class.getModule(), "java.io");
		} catch (Throwable t) {
			throw new IllegalStateException(t);
		}
	}

	/**
	 * Starts the program (StartActivity, the launcher), which points the app at its server and sends the start log,
	 * then closes it before its splash ends, so that the screen under test is the one the test opens.
	 */
	public static void startProgram() {
		// setup() runs the start activity through create, start and resume, so its start-up work
		// happens now.
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		// Animation listeners are removed before teardown, so the end callback of a splash
		// animation never runs and cannot start another screen.
		stopAnimations(start.get().getWindow().getDecorView());
		// Closing in lifecycle order leaves no StartActivity in front of the screens the test
		// opens next.
		start.pause().stop().destroy();
	}

	private static void stopAnimations(View v) {
		if (v.getAnimation() != null) {
			v.getAnimation().setAnimationListener(null);
			v.clearAnimation();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				stopAnimations(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** The lines the server's SMS outbox holds so far (it outlives a run): pass to awaitCode to wait for a new SMS. */
	public static int outbox() throws Exception {
		Path p = Paths.get("target/sms-outbox.txt");
		// Returns 0 when the file does not exist yet.
		return Files.isRegularFile(p) ? Files.readAllLines(p).size() : 0;
	}

	/** The code of an SMS the server sends to the mobile after the outbox held the given lines; null if none comes in 10 s. */
	public static String awaitCode(String mobile, int after) throws Exception {
		Path p = Paths.get("target/sms-outbox.txt");
		// Up to 100 rounds; each advances the main looper 100 ms, sleeps 10 ms of real time, then
		// reads the file again.
		for (int i = 0; i < 100; i++) {
			idle(100);
			List<String> lines = Files.isRegularFile(p) ? Files.readAllLines(p) : new ArrayList<String>();
			// Only lines from index after onward are searched, newest first; with after 3 and a
			// new line at index 3 for the mobile, the search matches.
			for (int n = lines.size() - 1; n >= after; n--) {
				if (lines.get(n).startsWith(mobile + " ")) {
					// The code itself comes from lastCode, which rereads the file and takes the
					// newest line for the mobile wherever it sits.
					return TestServer.lastCode(mobile);
				}
			}
		}
		return null;
	}

	/** Logs in on the login screen with phone and password as the user does; the screen the program opens next. */
	public static Intent logIn(String mobile, String password) throws InterruptedException {
		// A fresh login screen is built with no intent.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, mobile);
		type(login, R.id.userpass, password);
		login.findViewById(R.id.btn_logo).performClick();
		// Waits up to 10 s; null when the login started nothing, for instance when it showed a
		// prompt instead.
		return awaitStarted(login, 10);
	}

	/** Lets the main looper run in real time until the activity starts another one; that intent, or null after the seconds. */
	public static Intent awaitStarted(Activity activity, long seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
			// Any started intent counts, with or without a component; it is taken off the queue.
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** Lets the main looper run until a prompt dialog (CommonUtil.Alert) newer than the given one shows; its text, or null. */
	public static LoginPromptDialog awaitPrompt(Dialog previous, long seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Dialog d = ShadowDialog.getLatestDialog();
			// A dialog counts only if it is not previous, is a LoginPromptDialog and is still
			// showing; passing null accepts the first such prompt.
			if (d != previous && d instanceof LoginPromptDialog && d.isShowing()) {
				return (LoginPromptDialog) d;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** The message a prompt dialog shows. */
	public static String promptText(Dialog prompt) {
		// Reads the prompt_text_big view, which must exist in the dialog's layout.
		return ((TextView) prompt.findViewById(R.id.prompt_text_big)).getText().toString();
	}

	/** Runs the main looper for the given milliseconds of clock time. */
	public static void idle(long millis) throws InterruptedException {
		// Steps of 100 ms, rounded up: idle(250) runs three steps and idle(0) none; each step
		// advances the looper 100 ms and sleeps 10 ms.
		for (long t = 0; t < millis; t += 100) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/**
	 * Sets the text directly, so no key events are sent; text change listeners on the view still
	 * run.
	 */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** A finger down and up on the view (the third-party buttons act on touch, not on click). */
	public static void touch(View v) {
		long now = SystemClock.uptimeMillis();
		// Both events are at point (5, 5) in the view's coordinates, with no meta state.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
		// The up comes 50 ms after the down in event time, well short of a long press, so the pair
		// reads as a tap.
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0);
		v.dispatchTouchEvent(down);
		v.dispatchTouchEvent(up);
		// Events from obtain come from a pool, so they are returned after both dispatches.
		down.recycle();
		up.recycle();
	}

	public static String target(Intent intent) {
		// Returns null for a null intent or one without a component, so callers can compare the
		// result with a class name directly.
		return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
	}
}
