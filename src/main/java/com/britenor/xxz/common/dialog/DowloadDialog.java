/*
 * Downloads an update package into a "download/" folder on external storage while a
 * non-cancellable dialog shows the percentage, then offers the file to the system package
 * installer. The Download callbacks only store the progress or the finished file in fields and
 * post a message. mHandler then reads those fields and updates the views. A finished file is
 * installed only if isSignedAsThisApp accepts it. A null file, a failed check, an error callback
 * and unmounted storage all end the same way: the dialog closes and a failure toast is shown.
 */
package com.britenor.xxz.common.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britenor.framework.reaizepage.download.Download;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.R;

import java.io.File;
import java.util.Arrays;

public class DowloadDialog extends Dialog {
	private Context context;
	private ProgressBar dowload_progressbar;
	private TextView prompt_text;
	private String url;
	private File files;

	private static final int DOWNLOAD = 1;
	private static final int ERROR = 2;
	private static final int SUCCESS = 3;

	private String mSavePath;
	/**
	 * Last reported percentage, written by the progress callback before it posts DOWNLOAD and read
	 * by the handler; the cast truncates, so 42.9 is shown as 42.
	 */
	private int progress;

	public DowloadDialog(Context context) {
		super(context);
	}

	public DowloadDialog(Context context, String url) {
		super(context, R.style.login_prompt);
		this.context = context;
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upload);
		dowload_progressbar = (ProgressBar) findViewById(R.id.dowload_progressbar);
		prompt_text = (TextView) findViewById(R.id.prompt_text);
		// Back presses cannot close the dialog, so it goes away only through the handler's
		// cancel() calls or through installApk.
		setCancelable(false);
		// When external storage is not mounted nothing is started, and the dialog is closed as a
		// failed download.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdpath = Environment.getExternalStorageDirectory() + "/";
			mSavePath = sdpath + "download/";
			Download down = new Download(url, mSavePath, false);
			down.setDownloadComplete(new Download.DowloadComplete() {

				@Override
				public void complete(File file) {
					files = file;
					Message msg = new Message();
					msg.what = SUCCESS;
					mHandler.sendMessage(msg);
				}
			});
			down.setDownloadProgress(new Download.DowloadProgress() {
				@Override
				public void progress(float val) {
					progress = (int) val;
					Message msg = new Message();
					msg.what = DOWNLOAD;
					mHandler.sendMessage(msg);
				}
			});
			down.setDownloadError(new Download.DowloadError() {

				@Override
				public void error(int what, String error) {
					Message msg = new Message();
					msg.what = ERROR;
					mHandler.sendMessage(msg);
				}
			});
			down.start();
		} else {
			mHandler.sendEmptyMessage(ERROR);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DOWNLOAD) {
				dowload_progressbar.setProgress(progress);
				prompt_text.setText("系统升级中：" + progress + "%");
			} else if (msg.what == ERROR) {
				cancel();
				ToastTools.showToast(context, "升级下载失败！请手动升级");
			} else if (msg.what == SUCCESS) {
				// A null file or a failed package check takes the same path as ERROR, so nothing
				// is installed.
				if (files != null && isSignedAsThisApp(files)) {
					installApk(files);
				} else {
					cancel();
					ToastTools.showToast(context, "升级下载失败！请手动升级");
				}
			}
		};
	};

	/**
	 * Returns true only when all of these hold: the archive can be parsed, it carries at least one
	 * signature, the installed app's signatures are readable, the archive's package name equals
	 * this app's, and both signature arrays are equal element by element in the same order.
	 */
	private boolean isSignedAsThisApp(File apkfile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void installApk(File apkfile) {
		cancel();
		Intent intent = new Intent();
		// Lets startActivity work when the context is not an Activity, since starting an activity
		// from any other context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
