/*
 * Shows a full-screen popup with three linked wheels for picking an area, a city and a town from
 * AreaXMLParser.cityMap. The area wheel lists the map's keys, the city wheel lists the CityInfo
 * names for the chosen key, and the town wheel lists the AreaInfo names of the chosen city.
 * Turning the area wheel reloads both lower wheels, and turning the city wheel reloads the town
 * wheel. Confirm reads each wheel's current text through its adapter and hands all three to the
 * listener; the top area and cancel only dismiss. cityMap must be filled and the context must be
 * an Activity before construction.
 */
package com.britenor.xxz.activity.personal.area;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.personal.area.xml.AreaXMLParser;
import com.britenor.xxz.pojo.star.AreaInfo;
import com.britenor.xxz.pojo.star.CityInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AreaPopupWindow extends PopupWindow implements View.OnClickListener {
	private WheelVerticalView area, city, town;
	/**
	 * Six blank rows fill a wheel whose list is empty, so it still draws; reading it then yields
	 * "".
	 */
	private String[] defaultData = { "", "", "", "", "", "" };
	private Drawable lineBg;
	private AreaDateListener listener;

	@SuppressLint("InflateParams")
	public AreaPopupWindow(final Context context) {
		super(context);

		// The context is cast to Activity, so any other Context type throws ClassCastException.
		View v = ((Activity) context).getLayoutInflater().inflate(
				R.layout.personal_add_address_window, null);

		setContentView(v);

		lineBg = context.getResources().getDrawable(
				R.drawable.divider_dark_gradient_horizontal);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.pick_up_date_popup_window_style);
		// Alpha 100 of 255 gives a semi-transparent black backdrop behind the wheels.
		setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
		setOutsideTouchable(true);

		// The keys are copied once in the set's iteration order, so wheel index i always maps to
		// strStates[i] in the listeners below. The map needs at least one key with at least one
		// city, because index 0 is read next.
		final Set<String> citySet = AreaXMLParser.cityMap.keySet();
		Iterator<String> it = citySet.iterator();
		final String[] strStates = new String[citySet.size()];
		int i = 0;
		while (it.hasNext()) {
			strStates[i] = it.next();
			i++;
		}

		area = (WheelVerticalView) v.findViewById(R.id.area_view);
		city = (WheelVerticalView) v.findViewById(R.id.city_view);
		town = (WheelVerticalView) v.findViewById(R.id.town_view);

		area.setViewAdapter(new AreaArrayAdapter(context, area,
				getShowInfoArray(strStates)));
		// The city and town wheels start from the first key and that key's first city.
		city.setViewAdapter(new AreaArrayAdapter(context, city,
				getShowInfoArray(getStringCityInfoArray(AreaXMLParser.cityMap
						.get(strStates[0])))));
		town.setViewAdapter(new AreaArrayAdapter(context, town,
				getShowInfoArray(getStringAreaInfoArray(AreaXMLParser.cityMap
						.get(strStates[0]).get(0).getAreaList()))));

		setWheelVerticalView(area);
		setWheelVerticalView(city);
		setWheelVerticalView(town);

		area.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				List<CityInfo> tmpList = AreaXMLParser.cityMap
						.get(strStates[newValue]);
				// tmpList.get(0) just below requires every area to hold at least one city.
				city.setViewAdapter(new AreaArrayAdapter(context, city,
						getStringCityInfoArray(tmpList)));
				city.setCurrentItem(0);

				List<AreaInfo> tmpAreas = tmpList.get(0).getAreaList();

				// A city with no towns falls back to defaultData, so the town wheel never shows
				// zero rows.
				if (tmpAreas.size() > 0) {
					town.setViewAdapter(new AreaArrayAdapter(context, town,
							getStringAreaInfoArray(tmpAreas)));
					town.setCurrentItem(0);
				} else {
					town.setViewAdapter(new AreaArrayAdapter(context, town,
							defaultData));
				}
			}
		});

		city.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// The city list is looked up again from the area wheel's current position, and
				// newValue indexes into that list.
				int index = area.getCurrentItem();
				List<CityInfo> tmpCities = AreaXMLParser.cityMap
						.get(strStates[index]);
				List<AreaInfo> tmpAreas = tmpCities.get(newValue).getAreaList();

				if (tmpAreas.size() > 0) {
					town.setViewAdapter(new AreaArrayAdapter(context, town,
							getStringAreaInfoArray(tmpAreas)));
					town.setCurrentItem(0);
				} else {
					town.setViewAdapter(new AreaArrayAdapter(context, town,
							defaultData));
				}

			}
		});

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
			// The listener is optional; without one, confirm only dismisses.
			if (listener != null)
				listener.getDate(getValues(area), getValues(city), getValues(town));
			dismiss();
			break;
		}
	}


	public void setListener(AreaDateListener listener) {
		this.listener = listener;
	}

	/**
	 * Keeps list order, so wheel index i matches element i of the list.
	 */
	public String[] getStringCityInfoArray(List<CityInfo> array) {
		int length = array.size();
		String[] names = new String[length];
		for (int i = 0; i < length; i++) {
			names[i] = array.get(i).getName();
		}
		return names;
	}

	public String[] getStringAreaInfoArray(List<AreaInfo> array) {
		int length = array.size();
		String[] names = new String[length];
		for (int i = 0; i < length; i++) {
			names[i] = array.get(i).getName();
		}
		return names;
	}

	/**
	 * Swaps a null or empty array for defaultData.
	 */
	public String[] getShowInfoArray(String[] array) {
		if (array == null || array.length <= 0) {
			return defaultData;
		} else {
			return array;
		}
	}

	/**
	 * Assumes the wheel's adapter was set by this class; any other adapter type throws
	 * ClassCastException.
	 */
	public String getValues(AbstractWheel popup) {
		AreaArrayAdapter adapter = (AreaArrayAdapter) popup.getViewAdapter();
		return adapter.getCurrentItemValues();
	}

	/**
	 * Holds the row names plus its own wheel, so the current selection can be read as text.
	 */
	private class AreaArrayAdapter extends AbstractWheelTextAdapter {

		private String[] data;

		private AbstractWheel wheel;

		protected AreaArrayAdapter(Context context, AbstractWheel wheel,
				String[] data) {
			super(context, R.layout.personal_add_address_window_item);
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
				// A recycled row is cleared before it gets its new text.
				holder.tv.setText("");
			}
			holder.tv.setText(data[index]);

			return cachedView;
		}

		@Override
		public int getItemsCount() {
			return data != null ? data.length : 0;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Returns empty because getItem writes each row's text directly into its TextView.
			return "";
		}

		public String getCurrentItemValues() {
			// Returns "" when there is no data; otherwise the wheel's current position must lie
			// inside data.
			return data != null ? data[wheel.getCurrentItem()] : "";
		}

		class ViewHolder {
			TextView tv;
		}
	}

	public interface AreaDateListener {

		public void getDate(String area, String city, String town);

	}

	public void setWheelVerticalView(WheelVerticalView view) {
		// Shows 5 rows at a time, with the gradient divider drawn 1 pixel high around the
		// selection.
		view.setVisibleItems(5);
		view.setSelectionDivider(lineBg);
		view.setSelectionDividerHeight(1);
	}

}
