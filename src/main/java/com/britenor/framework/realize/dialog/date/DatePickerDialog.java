/*
 * A dialog wrapping a DatePickerView preset to a given year, month and day. Confirm hands the
 * picker view to the listener and then cancels. Cancel only closes the dialog.
 */
package com.britenor.framework.realize.dialog.date;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.britenor.framework.core.view.CoreTextView;
import com.seltario.frame.R;

public class DatePickerDialog extends Dialog {
	private DatePickerView datePickerView;
	private CoreTextView dialog_title;
	private Button date_picker_confirm,date_picker_cancel;
	
	/**
	 * Year, month and day are passed to DatePickerView.setDefaultText. Month is 1-based there (it
	 * matches against 1..12). A zero in any of the three skips the preset, so the picker stays on
	 * today.
	 */
	private int year;
	private int month;
	private int day;
	
	private OnDateSelectListener listener;
	
	public interface OnDateSelectListener{
		public void select(DatePickerView datepickerview);
	}
	
	public DatePickerDialog(Context context, OnDateSelectListener listener,int year,int month,int day){
		super(context, R.style.Theme_dialog);
		this.listener = listener;
		this.year = year;
		this.month = month; 
		this.day = day;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_britenor_frame_realize_dialog_date_picker);
        dialog_title = (CoreTextView)findViewById(R.id.dialog_title);
        dialog_title.setText("请选择出生年月日");
        datePickerView = (DatePickerView)findViewById(R.id.datepickerview);
        date_picker_confirm = (Button)findViewById(R.id.date_picker_confirm);
        date_picker_cancel = (Button)findViewById(R.id.date_picker_cancel);
        
        datePickerView.setDefaultText(year, month, day);
        
        date_picker_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					// The listener reads the chosen date from the view, for example with
					// getIntYear, before the dialog cancels.
					listener.select(datePickerView);
				}
				DatePickerDialog.this.cancel();
			}
		});
        
        date_picker_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatePickerDialog.this.cancel();
			}
		});
	}
}
