/*
 * A view that shows a play image, a loading spinner and a progress toggle button, and fetches an
 * audio file from a URL into a local folder on a background thread. setData stores the caller's
 * views and Handler and takes the file name from the last path segment of the URL. It then builds
 * the cache path: if that file exists it posts DOWLAND_SUCCESS at once, otherwise downloadFile
 * streams the URL into a ".timer" temporary file, renames it and posts DOWLAND_SUCCESS or
 * DOWLAND_FALSE. getVieoPath then gives the local path to play.
 */
package com.britenor.xxz.activity.numberstar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.britenor.framework.utils.tools.SdCardTools;
import com.britenor.xxz.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint({ "NewApi", "InflateParams", "SdCardPath" })
public class VideoPlayView extends LinearLayout {
	// Written by the download thread: bytes read so far, and the server's Content-Length, which
	// HttpURLConnection reports as -1 when unknown.
	public int downLoadFileSize, filelength;
	private String mp3url, video_path;
	private ImageView img_player;
	private ProgressBar img_loading;
	private ProgressToggleButton btn_toggle;
	// Codes put in Message.what and sent through the Handler given to setData.
	public static final int UPDATE_PROGRESS = 11;
	public static final int DOWLAND_SUCCESS = 12;
	public static final int DOWLAND_FALSE = 20;
	// Subfolder name handed to SdCardTools.getWritePath to get the cache directory.
	private final String VIDEO_PAHTH = "WestarsDowload/MP3";// 视频下载路径
	// Cache directory, created in setData before downloadFile writes into it.
	private File savefile;
	private Handler handler;
	private View v_loading, v_play;
	@SuppressWarnings("deprecation")
	public VideoPlayView(Context context) {
		super(context);
		init(context);
	}

	public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public VideoPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.video_play_view, null);
		addView(view);
		img_player = (ImageView) view.findViewById(R.id.img_player);
		img_loading = (ProgressBar) view.findViewById(R.id.img_loading);
		btn_toggle = (ProgressToggleButton) view.findViewById(R.id.btn_toggle);
	}

	public void setOnclicklistener(OnClickListener onClickListener) {
		img_player.setOnClickListener(onClickListener);
	}

	// Switches to the playing state: hides the image and spinner, and shows the toggle checked at
	// zero progress.
	public void setloadingGoneStartVideo() {
		img_player.setVisibility(View.GONE);
		img_loading.setVisibility(View.GONE);
		btn_toggle.setVisibility(View.VISIBLE);
		btn_toggle.setChecked(true);
		btn_toggle.setProgress(0);
	}

	public void setBtn_toggle(boolean ischeck) {
		btn_toggle.setChecked(ischeck);
	}

	public void setloadingGone() {
		img_loading.setVisibility(View.GONE);
	}

	public void setImagePlay() {
		img_player.setVisibility(View.VISIBLE);
	}

	// At 100 the toggle is hidden instead of updated; for example 42 just sets progress 42.
	public void setToggleProgress(int progress) {
		if (progress == 100) {
			btn_toggle.setVisibility(View.GONE);
		} else {
			btn_toggle.setProgress(progress);
		}
	}

	public void setOnCheckChangesListener(ProgressToggleButton.onCheckChangesListener onCheckChangesListener) {
		btn_toggle.setOnCheckChangesListener(onCheckChangesListener);
	}

	// The view changes run on the calling thread before the worker starts, so this must be called
	// from the UI thread. The worker touches only fields and the Handler.
	private void downloadFile() {
		v_loading.setVisibility(View.VISIBLE);
		v_play.setVisibility(View.GONE);
		img_player.setVisibility(View.GONE);
		img_loading.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				try {
					URL fileUrl = new URL(mp3url);
					HttpURLConnection conn = (HttpURLConnection) fileUrl
							.openConnection();
					conn.connect();
					InputStream inputStream = conn.getInputStream();// 获取输入流
					filelength = conn.getContentLength();// 获取文件大小
					File media = new File(savefile.getPath(),MediaPlayFileInfo(mp3url+".timer"));
					FileOutputStream fos = new FileOutputStream(media);
					byte[] buffer = new byte[1024];
					downLoadFileSize = 0;
					int numread;
					while ((numread = inputStream.read(buffer)) > 0) {
						downLoadFileSize += numread;
						fos.write(buffer, 0, numread);
					}
					// 下载完成后将临时文件改名为正式文件
					File mp3File = new File(savefile.getPath(),MediaPlayFileInfo(mp3url));
					File mp3FileTemp = new File(savefile.getPath(),MediaPlayFileInfo(mp3url+".timer"));
					// Removes an earlier file with the final name so the renamed temporary file
					// takes its place.
					if(mp3File.exists()){
						mp3File.delete();
					}
					mp3FileTemp.renameTo(mp3File);
					mp3FileTemp.delete();
					Log.e("dlog", mp3File.getName()+":::mp3File");
					// 发送下载成功消息
					Message msg = new Message();
					msg.what = DOWLAND_SUCCESS;
					handler.sendMessage(msg);
					fos.close();
					inputStream.close();
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWLAND_FALSE;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * @param url
	 * @param handler
	 *            开始处理相应
	 */
	public void setData(String url, Handler handler, View v_loading, View v_play) {
		this.v_loading = v_loading;
		this.v_play = v_play;
		this.mp3url = url;
		this.handler = handler;
		// Null only when no name can be taken from the URL; for example "/" splits into an empty
		// array.
		if (MediaPlayFileInfo(mp3url) != null) {
			SdCardTools t = new SdCardTools();
			String video_file_path = t.getWritePath(VIDEO_PAHTH);
			savefile = new File(video_file_path);
			if (!savefile.exists()) {
				savefile.mkdirs();
			}
			// Same file name that downloadFile renames its finished download to.
			video_path = video_file_path + MediaPlayFileInfo(mp3url);
			File cacheMediaPath = new File(video_path);
			Log.e("dlog", video_path+":::video_path"+cacheMediaPath.exists());
			if (!cacheMediaPath.exists()) {
				downloadFile();
			} else {
				// A cached file skips the download, but the result is still queued rather than
				// handled inline.
				Message msg = new Message();
				msg.what = DOWLAND_SUCCESS;
				handler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = DOWLAND_FALSE;
			handler.sendMessage(msg);
		}
	}

	// Stays null until setData has derived a file name.
	public String getVieoPath() {
		return video_path;
	}

	/**
	 * 获取文件的名称
	 * 
	 * @param fileUrl
	 * @return
	 */
	private String MediaPlayFileInfo(String fileUrl) {
		// split drops trailing empty strings, so "a/b/" yields "b" and "a/b.mp3" yields "b.mp3".
		String[] filename = fileUrl.split("/");
		try {
			return filename[filename.length - 1];
		} catch (Exception e) {
			return null;
		}
	}
}
