/*
 * Shows a copy dialog and, when its button is pressed, puts the given text on the system clipboard
 * and shows a toast. One instance is shared, and the clipboard service is looked up once from the
 * application context on first use.
 */
package com.britenor.xxz.common.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.common.dialog.CopyDialog;

public class CopyContentUtil {

	private static CopyContentUtil INSTANCE;
	private static ClipboardManager clipboardManager;
	private CopyDialog copyDialog;

	public static CopyContentUtil sharedInstance() {

		if (INSTANCE == null) {
			INSTANCE = new CopyContentUtil();
			clipboardManager = (ClipboardManager) BritenorApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		}
		return INSTANCE;
	}

	/**
	 * 将内容复制到剪贴板
	 * @param content
	 */
	@SuppressWarnings("deprecation")
	private void copy(String content) {

		Log.e("copy", content + "::::content");

		// Leading and trailing whitespace is trimmed before copying; content must not be null, or
		// trim throws NullPointerException.
		clipboardManager.setText(content.trim());

		ToastTools.showToast(BritenorApplication.getContext(), "复制成功");

	}

	/**
	 * 展示复制对话框
	 * @param content
	 * @param context
	 */
	public void showDailog(final String content, Context context) {

		if (copyDialog != null) {
			copyDialog = null;
		}
		// Each call builds a new dialog, and the copy happens only through its deleteClick
		// callback.
		copyDialog = new CopyDialog(context, new CopyDialog.onCopyClickListener() {

			@Override
			public void deleteClick() {

				copy(content);
			}
		});
		copyDialog.show();
	}

}
