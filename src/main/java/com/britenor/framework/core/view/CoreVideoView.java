/*
 * Wraps VideoView's prepared and completion callbacks with its own, so it can start and loop by
 * itself while still calling the listeners the owner registers. init reads two boolean XML
 * attributes and installs the wrappers on the base class. The overridden setters only store the
 * owner's listener, which the wrappers then call. release stops playback and logs any error
 * instead of throwing.
 */
package com.britenor.framework.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.seltario.frame.R;

/**
 * VideoView with two options (styleable BritenorVideoView): onstart plays as soon as the video
 * is prepared, onloop plays it again when it ends. Both are off unless set in XML. The owner's
 * prepared and completion listeners are still called.
 */
public class CoreVideoView extends VideoView {

	/**
	 * Read only in init from XML and with no setter, so a view built in code keeps both false.
	 */
	private boolean onStart = false;
	private boolean onLoop = false;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;

	public CoreVideoView(Context context) {
		super(context);
		init(context, null);
	}

	public CoreVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CoreVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BritenorVideoView);
			onStart = a.getBoolean(R.styleable.BritenorVideoView_onstart, false);
			onLoop = a.getBoolean(R.styleable.BritenorVideoView_onloop, false);
			a.recycle();
		}
		// super is needed here because this class's own setter only stores a listener and would
		// never reach the base view.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (onStart) {
					start();
				}
				if (preparedListener != null) {
					preparedListener.onPrepared(mp);
				}
			}
		});
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The owner's completion listener runs before the restart, so it sees the end of
				// every pass.
				if (completionListener != null) {
					completionListener.onCompletion(mp);
				}
				if (onLoop) {
					// Rewinds to the start and plays again after every completion while onLoop is
					// set.
					seekTo(0);
					start();
				}
			}
		});
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		completionListener = l;
	}

	/**
	 * Stops playback and frees the player; setVideoPath can be called again afterwards.
	 */
	public void release() {
		try {
			stopPlayback();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
