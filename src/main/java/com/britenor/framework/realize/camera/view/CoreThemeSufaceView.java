/*
 * Keeps the preview's paths and flags as plain fields and drives two looping MediaPlayers from
 * them. initFilter releases any old players, then prepares the video (on the surface, if there is
 * one) and the music synchronously, bracketing the work with notices posted to the hosting
 * context. start plays what was prepared and remembers that playing was asked for. The surface
 * callbacks attach a new surface to the video player and resume it if playing was requested, and
 * pause and detach it when the surface is destroyed. Leaving the window releases both players.
 */
package com.britenor.framework.realize.camera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import com.britenor.framework.core.view.CoreSurfaceView;
import com.britenor.framework.utils.tools.DeviceTools;
import com.yixia.camera.model.MediaObject;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Preview of a recorded video with its chosen background music, played in a loop with the
 * platform MediaPlayer. The call order used by CameraVideoActivity is: set the paths, initFilter
 * (prepare), start (play); release before choosing other music. While preparing it reports 0
 * and when ready 1 to the hosting activity through UtilityAdapter.OnNativeListener.ndkNotify,
 * as the native previewer does. startEncoding writes the video to the output path.
 */
public class CoreThemeSufaceView extends CoreSurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "CoreThemeSufaceView";
	/** ndkNotify what: preview being prepared / ready */
	private static final int NOTIFY_PREPARING = 0;
	private static final int NOTIFY_READY = 1;

	private MediaObject mMediaObject;
	private String mOutputPath;
	private String mInputPath;
	private String mMusicPath;
	/**
	 * Read only by initFilter, so a change takes effect at the next initFilter.
	 */
	private boolean mOrgiMute = false;

	private MediaPlayer mVideoPlayer;
	private MediaPlayer mMusicPlayer;
	/**
	 * The current surface holder, set in surfaceCreated and cleared in surfaceDestroyed; while
	 * null, the video is neither shown nor started.
	 */
	private SurfaceHolder mHolder;
	/**
	 * Remembers a start() call so surfaceCreated can begin the video when the surface arrives
	 * later; release clears it.
	 */
	private boolean mPlayRequested = false;

	public CoreThemeSufaceView(Context context) {
		super(context);
		init();
	}

	public CoreThemeSufaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CoreThemeSufaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The surface callbacks are registered once, on every constructor path.
		getHolder().addCallback(this);
	}

	public void setMediaObject(MediaObject mediaObject) {
		this.mMediaObject = mediaObject;
	}

	public void setOutputPath(String outputPath) {
		this.mOutputPath = outputPath;
	}

	public void setInputPath(String inputPath) {
		this.mInputPath = inputPath;
	}

	/**
	 * true mutes the recording's own sound (a music track plays instead).
	 */
	public void setOrgiMute(boolean mute) {
		this.mOrgiMute = mute;
	}

	/**
	 * Background music file, or null for none.
	 */
	public void setMusicPath(String musicPath) {
		this.mMusicPath = musicPath;
	}

	/**
	 * Prepares the video and music players. Reports "preparing", then "ready" once done (also
	 * when a file can't be played, so the screen is not left waiting).
	 */
	public void initFilter() {
		notifyHost(NOTIFY_PREPARING);
		// Players from an earlier initFilter are freed first, so a second call with new paths
		// replaces them.
		releasePlayers();
		if (mInputPath != null && new File(mInputPath).isFile()) {
			try {
				mVideoPlayer = new MediaPlayer();
				mVideoPlayer.setDataSource(mInputPath);
				mVideoPlayer.setLooping(true);
				if (mHolder != null) {
					mVideoPlayer.setDisplay(mHolder);
				}
				// prepare() is synchronous, so initFilter blocks its calling thread until both
				// files are ready or have failed.
				mVideoPlayer.prepare();
				// The volume is set once here and stays for the life of this player.
				float volume = mOrgiMute ? 0f : 1f;
				mVideoPlayer.setVolume(volume, volume);
			} catch (Exception e) {
				Log.e(TAG, "video preview failed: " + e);
				// A failed video leaves mVideoPlayer null, so start and the surface callbacks skip
				// it, while the music is still prepared.
				releaseVideoPlayer();
			}
		}
		if (mMusicPath != null && new File(mMusicPath).isFile()) {
			try {
				mMusicPlayer = new MediaPlayer();
				mMusicPlayer.setDataSource(mMusicPath);
				mMusicPlayer.setLooping(true);
				mMusicPlayer.prepare();
			} catch (Exception e) {
				Log.e(TAG, "music preview failed: " + e);
				releaseMusicPlayer();
			}
		}
		notifyHost(NOTIFY_READY);
	}

	/**
	 * Starts or resumes the preview (the video waits for its surface if it isn't there yet).
	 */
	public void start() {
		mPlayRequested = true;
		try {
			// Without a surface, the video is left for surfaceCreated to start, since
			// mPlayRequested is already set.
			if (mVideoPlayer != null && mHolder != null && !mVideoPlayer.isPlaying()) {
				mVideoPlayer.start();
			}
			if (mMusicPlayer != null && !mMusicPlayer.isPlaying()) {
				// Music that isn't playing is started from its beginning.
				mMusicPlayer.seekTo(0);
				mMusicPlayer.start();
			}
		} catch (IllegalStateException e) {
			Log.e(TAG, "start failed: " + e);
		}
	}

	/**
	 * Stops the preview and frees the players; paths and options are kept.
	 */
	public void release() {
		mPlayRequested = false;
		releasePlayers();
	}

	/**
	 * Writes the recorded video to the output path (a copy when input and output differ). The
	 * sound track is not re-mixed: mixing needs the native encoder.
	 */
	public void startEncoding() {
		if (mInputPath == null || mOutputPath == null) {
			return;
		}
		File in = new File(mInputPath);
		File out = new File(mOutputPath);
		// Nothing is written when the input is missing or is the same file as the output.
		if (!in.isFile() || in.getAbsolutePath().equals(out.getAbsolutePath())) {
			return;
		}
		File parent = out.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(in);
			os = new FileOutputStream(out);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} catch (IOException e) {
			Log.e(TAG, "encoding failed: " + e);
			closeQuietly(os);
			// A partial copy is deleted after an I/O failure.
			out.delete();
		} finally {
			closeQuietly(is);
			closeQuietly(os);
		}
	}

	@SuppressLint("NewApi")
	public boolean isExternalStorageRemovable() {
		// Gingerbread and later ask the platform directly; older versions treat the 'removed'
		// storage state as removable.
		if (DeviceTools.hasGingerbread()) {
			return Environment.isExternalStorageRemovable();
		}
		return "removed".equals(Environment.getExternalStorageState());
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		if (mVideoPlayer != null) {
			try {
				mVideoPlayer.setDisplay(holder);
				// Resumes only when start() was called and not followed by release().
				if (mPlayRequested && !mVideoPlayer.isPlaying()) {
					mVideoPlayer.start();
				}
			} catch (Exception e) {
				Log.e(TAG, "surface attach failed: " + e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared first, so a start() during teardown won't start the video without a surface.
		mHolder = null;
		if (mVideoPlayer != null) {
			try {
				if (mVideoPlayer.isPlaying()) {
					mVideoPlayer.pause();
				}
				// The player is kept and only detached, so a later surface can take it up in
				// surfaceCreated.
				mVideoPlayer.setDisplay(null);
			} catch (Exception e) {
				Log.e(TAG, "surface detach failed: " + e);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Frees both players whenever the view leaves its window, whether or not the owner called
		// release.
		release();
		super.onDetachedFromWindow();
	}

	private void notifyHost(final int what) {
		final Context context = getContext();
		// Only a hosting context that implements the listener is told. post delivers the calls on
		// the main thread in order, so when initFilter runs on the main thread both notices arrive
		// after it returns.
		if (context instanceof UtilityAdapter.OnNativeListener) {
			post(new Runnable() {
				@Override
				public void run() {
					((UtilityAdapter.OnNativeListener) context).ndkNotify(0, what);
				}
			});
		}
	}

	private void releasePlayers() {
		releaseVideoPlayer();
		releaseMusicPlayer();
	}

	private void releaseVideoPlayer() {
		if (mVideoPlayer != null) {
			try {
				// Exceptions from release are ignored, and the field is nulled either way, so
				// later calls see no player.
				mVideoPlayer.release();
			} catch (Exception ignored) {
			}
			mVideoPlayer = null;
		}
	}

	private void releaseMusicPlayer() {
		if (mMusicPlayer != null) {
			try {
				mMusicPlayer.release();
			} catch (Exception ignored) {
			}
			mMusicPlayer = null;
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
