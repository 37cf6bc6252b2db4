/*
 * Shows a non-cancellable loading dialog whose image spins one full turn per second around its own
 * centre, with no end.
 */
package com.britenor.xxz.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.britenor.xxz.R;

public class LoginLoadingDialog extends Dialog {
	private ImageView loading;

	public LoginLoadingDialog(Context context) {
		super(context, R.style.login_loading);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login_loading);
		loading = (ImageView) findViewById(R.id.login_loading_view);
		Animation am = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		am.setInterpolator(lin);

		am.setDuration(1000);
		// -1 is the value of Animation.INFINITE.
		am.setRepeatCount(-1);// 设置重复次数
		loading.startAnimation(am);
		setCancelable(false);
	}

	public void showDialog() {
		windowDeploy();
		// onCreate runs inside the first show(), so its setCancelable(false) is applied after this
		// call has turned outside-touch cancelling on.
		setCanceledOnTouchOutside(true);
		show();
	}

	/**
	 * cancel() already closes the dialog and notifies any cancel listener; the following dismiss()
	 * then finds it closed.
	 */
	public void hideDiaload() {
		cancel();
		dismiss();
	}

	private void windowDeploy() {
	}

}
