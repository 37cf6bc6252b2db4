/*
 * Shows text in a non-focusable, non-touchable PopupWindow placed below an anchor view, and
 * removes it after a Toast-like delay through a main-looper Handler. makeText must run before
 * show: it builds the window and records the anchor and duration. show displays the window and
 * schedules hideRunnable, and hide cancels that callback and dismisses the window.
 */
package com.britenor.xxz.common.toast;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.R;

/**
 * 输入框下方的浮动提示（例如“请输入你的手机号”）。它不抢焦点也不挡输入，过一段时间自动消失，
 * 或由 hide() 提前关闭。用法：makeText(输入框, 文字, 时长) 后 show()。
 */
public class LoginFloatToast {

	/** 与 Toast 一致：LENGTH_SHORT 约 2 秒，LENGTH_LONG 约 3.5 秒 */
	private static final long SHORT_DURATION = 2000;
	private static final long LONG_DURATION = 3500;

	private Context context;
	private PopupWindow popupWindow;
	private View anchor;
	private long duration = SHORT_DURATION;
	/**
	 * Bound to the main looper, so the delayed hide runs on the UI thread whatever thread
	 * scheduled it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	public LoginFloatToast(Context context) {
		this.context = context;
	}

	/**
	 * @param anchor   提示显示在这个控件的下方
	 * @param text     提示文字
	 * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
	 */
	public void makeText(View anchor, String text, int duration) {
		this.anchor = anchor;
		// Any value other than Toast.LENGTH_LONG, including a raw millisecond count, gives the
		// 2000 ms duration.
		this.duration = duration == Toast.LENGTH_LONG ? LONG_DURATION : SHORT_DURATION;

		View view = LayoutInflater.from(context).inflate(R.layout.common_input_float_toast, null);
		TextView textView = (TextView) view.findViewById(R.id.float_toast_text);
		if (textView != null) {
			textView.setText(text);
		}
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setFocusable(false);
		// Not touchable, so touches pass through to the input field under the popup.
		popupWindow.setTouchable(false);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void show() {
		// A null window token means the anchor is not attached to a window yet, and showAsDropDown
		// would fail there.
		if (popupWindow == null || anchor == null || anchor.getWindowToken() == null) {
			return;
		}
		try {
			popupWindow.showAsDropDown(anchor);
		} catch (RuntimeException e) {
			// 窗口已销毁（页面正在关闭）时不再显示
			e.printStackTrace();
			return;
		}
		// Removing the pending hide first means a repeated show restarts the full duration instead
		// of closing early.
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, duration);
	}

	public void hide() {
		handler.removeCallbacks(hideRunnable);
		if (popupWindow != null && popupWindow.isShowing()) {
			try {
				popupWindow.dismiss();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
