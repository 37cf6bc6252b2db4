package com.britenor.xxz.common.util;

import android.content.Context;

import com.britenor.xxz.common.dialog.LoginPromptDialog;

public class CommonUtil {

	// 提示信息弹出框
	private LoginPromptDialog prompt;
	private static CommonUtil INSTANCE;

	private Context context;

	public CommonUtil(Context context) {

		this.context = context;
	}

	/**
	 * Unlike the other helpers, this replaces the instance on every call, so each caller gets a
	 * new CommonUtil bound to its own Context and no prompt from an earlier caller is kept.
	 */
	public static CommonUtil sharedInstance(Context context) {

		if (INSTANCE == null) {
			INSTANCE = new CommonUtil(context);
		} else {
			INSTANCE = null;
			INSTANCE = new CommonUtil(context);
		}
		return INSTANCE;
	}

	/****************************************************************
	****************************相关提示框*****************************/
	/**
	 * @param text 提示内容
	 * @param title 标题
	 */
	public void Alert(String text, String title) {

		// Only drops the reference; an earlier dialog is not dismissed here.
		if (prompt != null) {
			prompt = null;
		}
		// The dialog is shown before text and title are set, so the content is filled in after
		// show.
		prompt = new LoginPromptDialog(context);
		prompt.showDialog();
		prompt.setText(text);
		prompt.setTitle(title);
	}

	/**
	 * @param text 提示内容
	 * @param title 标题
	 * @param clickListener 确定后操作
	 */
	public void Alert(String text, String title, LoginPromptDialog.OnConfirmClickListener clickListener) {

		if (prompt != null) {
			prompt = null;
		}
		prompt = new LoginPromptDialog(context);
		prompt.showDialog();
		prompt.setText(text);
		prompt.setTitle(title);
		prompt.setOnConfirmClickListener(clickListener);
	}

	/**
	 * 两个按钮
	 * 
	 * @param text 提示内容
	 * @param title 标题
	 * @param clickListener 确定后操作
	 * @param cancelListener 取消后操作
	 */
	public void Alert(String text, String title, LoginPromptDialog.OnConfirmClickListener clickListener, LoginPromptDialog.OnCannelClickListener cancelListener) {

		if (prompt != null) {
			prompt = null;
		}
		// The extra true argument is passed only in the two-button variants, which also set a
		// cancel listener.
		prompt = new LoginPromptDialog(context, true);
		prompt.showDialog();
		prompt.setText(text);
		prompt.setTitle(title);
		prompt.setOnConfirmClickListener(clickListener);
		prompt.setOnCannelClickListener(cancelListener);
	}

	/**
	 * @param text 提示内容
	 * @param title 标题
	 * @param confirmText 确定按钮自定义文字
	 * @param clickListener 确定后操作
	 */
	public void Alert(String text, String title, String confirmText, LoginPromptDialog.OnConfirmClickListener clickListener) {

		if (prompt != null) {
			prompt = null;
		}
		prompt = new LoginPromptDialog(context);
		prompt.showDialog();
		prompt.setText(text);
		prompt.setTitle(title);
		// Custom confirm text is applied after the dialog is already showing.
		prompt.setConfimText(confirmText);
		prompt.setOnConfirmClickListener(clickListener);
	}

	/**
	 * 两个按钮
	 * 
	 * @param text 提示内容
	 * @param title 标题
	 * @param confirmText 确定按钮自定义文字
	 * @param clickListener 确定后操作
	 * @param cancelListener 取消后操作
	 */
	public void Alert(String text, String title, String confirmText, LoginPromptDialog.OnConfirmClickListener clickListener, LoginPromptDialog.OnCannelClickListener cancelListener) {

		if (prompt != null) {
			prompt = null;
		}
		prompt = new LoginPromptDialog(context, true);
		prompt.showDialog();
		prompt.setText(text);
		prompt.setTitle(title);
		prompt.setConfimText(confirmText);
		prompt.setOnConfirmClickListener(clickListener);
		prompt.setOnCannelClickListener(cancelListener);
	}
}
