/*
 * Dialog in the R.style.delete theme with one delete button: tapping it dismisses the dialog first
 * and then calls deleteClick, so the handler runs while the dialog is already closing; outside
 * taps and Back close it with no callback.
 */
package com.britenor.xxz.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.britenor.xxz.R;

/**
 * 长按列表项后弹出的“删除”对话框：点“删除”回调监听器并关闭，点外面或返回键直接关闭。
 */
public class DeleteDialog extends Dialog {

	private onDeleteClickListener listener;

	public DeleteDialog(Context context, onDeleteClickListener listener) {
		super(context, R.style.delete);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The listener may be null; the dialog still closes.
				if (listener != null) {
					listener.deleteClick();
				}
			}
		});
	}

	/**
	 * 点击“删除”
	 */
	public interface onDeleteClickListener {
		public void deleteClick();
	}
}
