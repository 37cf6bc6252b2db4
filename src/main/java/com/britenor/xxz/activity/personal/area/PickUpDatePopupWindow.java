/*
 * Shows a full-screen popup with two wheels, a day wheel filled from SystemTime.printDate and a
 * cyclic time wheel filled from SystemTime.printMinute. Confirm joins the current day and time
 * with one space and hands the result to the listener. The top area and cancel only dismiss.
 */
package com.britenor.xxz.activity.personal.area;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.britenor.xxz.R;
import com.britenor.xxz.utils.system.SystemTime;

public class PickUpDatePopupWindow extends PopupWindow implements
		View.OnClickListener {
	private PickUpDateListener listener;

	private DayArrayAdapter dayAdapter;
	private DayArrayAdapter timeAdapter;

	@SuppressLint("InflateParams")
	public PickUpDatePopupWindow(Context context) {

		// The context is cast to Activity, so any other Context type throws ClassCastException.
		View v = ((Activity) context).getLayoutInflater().inflate(
				R.layout.personal_add_address_popup_window, null);

		setContentView(v);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.pick_up_date_popup_window_style);
		// A BitmapDrawable with no bitmap draws nothing, so only the layout itself is visible.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);

		AbstractWheel dayWheel = (AbstractWheel) v.findViewById(R.id.day);
		dayAdapter = new DayArrayAdapter(context, dayWheel,
				SystemTime.printDate());
		dayWheel.setViewAdapter(dayAdapter);

		AbstractWheel timeWheel = (AbstractWheel) v.findViewById(R.id.time);
		timeAdapter = new DayArrayAdapter(context, timeWheel,
				SystemTime.printMinute());
		timeWheel.setViewAdapter(timeAdapter);
		// Only the time wheel wraps, so scrolling past its last entry returns to the first.
		timeWheel.setCyclic(true);

		View top = v.findViewById(R.id.top_view);
		top.setOnClickListener(this);
		Button cancel = (Button) v.findViewById(R.id.on_cancle);
		cancel.setOnClickListener(this);
		Button confirm = (Button) v.findViewById(R.id.on_confirm);
		confirm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view:
		case R.id.on_cancle:
			dismiss();
			break;
		case R.id.on_confirm:
			if (listener != null)
				listener.getDate(dayAdapter.getCurrentItemValues() + " "
						+ timeAdapter.getCurrentItemValues());
			dismiss();
			break;
		}
	}

	public void setListener(PickUpDateListener listener) {
		this.listener = listener;
	}

	private class DayArrayAdapter extends AbstractWheelTextAdapter {

		private String[] data;

		private AbstractWheel wheel;

		protected DayArrayAdapter(Context context, AbstractWheel wheel,
				String[] data) {
			// Rows reuse the popup's own layout, with text resource 0; getItem finds R.id.text in
			// each inflated row itself.
			super(context, R.layout.personal_add_address_popup_window, 0);
			this.data = data;
			this.wheel = wheel;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			ViewHolder holder;
			if (cachedView == null) {
				cachedView = super.getItem(index, cachedView, parent);
				holder = new ViewHolder();
				holder.tv = (TextView) cachedView.findViewById(R.id.text);
				cachedView.setTag(holder);
			} else {
				holder = (ViewHolder) cachedView.getTag();
			}
			holder.tv.setText(data[index]);
			return cachedView;
		}

		@Override
		public int getItemsCount() {
			// data must not be null here, unlike in the area adapter, which falls back to 0.
			return data.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}

		public String getCurrentItemValues() {
			return data[wheel.getCurrentItem()];
		}

		class ViewHolder {
			TextView tv;
		}
	}

	/**
	 * Package-private, so only types in this package can implement it and be passed to
	 * setListener.
	 */
	interface PickUpDateListener {

		public void getDate(String date);

	}

}
