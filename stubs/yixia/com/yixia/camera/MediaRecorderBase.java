// Stand-in for the VCamera SDK recorder: a camera that records nothing, so the app's code after recording runs.
// It keeps the recorded parts and their lengths in the MediaObject, and its encoding writes a small video file (an
// MP4 container holding only the length, see StandInVideoFile) at MediaObject.getOutputTempVideoPath(), reporting
// start, progress and completion to the OnEncodeListener on the main thread.
package com.yixia.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.yixia.camera.model.MediaObject;

import java.io.File;
import java.util.List;

public abstract class MediaRecorderBase {

	private static final String TAG = "MediaRecorder";

	/** Time the stand-in encoding takes, in ms, and the steps its progress is reported in. */
	private static final int ENCODE_TIME = 500;

	private static final int ENCODE_STEPS = 10;

	public interface OnErrorListener {

		void onVideoError(int what, int extra);

		void onAudioError(int what, String message);
	}

	public interface OnEncodeListener {

		void onEncodeStart();

		/** progress 0..100 */
		void onEncodeProgress(int progress);

		void onEncodeComplete();

		void onEncodeError();
	}

	protected final Handler mHandler = new Handler(Looper.getMainLooper());

	protected MediaObject mMediaObject;

	protected SurfaceHolder mSurfaceHolder;

	protected OnErrorListener mOnErrorListener;

	protected OnEncodeListener mOnEncodeListener;

	protected boolean mPrepared;

	protected boolean mRecording;

	protected boolean mFrontCamera;

	protected boolean mFlashOn;

	private boolean mEncoding;

	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnEncodeListener(OnEncodeListener l) {
		mOnEncodeListener = l;
	}

	/** Makes the folder and a new MediaObject recording into it. */
	public MediaObject setOutputDirectory(String key, String path) {
		if (key == null || path == null) {
			return null;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mMediaObject = new MediaObject(key, dir.getAbsolutePath());
		return mMediaObject;
	}

	public void setSurfaceHolder(SurfaceHolder holder) {
		mSurfaceHolder = holder;
	}

	/** Starts the (empty) preview. */
	public void prepare() {
		mPrepared = true;
	}

	/** Starts a new part; null when there is nothing to record into. */
	public MediaObject.MediaPart startRecord() {
		if (mMediaObject == null || !mPrepared) {
			if (mOnErrorListener != null) {
				mOnErrorListener.onVideoError(-1, 0);
			}
			return null;
		}
		MediaObject.MediaPart current = mMediaObject.getCurrentPart();
		if (current != null) {
			return current;
		}
		mRecording = true;
		return mMediaObject.buildMediaPart();
	}

	/** Ends the part being recorded and writes its file. */
	public void stopRecord() {
		mRecording = false;
		if (mMediaObject == null) {
			return;
		}
		MediaObject.MediaPart part = mMediaObject.getCurrentPart();
		if (part != null) {
			part.stop();
			StandInVideoFile.write(part.mediaPath, part.duration);
		}
	}

	public void stopPreview() {
		stopRecord();
		mPrepared = false;
	}

	public void release() {
		stopPreview();
		mHandler.removeCallbacksAndMessages(null);
		mEncoding = false;
	}

	/** Joins the parts into getOutputTempVideoPath(), reporting to the OnEncodeListener. */
	public void startEncoding() {
		if (mEncoding) {
			return;
		}
		stopRecord();
		final MediaObject media = mMediaObject;
		if (media == null || media.getMedaParts().isEmpty()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mOnEncodeListener != null) {
						mOnEncodeListener.onEncodeError();
					}
				}
			});
			return;
		}
		mEncoding = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mOnEncodeListener != null) {
					mOnEncodeListener.onEncodeStart();
				}
			}
		});
		for (int i = 1; i <= ENCODE_STEPS; i++) {
			final int progress = i * 100 / ENCODE_STEPS;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mOnEncodeListener != null) {
						mOnEncodeListener.onEncodeProgress(progress);
					}
				}
			}, i * ENCODE_TIME / ENCODE_STEPS);
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mEncoding = false;
				boolean written = StandInVideoFile.write(media.getOutputTempVideoPath(), media.getDuration());
				if (VCamera.isDebugMode()) {
					Log.d(TAG, "encoded (stand-in) " + media.getOutputTempVideoPath() + " " + written);
				}
				if (mOnEncodeListener != null) {
					if (written) {
						mOnEncodeListener.onEncodeComplete();
					} else {
						mOnEncodeListener.onEncodeError();
					}
				}
			}
		}, ENCODE_TIME + 1);
	}

	public boolean isFrontCamera() {
		return mFrontCamera;
	}

	/** facing: Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT. */
	public void switchCamera(int facing) {
		mFrontCamera = facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	public boolean isFlashMode() {
		return mFlashOn;
	}

	/** Turns the (pretend) flash on or off; returns the new state. */
	public boolean toggleFlashMode() {
		mFlashOn = !mFlashOn;
		return mFlashOn;
	}

	/** Focus "succeeds" at once; the callback gets a null Camera. */
	public boolean manualFocus(final Camera.AutoFocusCallback callback, List<Camera.Area> focusAreas) {
		if (!mPrepared) {
			return false;
		}
		if (callback != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onAutoFocus(true, null);
				}
			});
		}
		return true;
	}
}
