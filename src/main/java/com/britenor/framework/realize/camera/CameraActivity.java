/*
 * Records short video clips with a native recorder, showing the camera preview on a surface, a
 * segmented progress bar, tap-to-focus, and buttons for switching camera, flash, deleting clips
 * and finishing. Each press of the record button alternates between startRecord and stopRecord,
 * which share the isReader flag that blocks camera switching, deleting and encoding while
 * recording. A Handler repaints progress every 30 ms while recording and stops the recording at
 * ten seconds. When encoding completes, one JPEG per second of video is saved into the videoPath
 * folder and CameraVideoActivity is started with the media object, paths and frame count,
 * forwarding its result to this activity's caller.
 */
package com.britenor.framework.realize.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.core.view.CoreSurfaceView;
import com.britenor.framework.realize.camera.view.CoreProgressView;
import com.britenor.framework.standard.BritenorActivity;
import com.britenor.framework.utils.tools.ConvertToTools;
import com.britenor.framework.utils.tools.DeviceTools;
import com.seltario.frame.R;
import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.MediaRecorderNative;
import com.yixia.camera.MediaRecorderSystem;
import com.yixia.camera.VCamera;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.FileUtils;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 视频录制Activity
 * 
 */
@TargetApi(5)
@SuppressLint("ClickableViewAccessibility")
public class CameraActivity extends BritenorActivity
		implements MediaRecorderBase.OnErrorListener,
		MediaRecorderBase.OnEncodeListener {
		
	/**
	 * True while a segment is being recorded; startRecord sets it only when the recorder returns a
	 * part, and stopRecord clears it. The switch, delete and finish buttons refuse to act while it
	 * is true.
	 */
	private boolean isReader = false;
		
	/** 短视频最大录制时间 */
	public static final int RECORD_TIME_MAX = 10 * 1000; // 10 second max
	/** 短视频最小录制时间 */
	public static final int RECORD_TIME_MIN = 3 * 1000; // 3 second

	/** 刷新进度条 */
	private static final int HANDLE_INVALIDATE_PROGRESS = 0;
	/** 延迟拍摄停止 */
	private static final int HANDLE_STOP_RECORD = 1;
	/** 隐藏焦点 */
	private static final int HANDLE_HIDE_RECORD_FOCUS = 2;
	/** 对焦动画 */
	private Animation mFocusAnimation;
	/** 视频Object */
	private MediaObject mMediaObject;
	/** 视频录制 */
	private MediaRecorderBase mMediaRecorder;
	/** 是否释放完成 */
	private volatile boolean mReleased;
	/**
	 * Encoding dialog, created by showLoad, updated by onEncodeProgress, and closed in
	 * onEncodeError or onDestroy.
	 */
	private ProgressDialog pbarDialog;
	
	///////////////////////////////////////////////////////////////
	private ImageButton camera_close;
	private ImageButton camera_transformation;
	private Button camera_flash;
	private Button camera_button_on;
	private ImageButton image_view_preview;
	private ImageView record_focusing;
	private ImageButton image_success;
	private CoreSurfaceView camera_surface;
	private CoreProgressView camera_progressBar;
	///////////////////////////////////////////////////////////////
	private MediaPlayer mediaPlayer;
	/**
	 * Clock-based string passed with videoPath to setOutputDirectory when the recorder is built.
	 */
	private String key;
	/**
	 * Video cache path plus a timestamp; it is the recorder's output directory and also the folder
	 * that onEncodeComplete writes numbered JPEG frames into.
	 */
	private String videoPath;
	/////////////////////////////////////////////////////////////////
	private String Return = "";
	/////////////////////////////////////////////////////////////////
	private String starId = "0";
	/**
	 * onCreate overwrites these defaults with the intent extras, which may be null; the ids are
	 * echoed in the close result and passed on to CameraVideoActivity.
	 */
	private String welfareId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.com_britenor_frame_realize_activity_camera);
		Intent  intent = getIntent();
		Return = intent.getStringExtra("Return");
		starId = intent.getStringExtra("starId");
		welfareId = intent.getStringExtra("welfareId");
		// key and videoPath are taken once per creation, so each activity instance gets its own
		// output folder; the recorder itself is only created later, in onResume.
		this.key = String.valueOf(System.currentTimeMillis());
		this.videoPath = VCamera.getVideoCachePath() + String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 初始化组件、数据和事件
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Views are looked up and listeners attached on every start, not only the first;
		// tabInitVideo then resets button images and progress colours.
		this.initView(); // 初始化组件
		this.initData(); // 初始化数据
		this.initEvent(); // 初始化事件
		this.tabInitVideo();
	}

	/**
	 * 跳转时重新执行
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("xxz", "onRestart");
	}

	/**
	 * Activity回到前台
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("xxz", "onResume");
		// The filter parser is freed before it is initialised, so a repeated resume does not stack
		// parsers; any failure is only printed.
		try {
			UtilityAdapter.freeFilterParser();
			UtilityAdapter.initFilterParser();
			
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		// The first resume creates and prepares the recorder; later resumes re-prepare the
		// existing one and give the kept media object back to the progress bar, so earlier
		// segments are still drawn.
		if (mMediaRecorder == null) {
			initMediaRecorder();
		} else {
			mMediaRecorder.prepare();
			camera_progressBar.setData(mMediaObject);
		}
		this.tabInitVideo();
		this.checkStatus();
	}

	/**
	 * Activity暂停
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("xxz", "onPause");
		// Any segment being recorded is closed before the preview stops.
		stopRecord();
		try {
			UtilityAdapter.freeFilterParser();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		// The preview is stopped only when a recorder exists and mReleased is false; the flag is
		// cleared afterwards.
		if (!mReleased && null != mMediaRecorder) {
			mMediaRecorder.stopPreview();
		}
		mReleased = false;
	}

	/**
	 * Activity停止
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("xxz", "onStop");
	}

	/**
	 * Activity关闭
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("xxz", "onDestroy");
		// Releases the recorder, the media player if one exists, and any open encoding dialog.
		if (null != mMediaRecorder)
			mMediaRecorder.release();
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (pbarDialog != null) {
			pbarDialog.cancel();
			pbarDialog.dismiss();
		}
	}

	/**
	 * 初始化拍摄
	 */
	private void initMediaRecorder() {
		// Must run after initView because it binds the recorder to camera_surface's holder;
		// onStart runs before onResume, so the view is already found.
		mMediaRecorder = new MediaRecorderNative(CameraActivity.this);
		mMediaRecorder.setOnErrorListener(CameraActivity.this);
		mMediaRecorder.setOnEncodeListener(CameraActivity.this);
		// The cache directory is created when FileUtils does not find it, before
		// setOutputDirectory builds the MediaObject that collects the recorded parts.
		File f = new File(VCamera.getVideoCachePath());
		if (!FileUtils.checkFile(f)) {
			f.mkdirs();
		}
		mMediaObject = mMediaRecorder.setOutputDirectory(key, videoPath);
		mMediaRecorder.setSurfaceHolder(camera_surface.getHolder());
		mMediaRecorder.prepare();
	}

	@Override
	public void initView() {
		record_focusing = (ImageView) findViewById(R.id.record_focusing);
		camera_close = (ImageButton) findViewById(R.id.camera_close);
		camera_button_on = (Button) findViewById(R.id.camera_button_on);
		camera_surface = (CoreSurfaceView) findViewById(R.id.camera_surface);
		// The surface spans the screen width with height width / 2 * 3; integer division halves
		// first, so a 1081 px width gives 540 * 3 = 1620 px rather than 1621.
		ViewGroup.LayoutParams lp = camera_surface.getLayoutParams();
		lp.width = DeviceTools.getScreenWidth(this);
		lp.height = lp.width / 2 * 3;
		camera_surface.setLayoutParams(lp);
		camera_transformation = (ImageButton) findViewById(R.id.camera_transformation);
		camera_flash = (Button) findViewById(R.id.camera_flash);
		image_view_preview = (ImageButton) findViewById(R.id.image_view_preview);
		image_success = (ImageButton) findViewById(R.id.image_success);
		camera_progressBar = (CoreProgressView) findViewById(R.id.camera_progressBar);
		// The progress bar gets the same ten-second limit that the Handler enforces.
		camera_progressBar.setMaxDuration(RECORD_TIME_MAX);		
	}

	@Override
	public void initData() {
	}
	
	/**
	 * 设置默认的主题
	 */
	private void tabInitVideo() {
		// paisp_3 is the idle record-button image, which stopRecord also restores; every progress
		// paint uses title_background_color2 except setThreePaint, which uses
		// title_background_color1.
		camera_button_on.setBackgroundResource(R.drawable.paisp_3);
		image_view_preview.setImageResource(R.drawable.shancbu);
		camera_progressBar.setProgressPaint(R.color.title_background_color2);
		camera_progressBar.setActiveBackground(R.color.title_background_color2);
		camera_progressBar.setPausePaint(R.color.title_background_color2);
		camera_progressBar.setRemovePaint(R.color.title_background_color2);
		camera_progressBar.setThreePaint(R.color.title_background_color1);
		camera_progressBar.setOverflowPaint(R.color.title_background_color2);
		this.checkStatus();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void initEvent() {
		// Tap-to-focus is attached only when DeviceTools.hasICS is true, because checkCameraFocus
		// relies on Camera.Area focus areas.
		if (DeviceTools.hasICS()) {
			camera_surface.setOnTouchListener(mOnSurfaveViewTouchListener);
		}
		camera_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel result: empty paths, error code -1 and result code 200 go back to the
				// caller, with the ids unchanged.
				Intent intent=new Intent();
				intent.putExtra("OutVideoPath", "");
				intent.putExtra("OutVideoImagePath", "");
				intent.putExtra("OutErrorCode", -1);
				intent.putExtra("OutErrorMessage", "用户关闭了拍照功能");
				intent.putExtra("OutStarId", starId);
				intent.putExtra("OutWelfareId", welfareId);
				CameraActivity.this.setResult(200, intent);
				CameraActivity.this.finish();
			}
		});
		camera_transformation.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			public void onClick(View v) {
				// Switching is refused while recording; otherwise the recorder toggles between
				// back and front cameras.
				if (isReader) {
					Toast.makeText(CameraActivity.this, "请暂停或停止后再切换摄像头！",
							Toast.LENGTH_LONG).show();
				} else {
					if (mMediaRecorder.isFrontCamera()) {
						mMediaRecorder.switchCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
					} else {
						mMediaRecorder.switchCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
					}
				}
			}
		});

		camera_flash.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both branches call toggleFlashMode; only the label chosen depends on the flash
				// mode before the toggle.
				if (mMediaRecorder.isFlashMode()) {
					mMediaRecorder.toggleFlashMode();
					camera_flash.setText("打开");
				} else {
					mMediaRecorder.toggleFlashMode();
					camera_flash.setText("自动");
				}
			}
		});

		camera_button_on.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One button both starts and stops, so each pair of presses adds one segment to
				// the media object.
				if (mMediaRecorder != null) {
					if (isReader) {
						stopRecord();
					} else {
						startRecord();
					}
				}
			}
		});
		image_view_preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isReader) {
					// Deleting is only allowed while stopped; on success the finish and delete
					// buttons are hidden because no recorded time remains.
					if (cancelDelete()) {
						image_success.setVisibility(View.GONE);
						image_view_preview.setVisibility(View.GONE);
					} else {
						Toast.makeText(CameraActivity.this, "删除失败，请重新删除！",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(BritenorApplication.getContext(),
							"请停止后再进行回删操作！", Toast.LENGTH_LONG).show();
				}
			}
		});

		image_success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isReader) {
					// initMediaRecorder registers this activity as the recorder's encode listener,
					// so the results of startEncoding arrive in the onEncode methods below.
					mMediaRecorder.startEncoding();
				} else {
					Toast.makeText(BritenorApplication.getContext(),
							"请停止后再进行下一步操作！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void uninit() {
	}

	///////////////////////////////////////////////////////////////////////

	/**
	 * 开始拍摄
	 */
	private void startRecord() {
		// A null part means no segment started; the state stays stopped and the user is told to
		// reopen the screen.
		MediaObject.MediaPart part = mMediaRecorder.startRecord();
		if (part == null) {
			isReader = false;
			Toast.makeText(getApplicationContext(), "拍照出现问题，请重新打开。",
					Toast.LENGTH_LONG).show();
		} else {
			camera_progressBar.setActiveBackground(R.color.title_background_color1);
			camera_progressBar.setData(mMediaObject);
			// Repainting starts at once, and an automatic stop is scheduled for the time left:
			// with 4,000 ms already recorded, the stop fires 6,000 ms later. Removing earlier
			// messages first keeps only one pending stop and one repaint chain.
			if (mHandler != null) {
				mHandler.removeMessages(HANDLE_INVALIDATE_PROGRESS);
				mHandler.sendEmptyMessage(HANDLE_INVALIDATE_PROGRESS);
				mHandler.removeMessages(HANDLE_STOP_RECORD);
				mHandler.sendEmptyMessageDelayed(HANDLE_STOP_RECORD, RECORD_TIME_MAX- mMediaObject.getDuration());
			}
			if (mMediaRecorder instanceof MediaRecorderSystem) {
				// 系统相机录制时隐藏切换摄像头按钮
				camera_transformation.setVisibility(View.GONE);
			}
			// paisp_2 marks the recording state on the button.
			camera_button_on.setBackgroundResource(R.drawable.paisp_2);
			isReader = true;
		}
	}
		
	/**
	 * 拍摄暂停
	 */
	private void stopRecord() {
		// Also called from onPause and from the Handler; it cancels the pending automatic stop and
		// refreshes the finish and delete buttons. The repaint chain ends on its own because
		// isReader is now false.
		if (mMediaRecorder != null) {
			camera_progressBar.setActiveBackground(R.color.title_background_color2);
			camera_button_on.setBackgroundResource(R.drawable.paisp_3);
			isReader = false;
			mMediaRecorder.stopRecord();
			mHandler.removeMessages(HANDLE_STOP_RECORD);
			checkStatus();
		}
	}
	
	/**
	 * 删除上次提交
	 */
	private boolean cancelDelete() {	
		// Removes parts from last to first, passing true to removePart for each; it returns false
		// only when there is no media object or no part list, so an empty list still counts as
		// success.
		if (mMediaObject != null) {
			LinkedList<MediaObject.MediaPart> part = mMediaObject.getMedaParts();
			if (part != null) {
				// Always true for a list.
				if (part.size() >= 0) {	
					for(int i=part.size()-1;i>=0;i--){
						mMediaObject.removePart(part.get(i), true);
					}		
				}
			}else{
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns the recorded duration in ms, or 0 while finishing or when there is no media object.
	 * The finish and delete buttons show for any duration above 3,000 ms, including at or past the
	 * maximum, and hide otherwise: 2,500 ms or exactly 3,000 ms hides them, and 3,500 ms shows
	 * them.
	 */
	private int checkStatus() {
		int duration = 0;
		if (!isFinishing() && mMediaObject != null) {
			duration = mMediaObject.getDuration();
			if (duration < RECORD_TIME_MAX) {
				if (duration > RECORD_TIME_MIN) {
					image_success.setVisibility(View.VISIBLE);
					image_view_preview.setVisibility(View.VISIBLE);
				} else {					
					image_success.setVisibility(View.GONE);
					image_view_preview.setVisibility(View.GONE);
				}
			} else {
				image_success.setVisibility(View.VISIBLE);
				image_view_preview.setVisibility(View.VISIBLE);
			}
		}
		return duration;
	}

	/**
	 * 对焦
	 * 
	 * @param event
	 */
	@SuppressLint("NewApi")
	@TargetApi(14)
	private boolean checkCameraFocus(MotionEvent event) {
		// Hiding the ring first lets a new tap restart its animation.
		record_focusing.setVisibility(View.GONE);
		float x = event.getX();
		float y = event.getY();

		float touchMajor = event.getTouchMajor();
		float touchMinor = event.getTouchMinor();

		int surfaceWidth = camera_surface.getWidth();
		int surfaceHeight = camera_surface.getHeight();
		// Each edge maps pixel p to p * 2000 / size - 1000. On a 1080 px wide surface, a tap at x
		// = 540 with touchMajor 40 gives left 520 * 2000 / 1080 - 1000 = -37 and right 37.
		Rect touchRect = new Rect((int) ((x - touchMajor / 2) * 2000 / surfaceWidth - 1000),
				(int) ((y - touchMinor / 2) * 2000 / surfaceHeight - 1000),
				(int) ((x + touchMajor / 2) * 2000 / surfaceWidth - 1000),
				(int) ((y + touchMinor / 2) * 2000 / surfaceHeight - 1000));
		// Maps view pixels into the -1000..1000 space that Camera.Area expects and clamps all
		// four sides to it.
		if (touchRect.right > 1000) {
			touchRect.right = 1000;
		}
		if (touchRect.bottom > 1000) {
			touchRect.bottom = 1000;
		}
		if (touchRect.left < -1000) {
			touchRect.left = -1000;
		}
		if (touchRect.top < -1000) {
			touchRect.top = -1000;
		}

		// One area with weight 1000; the callback hides the ring once autofocus finishes, whether
		// or not it succeeded.
		ArrayList<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
		focusAreas.add(new Camera.Area(touchRect, 1000));
		if (!mMediaRecorder.manualFocus(new Camera.AutoFocusCallback() {

			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				record_focusing.setVisibility(View.GONE);

			}
		}, focusAreas)) {
			record_focusing.setVisibility(View.GONE);
		}

		// The ring is a 100 dp square centred on the tap. If it is 300 px on a 1080 px screen, a
		// tap at x = 1000 gives left 850, which is clamped to 1080 - 300 = 780. top is capped at
		// screen width minus the ring size.
		int mFocusWidth = ConvertToTools.dipToPX(this, 100);
		int mWindowWidth = DeviceTools.getScreenWidth(this);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) record_focusing
				.getLayoutParams();
		int left = (int) x - mFocusWidth / 2;
		int top = (int) y - mFocusWidth / 2;
		if (left < 0) {
			left = 0;
		} else if (left + mFocusWidth > mWindowWidth) {
			left = mWindowWidth - mFocusWidth;
		}
		if (top + mFocusWidth > mWindowWidth) {
			top = mWindowWidth - mFocusWidth;
		}

		lp.leftMargin = left;
		lp.topMargin = top;
		record_focusing.setLayoutParams(lp);
		record_focusing.setVisibility(View.VISIBLE);

		// The animation is loaded once and reused; a hide message 3.5 s later removes the ring if
		// the focus callback has not already done so.
		if (mFocusAnimation == null) {
			mFocusAnimation = AnimationUtils.loadAnimation(this,
					R.anim.anim_record_focus);
		}
		record_focusing.startAnimation(mFocusAnimation);
		mHandler.sendEmptyMessageDelayed(HANDLE_HIDE_RECORD_FOCUS, 3500);
		return true;
	}
	

	/**
	 * 对焦事件处理
	 */
	private View.OnTouchListener mOnSurfaveViewTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.e("xxz", "on focus 1 ");
			// Once a recorder exists, every touch is consumed, but only ACTION_DOWN triggers
			// focusing.
			if (mMediaRecorder == null) {
				return false;
			}
			Log.e("xxz", "on focus 2 ");
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:		
				if(checkCameraFocus(event)){
					
				}
				break;
			default:
				break;
			}
			return true;
		}
	};	
		
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_HIDE_RECORD_FOCUS:		//隐藏焦点框
				if (record_focusing != null) {
					record_focusing.setVisibility(View.GONE);
				}
				break;
			case HANDLE_INVALIDATE_PROGRESS:	//更新进度
				Log.i("xxz", "HANDLE_INVALIDATE_PROGRESS");
				// Reaching the maximum stops recording and starts encoding directly. Otherwise the
				// bar is redrawn and, while recording, the next tick is queued 30 ms later, about
				// 33 times a second.
				if (mMediaRecorder == null || isFinishing()) {
					return;
				}
				if (mMediaObject.getDuration() >= RECORD_TIME_MAX) {
					/** 停止录制 */
					stopRecord();
					/** 开始合成视频 */
					mMediaRecorder.startEncoding();
				} else {
					if (camera_progressBar != null) {
						camera_progressBar.invalidate();
					}
					if (isReader) {
						this.sendEmptyMessageDelayed(
								HANDLE_INVALIDATE_PROGRESS, 30);
					}
				}
				// The finish and delete buttons are refreshed on every tick, so they appear as
				// soon as the minimum length is passed.
				checkStatus();
				break;
			}
		}
	};
	
	///////////////////////////////////////////////////////////////////////
	
	@Override
	public void onEncodeStart() {
		// Horizontal style, so onEncodeProgress can fill the bar.
		showLoad(ProgressDialog.STYLE_HORIZONTAL, "视频处理中，请稍后…");
	}
	
	@Override
	public void onEncodeProgress(int progress) {
		if (pbarDialog != null)
			pbarDialog.setProgress(progress);
	}
	
	/**
	 * Creates a new dialog on every call, with the given style and message, that the back key
	 * cannot cancel.
	 */
	private void showLoad(int style, String message) {
		if (pbarDialog != null)
			pbarDialog = null;
		pbarDialog = new ProgressDialog(this);
		pbarDialog.setProgressStyle(style);
		pbarDialog.setMessage(message);
		pbarDialog.setCancelable(false);
		pbarDialog.show();
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onEncodeComplete() {
		// The duration of the encoded temporary file comes back as text in ms; Integer.valueOf
		// throws if it is missing or not a number.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(mMediaObject.getOutputTempVideoPath());
		String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		int seconds = Integer.valueOf(time);
		// The loop below reads one frame per second, so this count is duration in milliseconds
		// / 1000, one per second.
		int numberOfFrames = seconds / 1000;  
		
		Log.e("xxz", "CameraActivity: time -" + time + ", seconds - " + numberOfFrames);
		// seconds is reused to count the frames actually written, starting from zero.
		seconds = 0;
		// 每秒截取一帧保存为图片，失败即停止
		for (int i = 1; i <= numberOfFrames; i++) { 
            // Frame i is taken at i seconds, given in microseconds, from the nearest sync frame;
            // 7,400 ms of video writes 1.jpg to 7.jpg. Any exception, including a null bitmap,
            // ends the loop and keeps the count reached so far.
            Bitmap bitmap = retriever.getFrameAtTime(i * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);  
            String path = videoPath + File.separator + i + ".jpg";  
            try {
            	FileOutputStream fos = new FileOutputStream(path);         	
            	bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);  
            	fos.close(); 
                bitmap.recycle();
                seconds++;
            } catch (Exception e) {                
            	break;
            } 
        }
		
		// FLAG_ACTIVITY_FORWARD_RESULT sends CameraVideoActivity's result to whoever started this
		// activity, which then finishes. The caller's extras are carried over and extended with
		// the media object, output path, frame count and folder.
		Intent intent = new Intent(this, CameraVideoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		Bundle bundle = getIntent().getExtras();
		if (bundle == null)
			bundle = new Bundle();
		bundle.putSerializable("media_object",mMediaObject);
		bundle.putString("output", mMediaObject.getOutputTempVideoPath());
		bundle.putString("seconds", String.valueOf(seconds));
		bundle.putString("path", videoPath);
		bundle.putString("Return", Return);		
		intent.putExtra("starId", starId);
		intent.putExtra("welfareId", welfareId);
		intent.putExtras(bundle);		
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.anim_activity_open_left,
				R.anim.anim_activity_open_right);
	}
	
	@Override
	public void onEncodeError() {
		// Closes the dialog so the user can record or retry; the recorded parts are kept.
		if (pbarDialog != null)
			pbarDialog.dismiss();
		Toast.makeText(this, "错误", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onVideoError(int what, int extra) {
		// Recorder video and audio errors are only logged; recording state is not changed here.
		Log.i("xxz", "onVideoError:" + what + "," + extra);
	}
	
	@Override
	public void onAudioError(int what, String message) {
		Log.i("xxz", "onAudioError:" + what + "," + message);
	}
}
