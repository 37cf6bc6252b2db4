/*
 * Tests the full-screen picture viewer opened with an imageSrc URL. After TestServer.await, the
 * test calls Screens.run up to 20 times until the ImageView holds a bitmap 120 pixels wide. menu()
 * long-presses the picture, checks that the MenuDialog shows exactly two buttons, and taps the one
 * with the given text. Cancelling saves nothing, saving adds one non-empty file to
 * FakeMediaStore.saved and shows a toast, and a plain tap closes the viewer. An empty or null
 * source closes the viewer as it opens.
 */
package com.britenor.framework.realize.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.britenor.framework.realize.FakeMediaStore;
import com.britenor.framework.realize.dialog.MenuDialog;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.seltario.frame.R;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {

	private static final String AVATAR = "http://image.upload.example/media/avatar_500.png";

	/** As PersonalFragment opens it from the user's avatar. */
	private static ImageBrowserActivity open(String imageSrc) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class);
		i.putExtra("imageSrc", imageSrc);
		// The same flag the caller adds when it opens the viewer.
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return Robolectric.buildActivity(ImageBrowserActivity.class, i).setup().get();
	}

	private static int width(ImageView image) {
		// The width is 0 until the ImageView holds a BitmapDrawable, so any other drawable counts
		// as not yet loaded.
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
	}

	/** Long-presses the picture and taps the menu entry with the given text. */
	private static MenuDialog menu(ImageView image, String entry) {
		image.performLongClick();
		MenuDialog menu = (MenuDialog) ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		ViewGroup box = (ViewGroup) menu.findViewById(R.id.content_box);
		assertEquals(2, box.getChildCount());
		for (int i = 0; i < box.getChildCount(); i++) {
			Button b = (Button) box.getChildAt(i);
			// Only the button whose text matches exactly is clicked; with no match, nothing is
			// tapped.
			if (b.getText().toString().equals(entry)) {
				b.performClick();
			}
		}
		ShadowLooper.idleMainLooper();
		return menu;
	}

	@Test
	public void theAvatarIsShownSavedFromTheMenuAndATapClosesIt() throws Exception {
		TestServer.await();
		FakeMediaStore.install(Files.createTempDirectory("browser").toFile());
		ImageBrowserActivity a = open(AVATAR);
		ImageView image = (ImageView) a.findViewById(R.id.image_content);
		// The loop is capped at 20 passes, so a load that never completes fails the next assertion
		// instead of hanging.
		for (int i = 0; i < 20 && width(image) != 120; i++) {
			Screens.run(a, 1);
		}
		assertEquals("the avatar is loaded from the server", 120, width(image));

		Dialog cancelled = menu(image, "取 消");
		assertFalse(cancelled.isShowing());
		// FakeMediaStore is installed on a new temp directory above, so its saved list starts
		// empty.
		assertEquals(0, FakeMediaStore.saved.size());

		Dialog saved = menu(image, "保存头像");
		assertFalse(saved.isShowing());
		assertEquals("图像保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, FakeMediaStore.saved.size());
		assertTrue(FakeMediaStore.saved.get(0).length() > 0);

		image.performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void withoutAPictureTheBrowserClosesAtOnce() {
		assertTrue(open("").isFinishing());
		assertTrue(open(null).isFinishing());
	}
}
