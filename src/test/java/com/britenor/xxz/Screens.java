/*
 * Drives activities in real time and captures what they show. run alternates short main-looper
 * idles with real sleeps and switches to each newly started activity. texts walks a view tree
 * collecting visible text, and write renders the decor view to a PNG and dumps the activity class
 * plus those texts to a text file.
 */
package com.britenor.xxz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Test helpers: lets the program run, follows the screens it starts, and writes what a screen shows. */
public final class Screens {

	private Screens() {
	}

	/** Runs the main looper for the given seconds of clock time (waiting for the server's answers), following started activities. */
	public static Activity run(Activity activity, long seconds) throws InterruptedException {
		// The deadline is in wall-clock time, not Robolectric's clock, so answers produced on
		// other threads have real time to arrive; seconds 8 gives 8000 ms.
		long end = System.currentTimeMillis() + seconds * 1000;
		while (System.currentTimeMillis() < end) {
			// Advances the main looper by 100 ms each pass, so posted and delayed messages due in
			// that span run.
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
			// Only the current activity is watched; an implicit intent with no component is
			// ignored, and the previous activity is left as it is.
			if (next != null && next.getComponent() != null) {
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
					// setup() takes the new activity through create, start and resume; later
					// passes watch it instead, so a chain of starts is followed to its last
					// screen.
					activity = Robolectric.buildActivity(c, next).setup().get();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			Thread.sleep(20);
		}
		return activity;
	}

	/** The texts of the visible TextViews (buttons included), in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// A hidden or gone view contributes nothing, and neither does any of its children, even
		// ones marked visible themselves.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Buttons are TextViews, so their labels are collected too; empty texts are skipped, and
		// the order is depth-first, parent before children.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** Writes path.png (the window) and path.txt (the activity's name and its visible texts). */
	public static void write(Activity a, String path) throws Exception {
		View v = a.getWindow().getDecorView();
		// Math.max(1, ...) keeps createBitmap from receiving a zero size when the window was never
		// laid out; the picture is then 1 by 1 pixel.
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(path + ".png")) {
			// PNG is lossless, so the quality value 100 does not change the output.
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		try (PrintWriter w = new PrintWriter(path + ".txt", "UTF-8")) {
			// The first line is the activity's class name, then one line per text; a text that
			// contains line breaks spans several lines.
			w.println(a.getClass().getName());
			for (String t : texts(v)) {
				w.println(t);
			}
		}
	}
}
