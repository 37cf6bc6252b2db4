/*
 * Fills two picker columns from the parsed area map and tracks the chosen row of each by index.
 * provinceList and cityList are the same lists given to the pickers, and SelectProvinceIndex and
 * SelectCityIndex index into them, so the getters read exactly what is shown. setDefaultText needs
 * onFinishInflate to have run first, because it uses the pickers and the copied map.
 */
package com.britenor.framework.realize.dialog.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.britenor.framework.view.BritenorScrollerPickerView;
import com.seltario.frame.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Two scrolling columns, province and city, filled from AreaXMLParser. Choosing a province
 * refills the city column and selects its first city.
 */
public class CityPickerView extends LinearLayout {

	private BritenorScrollerPickerView province, city;
	private final ArrayList<String> provinceList = new ArrayList<String>();
	private final ArrayList<String> cityList = new ArrayList<String>();
	private LinkedHashMap<String, List<String>> provinceMap;

	private int SelectProvinceIndex = 0;
	private int SelectCityIndex = 0;

	public CityPickerView(Context context) {
		super(context);
	}

	public CityPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.com_britenor_frame_realize_item_dialog_city_picker, this);
		province = (BritenorScrollerPickerView) findViewById(R.id.province);
		city = (BritenorScrollerPickerView) findViewById(R.id.city);

		// 复制一份，setDefaultText 可能补充条目
		provinceMap = new LinkedHashMap<String, List<String>>();
		// Each city list is copied too, so entries that setDefaultText adds stay in this view and
		// leave the map cached by AreaXMLParser unchanged.
		for (Map.Entry<String, List<String>> e : AreaXMLParser.getProvinceMap(getContext()).entrySet()) {
			provinceMap.put(e.getKey(), new ArrayList<String>(e.getValue()));
		}
		provinceList.addAll(provinceMap.keySet());
		province.setData(provinceList);
		province.setDefault(0);
		// The city column starts with the first province's cities, which matches both indices
		// starting at 0.
		fillCities(0);
		city.setDefault(0);

		province.setOnSelectListener(new BritenorScrollerPickerView.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				// Empty text, for example from an empty column, is ignored so the indices keep
				// their last values.
				if (text == null || text.equals("")) {
					return;
				}
				// The city column is refilled only when the province really changes, and the city
				// index goes back to the first entry.
				if (id != SelectProvinceIndex) {
					SelectProvinceIndex = id;
					fillCities(id);
					city.setDefault(0);
					SelectCityIndex = 0;
				}
			}

			@Override
			public void selecting(int id, String text) {
			}
		});

		city.setOnSelectListener(new BritenorScrollerPickerView.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				if (text == null || text.equals("")) {
					return;
				}
				SelectCityIndex = id;
			}

			@Override
			public void selecting(int id, String text) {
			}
		});
	}

	private void fillCities(int provinceIndex) {
		// cityList is cleared and refilled in place, then handed to the picker again; an
		// out-of-range index leaves the column empty.
		cityList.clear();
		if (provinceIndex >= 0 && provinceIndex < provinceList.size()) {
			List<String> cities = provinceMap.get(provinceList.get(provinceIndex));
			if (cities != null) {
				cityList.addAll(cities);
			}
		}
		city.setData(cityList);
	}

	/**
	 * Selects the given province and city. Names match exactly or by prefix ("北京" finds
	 * "北京市"). A province that is not in the list is added with the given city, so the current
	 * value can always be shown and kept.
	 */
	public void setDefaultText(String provinceName, String cityName) {
		if (provinceName == null || provinceName.equals("")) {
			return;
		}
		int p = indexOf(provinceList, provinceName);
		// An unknown province is appended at the end, with the given city as its only entry.
		if (p < 0) {
			List<String> cities = new ArrayList<String>();
			if (cityName != null && !cityName.equals("")) {
				cities.add(cityName);
			}
			provinceMap.put(provinceName, cities);
			provinceList.add(provinceName);
			province.setData(provinceList);
			p = provinceList.size() - 1;
		}
		SelectProvinceIndex = p;
		province.setDefault(p);
		fillCities(p);
		SelectCityIndex = 0;
		if (cityName != null && !cityName.equals("")) {
			int c = indexOf(cityList, cityName);
			// An unknown city is appended to that province's list and the column is refilled, so
			// the city becomes the last row.
			if (c < 0) {
				provinceMap.get(provinceList.get(p)).add(cityName);
				fillCities(p);
				c = cityList.size() - 1;
			}
			SelectCityIndex = c;
		}
		city.setDefault(SelectCityIndex);
	}

	private static int indexOf(List<String> list, String name) {
		// Exact matches are tried first, so an exact name beats an earlier row that only shares a
		// prefix. The second pass matches in either direction, so "北京市" also finds a row named
		// "北京".
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(name)) {
				return i;
			}
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).startsWith(name) || name.startsWith(list.get(i))) {
				return i;
			}
		}
		return -1;
	}

	public String getProvinceString() {
		// Returns "" when the index is out of range, for example when the column is empty.
		if (SelectProvinceIndex >= 0 && SelectProvinceIndex < provinceList.size()) {
			return provinceList.get(SelectProvinceIndex);
		}
		return "";
	}

	public String getCityString() {
		if (SelectCityIndex >= 0 && SelectCityIndex < cityList.size()) {
			return cityList.get(SelectCityIndex);
		}
		return "";
	}
}
