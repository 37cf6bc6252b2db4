/*
 * A dialog wrapping a CityPickerView preset to a given province and city. On confirm it hands the
 * picker view to the listener and then cancels. On cancel it only closes the dialog. The listener
 * reads the chosen values from the view itself.
 */
package com.britenor.framework.realize.dialog.city;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.britenor.framework.core.view.CoreTextView;
import com.seltario.frame.R;

public class CityPickerDialog extends Dialog {
	private CityPickerView citypickerview;
	private CoreTextView dialog_title;
	private Button city_picker_confirm,city_picker_cancel;
	
	/**
	 * Initial province; it must not be null, because onCreate calls equals on it.
	 */
	private String Province;
	private String City;
	
	private OnCitySelectListener listener;
	
	public interface OnCitySelectListener{
		public void select(CityPickerView citypickerview);
	}
	
	public CityPickerDialog(Context context, OnCitySelectListener listener,String Province,String City){
		super(context, R.style.Theme_dialog);
		this.listener = listener;
		this.Province = Province;
		this.City = City; 
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_britenor_frame_realize_dialog_city_picker);
        dialog_title = (CoreTextView)findViewById(R.id.dialog_title);
        dialog_title.setText("请选择所在地");
        citypickerview = (CityPickerView)findViewById(R.id.citypickerview);
        city_picker_confirm = (Button)findViewById(R.id.city_picker_confirm);
        city_picker_cancel = (Button)findViewById(R.id.city_picker_cancel);
        
        // An empty province switches both fields to a fixed default pair, discarding any City that
        // was passed in.
        if(Province.equals("")){
        	Province = "北京";
        	City = "东城";
        }
        
        citypickerview.setDefaultText(Province, City);
        
        city_picker_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					// The listener gets the picker view, not strings, and reads the selection from
					// it before the dialog closes.
					listener.select(citypickerview);
				}
				// The dialog cancels after confirm even when no listener is set.
				CityPickerDialog.this.cancel();
			}
		});
        
        city_picker_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CityPickerDialog.this.cancel();
			}
		});
	}
}
