/*
 * Non-cancellable dialog with a round progress bar and one text line, both updated by callers
 * through setProgress and setContent.
 */
package com.britenor.xxz.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.view.BritenorRoundProgressBar;
import com.britenor.xxz.R;

public class UploadProgressDialog extends Dialog {
	private BritenorRoundProgressBar progress_bar;
	private CoreTextView progress_title;

	public UploadProgressDialog(Context context) {
		super(context, R.style.upload);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		progress_bar = (BritenorRoundProgressBar) findViewById(R.id.progress_bar);
		progress_title = (CoreTextView) findViewById(R.id.progress_title);
		setCancelable(false);
	}

	/**
	 * Both setters use views found in onCreate, so they work only after the dialog has been shown
	 * once.
	 */
	public void setProgress(int val) {
		progress_bar.setProgress(val);
	}

	public void setContent(String val) {
		progress_title.setText(val);
	}
}
