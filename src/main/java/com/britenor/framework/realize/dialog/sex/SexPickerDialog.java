/*
 * Shows a two-choice sex picker dialog. onCreate inflates the layout and stretches the window to
 * screen width. It then wires each option so that a tap reports the choice to the optional
 * listener and closes the dialog.
 */
package com.britenor.framework.realize.dialog.sex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.britenor.framework.core.view.CoreTextView;
import com.seltario.frame.R;

public class SexPickerDialog extends Dialog{

	/**
	 * Set once by the constructor and may be null, in which case a tap only closes the dialog.
	 */
	private OnSexSelectListener listener;
	
	public SexPickerDialog(Context context,final OnSexSelectListener listener) {
		super(context,R.style.Theme_dialog);
		this.listener = listener;
	}
	private CoreTextView dialog_title,sex_male,sex_female;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_britenor_frame_realize_dialog_sex_picker);
		 Window win = getWindow();
		 // Clearing the decor padding lets the MATCH_PARENT width set below reach the window
		 // edges.
		 win.getDecorView().setPadding(0, 0, 0, 0);
		 WindowManager.LayoutParams lp = win.getAttributes();
		 lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		 lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		 win.setAttributes(lp);
		 
		 dialog_title = (CoreTextView)findViewById(R.id.dialog_title);
		 dialog_title.setText("请选择性别");
		 sex_male = (CoreTextView)findViewById(R.id.sex_male);
		 sex_female = (CoreTextView)findViewById(R.id.sex_female);
		 sex_male.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(listener != null){
					listener.select(view, "男", 1);
				}
				// Cancel runs after the callback, so the listener is called while the dialog is
				// still showing.
				SexPickerDialog.this.cancel();
			}
		});
		 sex_female.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(listener != null){
					listener.select(view, "女", 2);
				}
				SexPickerDialog.this.cancel();
			}
		});
	}

	/**
	 * A male tap passes code 1 and a female tap passes code 2, each with its matching label
	 * string.
	 */
	public interface OnSexSelectListener{
		public void select(View view,String sexName,int sex);
	}
}
