/*
 * Builds a modal dialog with a translucent style that shows one button per hard-coded server row
 * and reports which row was picked. onCreate lays out a full-screen centered container holding a
 * white padded box with a prompt and the buttons, and tags each button with its row index. onClick
 * reads that tag back, passes it with the whole table to the listener if one is set, and then
 * cancels the dialog.
 */
package com.britenor.xxz.test;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.britenor.xxz.R;

public class SelectServerDialog extends Dialog implements android.view.View.OnClickListener {
	
	/**
	 * Each row is label, host, port in that order; the button text and the listener both rely on
	 * this column order.
	 */
	private String list[][] = {
			{"Tomas", "10.0.0.67", "8000"},
			{"Rina", "10.0.0.23", "8000"},
			{"局域网", "10.0.0.252", "8000"}};
	
	private Context context;
	
	public SelectServerDialog(Context context) {
		super(context, R.style.translucent);
		
		this.context = context; 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout linear = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linear.setLayoutParams(params);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setGravity(Gravity.CENTER);
		
		LinearLayout linearBox = new LinearLayout(context);
		LayoutParams paramsBox = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearBox.setLayoutParams(paramsBox);
		linearBox.setOrientation(LinearLayout.VERTICAL);
		linearBox.setGravity(Gravity.CENTER);
		linearBox.setBackgroundColor(Color.rgb(255, 255, 255));
		linearBox.setPadding(10, 10, 10, 10);
		linear.addView(linearBox);
		
		TextView text = new TextView(context);
		text.setText("请选择服务器");
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, 0, 0, 10);
		linearBox.addView(text);
		
		for (int i=0; i<list.length; ++i) {
			Button button = new Button(context);
			button.setText(list[i][0] + " - " + list[i][1] + ":" + list[i][2]);
			// onClick unboxes this Integer tag to find the row, so tags must stay equal to row
			// indexes.
			button.setTag(i);
			linearBox.addView(button);
			button.setOnClickListener(this);
		}
		
		setContentView(linear, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
	}

	public interface OnSelectServerListener {
		void click(View view, String list[][], int position);
	}

	/**
	 * Optional; when null, a click only closes the dialog.
	 */
	public OnSelectServerListener linstener;
	
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		if (linstener != null) {
			linstener.click(v, list, position);
		}
		// The listener runs before the dialog is cancelled, so it sees the click while the dialog
		// is still showing.
		cancel();
	}

	public void setOnSelectServerListener(OnSelectServerListener linstener) {
		this.linstener = linstener;
	}
	
}
