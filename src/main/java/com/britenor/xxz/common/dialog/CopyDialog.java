/*
 * Small dialog in the R.style.delete theme with one copy button: tapping it dismisses the dialog
 * and then calls the listener's deleteClick, while a tap outside closes it with no callback.
 */
package com.britenor.xxz.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.britenor.xxz.R;

/**
 * 长按文字后弹出的“复制”对话框：点“复制”回调监听器并关闭，点外面或返回键直接关闭。
 */
public class CopyDialog extends Dialog {

	private onCopyClickListener listener;

	public CopyDialog(Context context, onCopyClickListener listener) {
		super(context, R.style.delete);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_copy);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					// The copy action is reported through the method named deleteClick; with a
					// null listener the dialog just closes.
					listener.deleteClick();
				}
			}
		});
	}

	/**
	 * 点击“复制”
	 */
	public interface onCopyClickListener {
		public void deleteClick();
	}
}
