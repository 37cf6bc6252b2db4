/*
 * Shows a recorded clip as a live preview, lets the user choose background music from a cached
 * JSON list and a cover frame from numbered JPEGs, then exports the clip and passes the resulting
 * paths on. onCreate reads the media object, paths and ids from the launching intent. onStart
 * builds the views, starts the preview through CoreThemeSufaceView and fills both galleries.
 * Pressing next starts encoding and drives mHandler through the start, progress and end messages;
 * the end step either opens the activity class named in the Return extra or sets a result with
 * code 200. Native callbacks arrive through ndkNotify on the same handler, and the values 0 and 1
 * show and clear a spinner while the preview is set up.
 */
package com.britenor.framework.realize.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.realize.camera.view.CoreThemeSufaceView;
import com.britenor.framework.standard.BritenorActivity;
import com.seltario.frame.R;
import com.yixia.camera.model.MediaObject;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频预览，选择音乐，设置视频内容
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.FROYO)
public class CameraVideoActivity extends BritenorActivity implements
		UtilityAdapter.OnNativeListener {
	private CoreThemeSufaceView coreThemeSufaceView;
	private ImageButton camera_back;
	private Button camera_next;
	private Button mp3_tab_button;
	private LinearLayout mp3_box;
	private Gallery mp3;
	private Button back_tab_button;
	private LinearLayout back_box;
	private Gallery back;

	private ProgressDialog pbarDialog;

	/**
	 * Message codes for the encoding steps, kept apart from the values 0 and 1 that the handler
	 * treats as preview states coming from ndkNotify.
	 */
	private final int HANDLER_ENCODING_START = 100;
	private final int HANDLER_ENCODING_PROGRESS = 101;
	private final int HANDLER_ENCODING_END = 102;

	/**
	 * Comes from the "media_object" extra; its output video path becomes the exported path once
	 * encoding ends.
	 */
	private MediaObject mMediaObject;
	private String mVideoPath;
	/**
	 * Taken from the "output" extra and used as the preview's input path.
	 */
	private String mVideoTempPath;

	/**
	 * Kept as the raw extra string and parsed where it is used; it sets how many cover frames
	 * exist, and Integer.parseInt throws if it is absent or not a number.
	 */
	private String seconds;
	/**
	 * Directory that holds the cover frames, named 1.jpg, 2.jpg and so on.
	 */
	private String path;

	private PowerManager.WakeLock mWakeLock;
	/**
	 * Index 0 always holds the "no music" placeholder and the JSON entries follow in order, so a
	 * gallery position maps straight onto this list.
	 */
	private List<Mp3Entity> mp3Uri = new ArrayList<Mp3Entity>();
	/**
	 * Set when a music item is clicked and cleared when the handler receives what 1, so further
	 * music clicks are ignored until the preview reports it is ready.
	 */
	private boolean isClickItem = false;

	/**
	 * Never reassigned here; it is sent back as OutCameraType.
	 */
	private String type = "Video";

	/**
	 * The initial "" is replaced in onCreate by getStringExtra, which yields null when the extra
	 * is absent.
	 */
	private String Return = "";

	private String starId = "0";

	private String welfareId = "0";

	/**
	 * Set to mVideoTempPath in initData, then replaced by mVideoPath when encoding ends.
	 */
	private String OutVideoPath = null;
	/**
	 * Defaults to frame 1 in initData and is replaced whenever a cover frame is selected.
	 */
	private String OutVideoImagePath = null;
	
	/**
	 * 用于显示缩略图、音乐处理是否完成
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Runs on the main thread and serves two sources: the encoding messages posted from the
		// next button, and native preview states forwarded by ndkNotify.
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Skipped while finishing so no dialog is shown for a closing window; otherwise
			// polling begins at once.
			case HANDLER_ENCODING_START:// 开始合成，显示合成进度条
				if (!CameraVideoActivity.this.isFinishing()) {
					showLoading(ProgressDialog.STYLE_HORIZONTAL, "视频再做最后的处理，请稍后…");
					mHandler.sendEmptyMessage(HANDLER_ENCODING_PROGRESS);
				}
				break;
			case HANDLER_ENCODING_PROGRESS:// 合成进度
				// Polls the native progress value and re-posts itself every 200 ms below 100, so a
				// 10-second encode is checked about 50 times before control moves to the end step.
				int progress = UtilityAdapter
						.FilterParserInfo(4);
				if (pbarDialog != null) {
					pbarDialog.setProgress(progress);
				}
				if (progress < 100) {
					mHandler.sendEmptyMessageDelayed(
							HANDLER_ENCODING_PROGRESS, 200);
				} else {
					mHandler.sendEmptyMessage(HANDLER_ENCODING_END);
				}
				break;
			case HANDLER_ENCODING_END:// 合成完毕
				// Hides the bar, then makes the closing FilterParserInfo(5) call before the output
				// paths are read.
				hideLoading();
				UtilityAdapter.FilterParserInfo(5);
				OutVideoPath = mVideoPath;
				try {
					// Success is reported whenever either output path is set; only when both are
					// null is error code 101 returned.
					if (OutVideoPath != null || OutVideoImagePath != null) {
						// A non-null Return is resolved by Class.forName, and REORDER_TO_FRONT
						// brings an existing instance of that activity forward. A name that does
						// not resolve falls into the catch block, which returns the same extras as
						// a result instead.
						if (Return != null) {
							Intent intent = new Intent(CameraVideoActivity.this, Class.forName(Return));
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.putExtra("OutCameraType", type);
							intent.putExtra("OutVideoPath", OutVideoPath);
							intent.putExtra("OutVideoImagePath", OutVideoImagePath);
							intent.putExtra("OutErrorCode", 0);
							intent.putExtra("OutErrorMessage", "");
							intent.putExtra("OutStarId", starId);
							intent.putExtra("OutWelfareId", welfareId);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent();
							intent.putExtra("OutCameraType", type);
							intent.putExtra("OutVideoPath", OutVideoPath);
							intent.putExtra("OutVideoImagePath", OutVideoImagePath);
							intent.putExtra("OutErrorCode", 0);
							intent.putExtra("OutErrorMessage", "");
							intent.putExtra("OutStarId", starId);
							intent.putExtra("OutWelfareId", welfareId);
							setResult(200, intent);
							finish();
						}
					} else {
						Intent intent = new Intent();
						intent.putExtra("OutCameraType", type);
						intent.putExtra("OutVideoPath", "");
						intent.putExtra("OutVideoImagePath", "");
						intent.putExtra("OutErrorCode", 101);
						intent.putExtra("OutErrorMessage", "视频拍摄出现了问题，请重新拍一下吧！");
						intent.putExtra("OutStarId", starId);
						intent.putExtra("OutWelfareId", welfareId);
						setResult(200, intent);
						finish();
					}
				} catch (ClassNotFoundException e) {
					if (OutVideoPath != null || OutVideoImagePath != null) {
						Intent intent = new Intent();
						intent.putExtra("OutCameraType", type);
						intent.putExtra("OutVideoPath", OutVideoPath);
						intent.putExtra("OutVideoImagePath", OutVideoImagePath);
						intent.putExtra("OutErrorCode", 0);
						intent.putExtra("OutErrorMessage", "");
						intent.putExtra("OutStarId", starId);
						intent.putExtra("OutWelfareId", welfareId);
						setResult(200, intent);
						finish();
					} else {
						Intent intent = new Intent();
						intent.putExtra("OutCameraType", type);
						intent.putExtra("OutVideoPath", "");
						intent.putExtra("OutVideoImagePath", "");
						intent.putExtra("OutErrorCode", 101);
						intent.putExtra("OutErrorMessage", "视频拍摄出现了问题，请重新拍一下吧！");
						intent.putExtra("OutStarId", starId);
						intent.putExtra("OutWelfareId", welfareId);
						setResult(200, intent);
						finish();
					}
				}
				break;
			// Reached only through ndkNotify.
			case 0:// 预览处理中
				showLoading(ProgressDialog.STYLE_SPINNER, "视频预览处理中，请稍后…");
				break;
			case 1:// 预览处理完成
				// Releasing the guard lets the user pick another music item; the background is
				// cleared with setBackground from API 16 and setBackgroundDrawable before that.
				isClickItem = false;
				hideLoading();
				if (coreThemeSufaceView != null) {
					// 清除背景图片
					if (Build.VERSION.SDK_INT >= 16) {
						coreThemeSufaceView.setBackground(null);
					} else {
						coreThemeSufaceView.setBackgroundDrawable(null);
					}
				}
				break;
			default:
				break;
			}
		}

	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.com_britenor_frame_realize_activity_camera_video);
		mMediaObject = (MediaObject) getIntent().getSerializableExtra(
				"media_object");
		mVideoPath = mMediaObject != null ? mMediaObject.getOutputVideoPath() : null;
		mVideoTempPath = getIntent().getStringExtra("output");
		seconds = getIntent().getStringExtra("seconds");
		path = getIntent().getStringExtra("path");

		Return = getIntent().getStringExtra("Return");
		starId = getIntent().getStringExtra("starId");
		welfareId = getIntent().getStringExtra("welfareId");

		Log.i("xxz", "seconds:" + seconds + ", mMediaObject:" + mMediaObject);

		// Short-circuit evaluation means seconds is parsed only when a media object exists.
		// Calling finish() inside onCreate skips onStart, so initData never runs with a null media
		// object.
		if (mMediaObject == null || Integer.parseInt(seconds) == 0) {
			Toast.makeText(BritenorApplication.getContext(),
					"处理出现了一点小差错，您需要重新拍一次",
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(CameraVideoActivity.this,
					CameraActivity.class);
			// FORWARD_RESULT passes whatever result CameraActivity sets on to this activity's own
			// caller.
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			intent.putExtra("Return", Return);
			intent.putExtra("starId", starId);
			intent.putExtra("welfareId", welfareId);
			startActivity(intent);
			finish();
			CameraVideoActivity.this.overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
		}

		Log.i("xxz", "Activity Intent CameraVideoActivity bundle:" + type
				+ ", " + Return + ", " + starId + ", " + welfareId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// These run on every onStart, not once, so returning to the activity rebuilds the views,
		// restarts the preview and reads the music list again into mp3Uri.
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on resume and cleared in onPause, so native notifications arrive only while
		// the activity is in the foreground.
		UtilityAdapter.registerNativeListener(this);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A new lock is made on every resume and released in onPause, keeping the screen on during
		// preview and encoding; ON_AFTER_RELEASE keeps it lit briefly after release.
		mWakeLock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, "CameraVideo");
		mWakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UtilityAdapter.registerNativeListener(null);
		// Dismisses any spinner or progress bar so no dialog outlives the paused window.
		hideLoading();
		if (mWakeLock != null) {
			mWakeLock.release();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void initView() {
		// 配乐，封面控件初始化
		coreThemeSufaceView = (CoreThemeSufaceView) this
				.findViewById(R.id.coreThemeSufaceView);
		camera_back = (ImageButton) this.findViewById(R.id.camera_back);
		camera_next = (Button) this.findViewById(R.id.camera_next);
		mp3_tab_button = (Button) this.findViewById(R.id.mp3_tab_button);
		mp3_box = (LinearLayout) this.findViewById(R.id.mp3_box);
		mp3 = (Gallery) this.findViewById(R.id.mp3);
		// The music items sit 10 apart while the cover frames touch, with spacing 0.
		mp3.setSpacing(10);
		back_tab_button = (Button) this.findViewById(R.id.back_tab_button);
		back_box = (LinearLayout) this.findViewById(R.id.back_box);
		back = (Gallery) this.findViewById(R.id.back);
		back.setSpacing(0);
	}

	@SuppressLint("NewApi")
	private void initSufaceView() {
		// 初始化预览并开始播放
		coreThemeSufaceView.setMediaObject(mMediaObject);
		// All three setters must run before initFilter and start; the music click handler repeats
		// the same order after release.
		coreThemeSufaceView.setOutputPath(mVideoPath);
		coreThemeSufaceView.setInputPath(mVideoTempPath);
		coreThemeSufaceView.initFilter();
		coreThemeSufaceView.start();
	}

	@SuppressLint("NewApi")
	@Override
	public void initData() {

		// The preview starts before the lists load, so a failure reading the music config does not
		// stop playback.
		initSufaceView();

		// 封面图片
		back.setAdapter(new ImageAdapter(BritenorApplication.getContext(), Integer.parseInt(seconds)));
		// If reading or parsing fails, the error is only printed and the music gallery keeps
		// whatever adapter it had before.
		try {
			// 本地缓存路径
			File mThemeCacheDir = getCachePath();
			String json = getFileData();
			mp3Uri.clear();
			JSONArray jsonArray = new JSONArray(json);
			// Runs one step more than the JSON length so that slot 0 holds the placeholder; for
			// example, 3 JSON entries give 4 items, and entry i reads JSON index i - 1.
			for (int i = 0; i < jsonArray.length() + 1; i++) {
				Mp3Entity obj = new Mp3Entity();
				if (i == 0) {
					obj.setMp3Src(null);
					obj.setMp3Image(null);
					obj.setMp3Name("无配乐");
				} else {
					JSONObject jsonobject = jsonArray.getJSONObject(i - 1);
					// Only the part after the last '/' is kept and joined to the cache Music
					// folder, so "x/y/song.mp3" becomes Theme/Music/song.mp3.
					String[] MusicSrcTemp = jsonobject.getString("MusicSrc")
							.split("/");
					String MusicSrc = mThemeCacheDir + "/Music/"
							+ MusicSrcTemp[MusicSrcTemp.length - 1];
					String[] MusicPicSrcTemp = jsonobject
							.getString("MusicPicSrc").split("/");
					String MusicPicSrc = mThemeCacheDir + "/Music/"
							+ MusicPicSrcTemp[MusicPicSrcTemp.length - 1];
					obj.setMp3Src(MusicSrc);
					obj.setMp3Image(MusicPicSrc);
					obj.setMp3Name(jsonobject.getString("MusicName"));
				}
				mp3Uri.add(obj);
			}
			mp3.setAdapter(new Mp3Adapter(BritenorApplication.getContext(), mp3Uri));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Defaults used before the user picks anything.
		OutVideoPath = mVideoTempPath;
		OutVideoImagePath = path + File.separator + "1.jpg";
	}

	@Override
	public void initEvent() {
		// Returns to capture in video mode and forwards the pending result, as onCreate does on
		// bad input.
		camera_back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CameraVideoActivity.this, CameraActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				intent.putExtra("type", "Video");
				intent.putExtra("Return", Return);
				intent.putExtra("starId", starId);
				intent.putExtra("welfareId", welfareId);
				startActivity(intent);
				finish();
				CameraVideoActivity.this.overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			}
		});

		camera_next.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				// Encoding starts first; pending messages from an earlier press are then removed
				// so two polling loops never run together.
				coreThemeSufaceView.startEncoding(); // 编码导出、耗时处理----

				// 切换Handler消息
				mHandler.removeMessages(HANDLER_ENCODING_START);
				mHandler.removeMessages(HANDLER_ENCODING_PROGRESS);
				mHandler.removeMessages(HANDLER_ENCODING_END);
				// 开始转码
				mHandler.sendEmptyMessage(HANDLER_ENCODING_START);
			}
		});

		// Highlights the music tab in the accent color and shows its box; the cover tab's handler
		// below does the reverse.
		mp3_tab_button.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				mp3_tab_button.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.peiyue), null,
						null, null);
				mp3_tab_button.setTextColor(Color.rgb(39, 216, 182));
				back_tab_button.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.fengmian2), null,
						null, null);
				back_tab_button.setTextColor(Color.WHITE);
				mp3_box.setVisibility(View.VISIBLE);
				back_box.setVisibility(View.GONE);
			}
		});

		mp3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				Mp3Entity mp3MusicSrc = mp3Uri.get(position);
				// 处理未完成前不可以切换配乐
				if (mp3MusicSrc.getMp3Src() != null) {
					if (!isClickItem) {
						isClickItem = true;
						coreThemeSufaceView.release(); // 释放原有的滤镜和音乐
						coreThemeSufaceView.setOrgiMute(true); // 设置是否码播放分离的视频
						coreThemeSufaceView.setMusicPath(mp3MusicSrc
								.getMp3Src()); // 设置背景音乐
						coreThemeSufaceView.initFilter(); // 初始化滤镜和音乐
						coreThemeSufaceView.start(); // 开始或是恢复播放预览
					}

				} else {

					if (!isClickItem) {
						isClickItem = true;
						coreThemeSufaceView.release(); // 释放原有的滤镜和音乐
						coreThemeSufaceView.setOrgiMute(false); // 设置是否码播放分离的视频
						coreThemeSufaceView.setMusicPath(null); // 设置背景音乐
						coreThemeSufaceView.initFilter(); // 初始化滤镜和音乐
						coreThemeSufaceView.start(); // 开始或是恢复播放预览
					}
				}

			}
		});

		// 监听当前选择的是否内容
		mp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// Relies on the view tree built by Mp3Adapter.getView: a LinearLayout whose child
				// 0 is a RelativeLayout holding the ring (0) and the cover (1). Any other layout
				// makes these casts throw ClassCastException. Every visible item is reset before
				// the selected one is marked.
				for (int i = 0; i < parent.getChildCount(); i++) {
					// android.widget.LinearLayout
					RelativeLayout rl = (RelativeLayout) ((LinearLayout) parent
							.getChildAt(i)).getChildAt(0);// android.widget.RelativeLayout
					((ImageView) rl.getChildAt(0)).setVisibility(View.GONE);
					ImageView image = ((ImageView) rl.getChildAt(1));
					image.clearAnimation();
				}

				LinearLayout linear = (LinearLayout) v;
				RelativeLayout rl = ((RelativeLayout) linear.getChildAt(0)); // android.widget.RelativeLayout
				((ImageView) rl.getChildAt(0)).setVisibility(View.VISIBLE);
				ImageView image = ((ImageView) rl.getChildAt(1));
				// One full turn about the centre every 5000 ms; a repeat count of -1 is
				// Animation.INFINITE, so it spins until cleared.
				Animation am = new RotateAnimation(0, 360,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				LinearInterpolator lin = new LinearInterpolator();
				am.setInterpolator(lin);
				am.setDuration(5000);// 设置动画持续时间
				am.setRepeatCount(-1);// 设置重复次数
				image.startAnimation(am);

				CoreTextView text = (CoreTextView) linear.getChildAt(1);
				text.setTextColor(Color.WHITE);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		back_tab_button.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				mp3_tab_button.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.peiyue2), null,
						null, null);
				mp3_tab_button.setTextColor(Color.WHITE);
				back_tab_button.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.fengmian), null,
						null, null);
				back_tab_button.setTextColor(Color.rgb(39, 216, 182));
				mp3_box.setVisibility(View.GONE);
				back_box.setVisibility(View.VISIBLE);
			}
		});

		back.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// Gallery positions start at 0 but frame files start at 1, so position 0 maps to
				// 1.jpg.
				int outI = position + 1;
				OutVideoImagePath = path + File.separator + outI + ".jpg";
				// Visible frames shrink back to 68 while the selected one grows to 136, and its
				// 2px padding shows the white background as a border.
				for (int i = 0; i < parent.getChildCount(); i++) {
					ImageView local_imageview = (ImageView) parent
							.getChildAt(i);
					local_imageview
							.setLayoutParams(new Gallery.LayoutParams(px2px(
									CameraVideoActivity.this, 68),
									px2px(CameraVideoActivity.this, 68)));
					local_imageview.setBackgroundColor(Color.WHITE);
					local_imageview.setPadding(0, 0, 0, 0);
				}

				ImageView image = (ImageView) v;
				image.setLayoutParams(new Gallery.LayoutParams(px2px(
						CameraVideoActivity.this, 136), px2px(
						CameraVideoActivity.this, 136)));
				image.setBackgroundColor(Color.WHITE);
				image.setPadding(2, 2, 2, 2);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	// 配乐信息
	public class Mp3Entity {
		/**
		 * A null Mp3Src marks the "no music" placeholder at index 0.
		 */
		private String Mp3Src;
		private String Mp3Image;
		private String Mp3Name;

		public String getMp3Src() {
			return Mp3Src;
		}

		public void setMp3Src(String mp3Src) {
			Mp3Src = mp3Src;
		}

		public String getMp3Image() {
			return Mp3Image;
		}

		public void setMp3Image(String mp3Image) {
			Mp3Image = mp3Image;
		}

		public String getMp3Name() {
			return Mp3Name;
		}

		public void setMp3Name(String mp3Name) {
			Mp3Name = mp3Name;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Includes the outer activity, so entities from different activity instances never
			// hash or compare equal.
			result = prime * result + getOuterType().hashCode();
			result = prime * result
					+ ((Mp3Image == null) ? 0 : Mp3Image.hashCode());
			result = prime * result
					+ ((Mp3Name == null) ? 0 : Mp3Name.hashCode());
			result = prime * result
					+ ((Mp3Src == null) ? 0 : Mp3Src.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			// Equal only for the same outer activity and matching fields, where two nulls count as
			// a match; this keeps equals consistent with hashCode.
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Mp3Entity other = (Mp3Entity) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (Mp3Image == null) {
				if (other.Mp3Image != null)
					return false;
			} else if (!Mp3Image.equals(other.Mp3Image))
				return false;
			if (Mp3Name == null) {
				if (other.Mp3Name != null)
					return false;
			} else if (!Mp3Name.equals(other.Mp3Name))
				return false;
			if (Mp3Src == null) {
				if (other.Mp3Src != null)
					return false;
			} else if (!Mp3Src.equals(other.Mp3Src))
				return false;
			return true;
		}

		private CameraVideoActivity getOuterType() {
			return CameraVideoActivity.this;
		}
	}

	// 配乐列表
	public class Mp3Adapter extends BaseAdapter {
		private Context context;
		private List<Mp3Entity> mp3uri = null;

		public Mp3Adapter(Context c, List<Mp3Entity> mp3uri) {
			context = c;
			this.mp3uri = mp3uri;

		}

		public int getCount() {
			return mp3uri.size();
		}

		/**
		 * Returns the position rather than the entity; the listeners read mp3Uri directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a fresh view tree on each call without reusing convertView, so the child order
		 * matches what the selection listener casts.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout linear = new LinearLayout(context);
			if (mp3uri != null) {
				linear.setOrientation(LinearLayout.VERTICAL);

				RelativeLayout rl = new RelativeLayout(context);
				rl.setLayoutParams(new RelativeLayout.LayoutParams(
						px2px(CameraVideoActivity.this, 122),
						px2px(CameraVideoActivity.this, 122)));

				// This local shadows the cover gallery field of the same name inside this method.
				ImageView back = new ImageView(context);
				back.setScaleType(ImageView.ScaleType.CENTER_CROP);
				RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(
						px2px(CameraVideoActivity.this, 122),
						px2px(CameraVideoActivity.this, 122));
				backLp.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
				backLp.addRule(RelativeLayout.CENTER_VERTICAL, 1);
				back.setLayoutParams(backLp);
				back.setPadding(0, 0, 0, 0);
				// The ring stays hidden until the item is selected.
				back.setImageResource(R.drawable.musicempty);
				back.setVisibility(View.GONE);
				rl.addView(back, 0);

				ImageView image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(
						px2px(CameraVideoActivity.this, 120),
						px2px(CameraVideoActivity.this, 120));
				imageLp.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
				imageLp.addRule(RelativeLayout.CENTER_VERTICAL, 1);
				image.setLayoutParams(imageLp);

				image.setPadding(0, 0, 0, 0);
				// Loads the cached picture from its file path; the placeholder, which has no
				// image, gets a built-in drawable.
				if (mp3uri.get(position).getMp3Image() != null) {
					Uri uri = Uri.parse(mp3uri.get(position).getMp3Image());
					image.setImageURI(uri);
				} else {
					image.setImageResource(R.drawable.miuscempty);
				}

				rl.addView(image, 1);
				linear.addView(rl, 0);

				CoreTextView text = new CoreTextView(context);
				// The value 17 is Gravity.CENTER, which combines horizontal (1) and vertical (16)
				// centring.
				text.setGravity(17);
				text.setPadding(0, 5, 0, 0);

				text.setText(mp3uri.get(position).getMp3Name());

				linear.addView(text, 1);
			}
			return linear;
		}
	}

	// 封面图片
	public class ImageAdapter extends BaseAdapter {
		private Context context;
		private List<String> uris = new ArrayList<String>();

		private int seconds;

		/**
		 * One item is built for each second of video.
		 */
		public ImageAdapter(Context c, int seconds) {
			context = c;
			this.seconds = seconds;
			init();
		}

		private void init() {
			// Produces 1-based names, so seconds = 3 gives 1.jpg, 2.jpg and 3.jpg under path.
			for (int i = 1; i <= seconds; i++) {
				uris.add(path + File.separator + i + ".jpg");
			}
		}

		public int getCount() {
			return uris.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setLayoutParams(new Gallery.LayoutParams(px2px(
					CameraVideoActivity.this, 68), px2px(
					CameraVideoActivity.this, 68)));
			image.setBackgroundColor(Color.GRAY);
			image.setPadding(0, 0, 0, 0);
			Uri uri = Uri.parse(uris.get(position));
			image.setImageURI(uri);
			return image;
		}
	}// end class ImageAdapter

	// 读文件
	private String getFileData() throws IOException {
		// 获取本地文件列表
		File mThemeCacheDir = getCachePath();
		// Reads the same Theme cache folder that the music and picture paths are joined to.
		String DowloadRes = mThemeCacheDir.getPath()
				+ "/Music/cameraConfig.json";

		InputStream in = new FileInputStream(DowloadRes);
		// The buffer is sized from available() and filled by a single read, then decoded as UTF-8.
		int length = in.available();
		byte[] buffer = new byte[length];
		in.read(buffer);
		String res = EncodingUtils.getString(buffer, "UTF-8");
		return res;
	}

	// 设置CACHE路径
	private File getCachePath() {
		File mThemeCacheDir;
		// Uses external cache only when storage is mounted and the preview view reports it as not
		// removable; otherwise it uses internal cache. coreThemeSufaceView must already be bound
		// by initView.
		if (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())
				&& !coreThemeSufaceView.isExternalStorageRemovable()) {
			mThemeCacheDir = new File(getExternalCacheDir(), "Theme");
		} else {
			mThemeCacheDir = new File(getCacheDir(), "Theme");
		}
		return mThemeCacheDir;
	}

	private void showLoading(int style, String str) {
		// Cancels any earlier dialog so only one is ever shown; the new one cannot be dismissed by
		// the user.
		if (pbarDialog != null) {
			pbarDialog.cancel();
		}
		pbarDialog = new ProgressDialog(this);
		pbarDialog.setProgressStyle(style);
		pbarDialog.setMessage(str);
		pbarDialog.setCancelable(false);
		pbarDialog.show();
	}

	private void hideLoading() {
		if (pbarDialog != null) {
			pbarDialog.cancel();
		}
	}

	public void uninit() {

	}

	@Override
	public void ndkNotify(int type, int what) {
		// The type argument is ignored; only what is forwarded, and nothing is forwarded once
		// finishing.
		if (!this.isFinishing()) {
			mHandler.sendEmptyMessage(what);
		}
	}

	public int px2px(Context context, float dpValue) { // 将dp转换为px
		// The product is cast to int before the integer halving, so 68 at density 1.5 gives 102 /
		// 2 = 51.
		float scale = context.getResources().getDisplayMetrics().density; // 获取手机的缩放比例
		return (int) (dpValue * scale) / 2; // 返回缩放后的大小
	}
}
