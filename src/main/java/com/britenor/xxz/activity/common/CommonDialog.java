/*
 * A modal prompt with a title, a message, a confirm button and an optional cancel button. The
 * setters store type, title and content and apply them at once when the views exist. onCreate
 * applies the stored values again once it has found the views, so the setters can be called before
 * or after show() with the same result. The confirm listener is read only at click time, so it can
 * be attached at any point; without one, confirm closes the dialog the way cancel does.
 */
package com.britenor.xxz.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britenor.xxz.R;

/**
 * 通用提示框
 * 用法：new CommonDialog(context, theme) → setType → show() → setContent → setOnConfirmListener。
 * 类型 1：只有确定按钮；类型 2：确定 + 取消（取消直接关闭）。
 * 确定按钮默认关闭提示框，设置了监听器后由监听器处理。
 */
public class CommonDialog extends Dialog {

	/** 只有确定按钮 */
	public static final int TYPE_CONFIRM = 1;
	/** 确定和取消按钮 */
	public static final int TYPE_CONFIRM_CANCEL = 2;

	private TextView titleView;
	private TextView contentView;
	private Button confirmButton;
	private Button cancelButton;

	private int type = TYPE_CONFIRM;
	private String title;
	private String content;
	private View.OnClickListener confirmListener;

	public CommonDialog(Context context) {
		super(context);
	}

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login_prompt);
		titleView = (TextView) findViewById(R.id.prompt_title);
		contentView = (TextView) findViewById(R.id.prompt_text);
		// The layout also has a prompt_text_big view, which is hidden so that only prompt_text
		// carries the message.
		View bigText = findViewById(R.id.prompt_text_big);
		if (bigText != null) {
			bigText.setVisibility(View.GONE);
		}
		confirmButton = (Button) findViewById(R.id.prompt_button);
		cancelButton = (Button) findViewById(R.id.cannel_button);
		confirmButton.setText("确定");
		cancelButton.setText("取消");
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmListener != null) {
					confirmListener.onClick(v);
				} else {
					cancel();
					dismiss();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
				dismiss();
			}
		});
		// The back key and touches outside cannot close the dialog, so only the two buttons end
		// it.
		setCancelable(false);
		applyType();
		applyContent();
	}

	/**
	 * 设置类型（1 只有确定；2 确定和取消）
	 */
	public void setType(int type) {
		this.type = type;
		applyType();
	}

	/**
	 * 设置标题和内容（show 之前或之后都可以调用）
	 */
	public void setContent(String title, String content) {
		this.title = title;
		this.content = content;
		applyContent();
	}

	/**
	 * 确定按钮的点击事件
	 */
	public void setOnConfirmListener(View.OnClickListener listener) {
		this.confirmListener = listener;
	}

	private void applyType() {
		if (cancelButton != null) {
			// Any type other than 2 hides the cancel button, so an unknown value behaves like type
			// 1.
			cancelButton.setVisibility(type == TYPE_CONFIRM_CANCEL ? View.VISIBLE : View.GONE);
		}
	}

	private void applyContent() {
		// A null title hides the title view entirely, while a null content only leaves the message
		// text empty.
		if (titleView != null) {
			titleView.setText(title == null ? "" : title);
			titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
		}
		if (contentView != null) {
			contentView.setText(content == null ? "" : content);
		}
	}
}
