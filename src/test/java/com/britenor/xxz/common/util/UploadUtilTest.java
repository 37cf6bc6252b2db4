/*
 * Logs in to the home screen with external storage mounted, waits for the update prompt and
 * accepts it. It then follows the download until the refusal toast appears, and checks that the
 * package file was saved and that the download dialog is no longer showing.
 */
package com.britenor.xxz.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.home.HomeTestHost;
import com.britenor.xxz.common.dialog.DowloadDialog;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check the home screen runs: version_android.json names a newer version, the user is asked, 立即下载
 * downloads the package with DowloadDialog, and a package not signed as this app is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadUtilTest {

	@Test
	public void aNewerVersionIsOfferedDownloadedAndRefusedWhenNotSignedAsThisApp() throws Exception {
		// The package is saved under the external storage directory, so storage has to read as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity home = HomeTestHost.login("13900020108", "123456");
		// Polls, because the prompt appears only after the home screen's update check has run, and
		// a dialog counts only when it shows the update question.
		HomeTestHost.until(home, 10, () -> ShadowDialog.getLatestDialog() != null
				&& Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("现在有新的版本，需要升级吗？"));
		Dialog ask = ShadowDialog.getLatestDialog();
		List<String> texts = Screens.texts(ask.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("1. 首页福利列表加载更快\n2. 修复了若干已知问题"));
		// performClick returns true only if a click listener is set, so this also checks that the
		// prompt button is wired.
		assertTrue(ask.findViewById(R.id.prompt_button).performClick());

		HomeTestHost.until(home, 10, () -> ShadowDialog.getLatestDialog() instanceof DowloadDialog);
		File apk = new File(Environment.getExternalStorageDirectory(), "download/starcamp_britenor_A001_2.4.0.apk");
		// The refusal toast comes after the download, so by the time it shows, the package file
		// below has been written.
		HomeTestHost.until(home, 10, () -> "升级下载失败！请手动升级".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(apk.isFile() && apk.length() > 0);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}
}
