/*
 * Starts the app the way a user would. It waits for the server replacement, then finds the
 * activity that answers MAIN/LAUNCHER in the app's own package and builds it through its full
 * lifecycle. Screens.run then follows that activity and any screens it starts, and the last screen
 * is saved as a picture and a text dump.
 */
package com.britenor.xxz;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): Robolectric, the host here, launches the manifest's LAUNCHER activity with the
 * server replacement running, lets it run for a while, and writes what the screen shows to
 * target/launch.png and target/launch.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		TestServer.await();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match; if no launcher activity is declared for the package, get(0)
		// throws IndexOutOfBoundsException.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
		// The run time comes from the system property launch.seconds, or 8 when it is unset; the
		// activity returned may be a later screen the launcher started.
		Activity shown = Screens.run(activity, Long.getLong("launch.seconds", 8));
		// Writes target/launch.png and target/launch.txt, so the target directory must already
		// exist or FileOutputStream throws.
		Screens.write(shown, "target/launch");
	}
}
