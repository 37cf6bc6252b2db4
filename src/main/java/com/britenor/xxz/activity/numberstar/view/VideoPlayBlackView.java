/*
 * Inflates a fixed layout whose three children stand for the control's states: the idle play icon,
 * the loading spinner, and the progress toggle shown while playing. Each public method only
 * switches their visibility or forwards to the toggle, so the caller drives the sequence: a click
 * on the icon, the spinner while loading, setloadingGoneStartVideo, then setToggleProgress until
 * 100 hides the toggle.
 */
package com.britenor.xxz.activity.numberstar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.britenor.xxz.R;

/**
 * 明星语音播放控件的深色版本（放在标题栏里）。它只负责显示：播放图标、加载圈和带进度的播放/暂停按钮；
 * 下载和播放由 VideoPlayView 与 MediaPlayerManager 完成，加载圈和播放图标通过 getProgressBar/getImgPlay
 * 交给 VideoPlayView.setData 一起切换。
 */
@SuppressLint("InflateParams")
public class VideoPlayBlackView extends LinearLayout {
	private ImageView img_player;
	private ProgressBar img_loading;
	private ProgressToggleBlackButton btn_toggle;

	public VideoPlayBlackView(Context context) {
		super(context);
		init(context);
	}

	public VideoPlayBlackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoPlayBlackView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// With a null parent the layout root's own layout_ attributes are ignored, and addView
		// gives it default LinearLayout params.
		View view = LayoutInflater.from(context).inflate(R.layout.video_play_black_view, null);
		addView(view);
		img_player = (ImageView) view.findViewById(R.id.img_player);
		img_loading = (ProgressBar) view.findViewById(R.id.img_loading);
		// The layout must hold a ProgressToggleBlackButton under btn_toggle, otherwise this cast
		// throws.
		btn_toggle = (ProgressToggleBlackButton) view.findViewById(R.id.btn_toggle);
		// 初始：只显示播放图标
		img_player.setVisibility(View.VISIBLE);
		img_loading.setVisibility(View.GONE);
		btn_toggle.setVisibility(View.GONE);
	}

	/**
	 * 加载圈（下载语音时显示）
	 */
	public View getProgressBar() {
		return img_loading;
	}

	/**
	 * 播放图标（下载语音时隐藏）
	 */
	public View getImgPlay() {
		return img_player;
	}

	public void setOnclicklistener(OnClickListener onClickListener) {
		// Only the play icon takes this listener; the toggle handles its own clicks.
		img_player.setOnClickListener(onClickListener);
	}

	/**
	 * 加载完成，开始播放：隐藏图标和加载圈，显示选中的进度按钮
	 */
	public void setloadingGoneStartVideo() {
		img_player.setVisibility(View.GONE);
		img_loading.setVisibility(View.GONE);
		btn_toggle.setVisibility(View.VISIBLE);
		// setChecked also notifies any listener registered through setOnCheckChangesListener, so
		// starting playback reports true to it.
		btn_toggle.setChecked(true);
		// Resets the arc, so a replay starts from an empty ring.
		btn_toggle.setProgress(0);
	}

	public void setBtn_toggle(boolean ischeck) {
		// The listener is notified here too, even when the state does not change.
		btn_toggle.setChecked(ischeck);
	}

	public void setloadingGone() {
		img_loading.setVisibility(View.GONE);
	}

	public void setImagePlay() {
		img_player.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置播放进度，100 表示播放结束，此时隐藏进度按钮
	 */
	public void setToggleProgress(int progress) {
		if (progress == 100) {
			// At 100 the toggle is only hidden and the play icon stays hidden; setImagePlay brings
			// the icon back.
			btn_toggle.setVisibility(View.GONE);
		} else {
			btn_toggle.setProgress(progress);
		}
	}

	public void setOnCheckChangesListener(ProgressToggleBlackButton.onCheckChangesListener onCheckChangesListener) {
		btn_toggle.setOnCheckChangesListener(onCheckChangesListener);
	}
}
