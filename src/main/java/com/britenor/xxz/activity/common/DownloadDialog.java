package com.britenor.xxz.activity.common;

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
import android.widget.Toast;

import com.britenor.framework.reaizepage.download.Download;
import com.britenor.xxz.R;

import java.io.File;
import java.util.Arrays;

/**
 * 版本升级下载框
 * 下载 url 指向的安装包并显示进度；下载完成后，包名和签名与本应用一致才交给系统安装。
 */
public class DownloadDialog extends Dialog {

	private static final int DOWNLOAD = 1;
	private static final int ERROR = 2;
	private static final int SUCCESS = 3;

	private Context context;
	private String url;
	private ProgressBar progressBar;
	private TextView promptText;
	private Download download;
	private File apkFile;
	private int progress;

	public DownloadDialog(Context context, int theme, String url) {
		super(context, theme);
		this.context = context;
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upload);
		progressBar = (ProgressBar) findViewById(R.id.dowload_progressbar);
		promptText = (TextView) findViewById(R.id.prompt_text);
		progressBar.setMax(100);
		promptText.setText("系统升级中：0%");
		setCancelable(false);

		File saveDir = getSaveDir();
		if (url == null || "".equals(url) || saveDir == null) {
			mHandler.sendEmptyMessage(ERROR);
			return;
		}
		download = new Download(url, saveDir.getAbsolutePath() + "/", false);
		download.setDownloadComplete(new Download.DowloadComplete() {
			@Override
			public void complete(File file) {
				apkFile = file;
				mHandler.sendEmptyMessage(SUCCESS);
			}
		});
		download.setDownloadProgress(new Download.DowloadProgress() {
			@Override
			public void progress(float val) {
				progress = (int) val;
				mHandler.sendEmptyMessage(DOWNLOAD);
			}
		});
		download.setDownloadError(new Download.DowloadError() {
			@Override
			public void error(int what, String error) {
				mHandler.sendEmptyMessage(ERROR);
			}
		});
		download.start();
	}

	/**
	 * 安装包保存目录：应用自己的外部文件目录（不需要存储权限），不可用时用外部存储的 download 目录
	 */
	private File getSaveDir() {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir != null && (dir.exists() || dir.mkdirs())) {
			return dir;
		}
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), "download");
			if (dir.exists() || dir.mkdirs()) {
				return dir;
			}
		}
		return null;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				progressBar.setProgress(progress);
				promptText.setText("系统升级中：" + progress + "%");
				break;
			case ERROR:
				close();
				Toast.makeText(context, "升级下载失败！请手动升级", Toast.LENGTH_LONG).show();
				break;
			case SUCCESS:
				if (apkFile != null && apkFile.exists() && isSignedAsThisApp(apkFile)) {
					installApk(apkFile);
				} else {
					close();
					Toast.makeText(context, "升级下载失败！请手动升级", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};

	private void close() {
		if (isShowing()) {
			cancel();
			dismiss();
		}
	}

	/**
	 * 安装包的包名和签名是否与本应用一致
	 */
	private boolean isSignedAsThisApp(File file) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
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

	private void installApk(File file) {
		close();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "无法打开安装程序，请手动安装：" + file.getAbsolutePath(),
					Toast.LENGTH_LONG).show();
		}
	}
}
