/*
 * Lets the user take or pick one picture, frame a square of it and return the cropped file.
 * onCreate either restores the picture path kept by onSaveInstanceState or launches the camera or
 * album. onActivityResult turns the reply into a file path through pathFromUri and loads it with
 * showPicture. The confirm button runs saveAndReturn. picPath is the shared state: it is set only
 * after a picture decodes, and a non-null value tells a recreated screen not to reopen the source.
 */
package com.britenor.xxz.activity.personal.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.personal.photo.view.ClipImageLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照/相册选图并裁剪
 * Extra "id": 1 takes a photo with the camera, anything else picks one from the album. The picture
 * is then shown under a square frame; confirming saves the framed part as a JPEG and returns
 * result 200 with "bitmap" (the cropped file) and "picPath" (the original picture). Cancelling, or
 * backing out of the camera/album, closes the screen without a result.
 */
public class TailorActivity extends BaseActivity {

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	/** 返回结果码，调用方按 200 判断 */
	public static final int RESULT_TAILOR = 200;

	private static final String STATE_PIC_PATH = "picPath";

	private ClipImageLayout clipImageLayout;
	private View tailorBack;
	private View tailorConfirm;

	private int id;
	private String picPath;// 原图路径
	private File cameraFile;
	private boolean saving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_photo_tailor);

		id = getIntent().getIntExtra("id", 0);
		// Fixed name inside workDir, reused for every capture; it is built here because
		// onActivityResult reads it again after the camera returns.
		cameraFile = new File(workDir(), "tailor_camera.jpg");

		initViews();
		initEvents();

		if (savedInstanceState != null) {
			picPath = savedInstanceState.getString(STATE_PIC_PATH);
		}
		// Three cases: a restored path shows the picture again; a restore without a path means a
		// request is already out and its answer will reach onActivityResult, so nothing is
		// reopened; a fresh start opens the source.
		if (picPath != null) {
			showPicture(picPath);
		} else if (savedInstanceState == null) {
			openSource();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the path survives recreation; the bitmap is decoded again from it, and cameraFile
		// needs no saving because its name is fixed.
		outState.putString(STATE_PIC_PATH, picPath);
	}

	private void initViews() {
		clipImageLayout = (ClipImageLayout) findViewById(R.id.tailor_clip_layout);
		tailorBack = findViewById(R.id.tailor_back);
		tailorConfirm = findViewById(R.id.tailor_confirm);
	}

	private void initEvents() {
		tailorBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tailorConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One save at a time; the screen closes as soon as the file is written.
				if (!saving) {
					saving = true;
					saveAndReturn();
					// Cleared on every return from saveAndReturn, including the toast-only
					// failures, so the button works again after a failed attempt.
					saving = false;
				}
			}
		});
	}

	/**
	 * 打开相机或相册
	 */
	private void openSource() {
		Intent intent;
		int request;
		if (id == 1) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Removing the old shot first means a camera that reports OK without writing leaves no
			// file, instead of the previous run's photo passing for a new one.
			if (cameraFile.exists()) {
				cameraFile.delete();
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			request = REQUEST_CAMERA;
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// ACTION_PICK on the media store comes first; when no app handles it, a GET_CONTENT
			// request for images is tried, and the check below closes the screen if neither
			// resolves.
			if (intent.resolveActivity(getPackageManager()) == null) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
			}
			request = REQUEST_ALBUM;
		}
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, request);
		} else {
			Toast.makeText(this, id == 1 ? "没有可用的相机" : "没有可用的相册", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK answer, including backing out, ends the screen without calling setResult, so
		// the caller sees the default cancelled code rather than 200.
		if (resultCode != Activity.RESULT_OK) {
			finish();
			return;
		}
		String path = null;
		if (requestCode == REQUEST_CAMERA) {
			// A zero-length file means nothing was written, so it counts as a failure.
			if (cameraFile.exists() && cameraFile.length() > 0) {
				path = cameraFile.getPath();
			}
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			path = pathFromUri(data.getData());
		}
		// path stays null for an unknown request code, a missing Uri or a failed copy; these cases
		// and a file that won't decode all end with the same toast and close.
		if (path == null || !showPicture(path)) {
			Toast.makeText(this, "图片读取失败，请重新选择", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private boolean showPicture(String path) {
		if (clipImageLayout.setImagePath(path)) {
			picPath = path;
			return true;
		}
		return false;
	}

	/**
	 * A file URI or a media-store row gives the file directly; any other content (for example from
	 * a document provider) is copied into the work folder first.
	 */
	private String pathFromUri(Uri uri) {
		// A file URI carries the path directly. Otherwise the DATA column of a media-store row is
		// tried, and it is used only if that file can be read.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).canRead()) {
					return path;
				}
			}
		} catch (Exception e) {
			// Falls through to copying the stream.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Fixed name, so each album copy replaces the last one.
		File copy = new File(workDir(), "tailor_album.jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			// A null stream is handled like a failed read, so onActivityResult shows its toast.
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return copy.getPath();
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * 保存裁剪结果并返回
	 */
	private void saveAndReturn() {
		// clip returns null when no picture is loaded or the view has no size yet; both cases are
		// reported as "choose a picture first".
		Bitmap bitmap = clipImageLayout.clip();
		if (bitmap == null) {
			Toast.makeText(this, "请先选择图片", Toast.LENGTH_SHORT).show();
			return;
		}
		// The millisecond timestamp gives each save its own file, unlike the fixed camera and
		// album names, so a returned path is not overwritten by a later crop.
		File file = new File(workDir(), "tailor_" + System.currentTimeMillis() + ".jpg");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			return;
		} finally {
			closeQuietly(out);
			// The crop is recycled whether writing succeeded or failed, so it must not be touched
			// after this block; the caller receives only the file path.
			bitmap.recycle();
		}

		Intent intent = new Intent();
		intent.putExtra("bitmap", file.getPath());// 裁剪后的图片
		intent.putExtra("picPath", picPath);// 原图
		// 200 is a custom code, not RESULT_OK, so callers must test for RESULT_TAILOR.
		setResult(RESULT_TAILOR, intent);
		finish();
	}

	/**
	 * External cache when mounted (the camera app must be able to write there), else internal cache.
	 */
	private File workDir() {
		// getExternalCacheDir returns null when shared storage is unavailable, and then the app's
		// internal cache is used instead.
		File dir = getExternalCacheDir();
		if (dir == null) {
			dir = getCacheDir();
		}
		File tailor = new File(dir, "tailor");
		// Created on demand on every call; if mkdirs fails, the later FileOutputStream throws and
		// the caller's error path runs.
		if (!tailor.exists()) {
			tailor.mkdirs();
		}
		return tailor;
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
