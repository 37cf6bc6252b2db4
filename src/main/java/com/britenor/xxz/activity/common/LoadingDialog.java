/*
 * Non-cancelable loading dialog whose text may be set before or after it is shown. setText stores
 * the text in pendingText, and onCreate applies it once the layout exists. The text view's top
 * compound drawable is started as a frame animation on creation.
 */
package com.britenor.xxz.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.britenor.xxz.R;

public class LoadingDialog extends Dialog {
	private TextView textView;
	private AnimationDrawable loadingAnimation;
	private String pendingText;
	
	public LoadingDialog(Context context) {
		super(context);
	}
	
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_loading);
		// Layout Init
		textView = (TextView)findViewById(R.id.common_loading_text);
		if(pendingText != null) {
			textView.setText(pendingText);
		}
		// Index 1 of getCompoundDrawables is the top drawable; the cast expects the layout to
		// supply an AnimationDrawable there.
		loadingAnimation = (AnimationDrawable)textView.getCompoundDrawables()[1];
		// Custom Init
		if(loadingAnimation != null) { 
			loadingAnimation.start();
		}
		// 事件处理
		setCancelable(false);
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(loadingAnimation != null) {
					loadingAnimation.stop();
				}
				loadingAnimation = null;
				textView = null;
			}
		});
	}
	
	public void setText(String text) {
		pendingText = text;
		if(textView != null) {
			textView.setText(text);
		}
	}
}
