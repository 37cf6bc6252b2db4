/*
 * Shows a non-cancellable message box with a confirm button and, when built with prompt set to
 * true, a cancel button. Each button first closes the dialog and then calls its listener if one
 * has been set. setTitle chooses between a title with normal-size text and a single large text,
 * and setText fills both text views so the message appears in whichever layout is showing.
 */
package com.britenor.xxz.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.xxz.R;

public class LoginPromptDialog extends Dialog {
	private CoreTextView prompt_title;
	private CoreTextView prompt_text;
	private CoreTextView prompt_text_big;
	private Button prompt_button;
	private Button cannel_button;
	private OnCannelClickListener oncannelClickListener;
	private OnConfirmClickListener onconfirmClickListener;
	/**
	 * Only switches the cancel button to visible; when false, its visibility is whatever the
	 * layout gives it.
	 */
	private boolean prompt = false;

	public LoginPromptDialog(Context context) {
		super(context, R.style.login_prompt);
	}

	public LoginPromptDialog(Context context, boolean prompt) {
		super(context, R.style.login_prompt);
		this.prompt = prompt;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login_prompt);
		prompt_title = (CoreTextView) findViewById(R.id.prompt_title);
		prompt_text = (CoreTextView) findViewById(R.id.prompt_text);
		prompt_text_big = (CoreTextView) findViewById(R.id.prompt_text_big);
		prompt_button = (Button) findViewById(R.id.prompt_button);
		cannel_button = (Button) findViewById(R.id.cannel_button);
		if (prompt) {
			cannel_button.setVisibility(View.VISIBLE);
		}
		prompt_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the confirm listener runs, the same order as for the
				// cancel button.
				hideDiaload();
				if (onconfirmClickListener != null) {
					onconfirmClickListener.OnConfirm();
				}
			}
		});

		cannel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDiaload();
				if (oncannelClickListener != null) {
					oncannelClickListener.OnCannel();
				}
			}
		});
		setCancelable(false);
	}

	/**
	 * The views are looked up in onCreate, so this and the other setters work only after the
	 * dialog has been shown once. Passing null hides the title and small text and shows the big
	 * text instead.
	 */
	public void setTitle(String str) {
		if (str == null) {
			prompt_title.setVisibility(View.GONE);
			prompt_text.setVisibility(View.GONE);
			prompt_text_big.setVisibility(View.VISIBLE);
		} else {

			prompt_title.setVisibility(View.VISIBLE);
			prompt_text.setVisibility(View.VISIBLE);
			prompt_text_big.setVisibility(View.GONE);
			prompt_title.setText(str);
		}

	}

	public void setText(String str) {
		prompt_text.setText(str);
		prompt_text_big.setText(str);
	}

	public void setConfimText(String str) {
		prompt_button.setText(str);
	}

	public void showDialog() {
		windowDeploy();
		setCanceledOnTouchOutside(true);
		show();
	}

	public void hideDiaload() {
		cancel();
		dismiss();
	}

	private void windowDeploy() {
	}

	public void setOnConfirmClickListener(OnConfirmClickListener onconfirmClickListener) {
		this.onconfirmClickListener = onconfirmClickListener;
	}

	public void setOnCannelClickListener(OnCannelClickListener oncannelClickListener) {
		this.oncannelClickListener = oncannelClickListener;
	}

	public interface OnConfirmClickListener {
		public void OnConfirm();
	}

	public interface OnCannelClickListener {
		public void OnCannel();
	}

}
