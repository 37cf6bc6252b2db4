/*
 * Tests the city, sex and date picker dialogs on a bare host Activity. Each listener appends a
 * string to picked, and the tests read the entries by index and count them. dragUp() imitates a
 * slow drag of one column by whole rows: its touch events are a second apart, so letting go
 * settles on the dragged row rather than flinging on. The city and date dialogs are shown and the
 * main looper is idled before any drag, so the columns are laid out with a real size.
 */
package com.britenor.framework.realize.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.britenor.framework.realize.dialog.city.CityPickerDialog;
import com.britenor.framework.realize.dialog.city.CityPickerView;
import com.britenor.framework.realize.dialog.date.DatePickerDialog;
import com.britenor.framework.realize.dialog.date.DatePickerView;
import com.britenor.framework.realize.dialog.sex.SexPickerDialog;
import com.seltario.frame.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

	/**
	 * JUnit builds a new test instance per test, so this list and the host start empty each time.
	 */
	private final List<String> picked = new ArrayList<>();
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	/** The user slowly drags a picker column up by the given number of rows and lets go. */
	private static void dragUp(View column, int rows) {
		// A row is taken as 40 dp, converted to pixels with the screen density.
		float rowHeight = 40 * column.getResources().getDisplayMetrics().density;
		// The drag starts at the column's centre, which is 0, 0 if the column has not been laid
		// out yet.
		float x = column.getWidth() / 2f, y = column.getHeight() / 2f;
		long t = 1000;
		column.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= rows; i++) {
			t += 1000;
			// The down time stays at 1000, the ACTION_DOWN time, while the event time grows by a
			// second per row. This keeps the speed too low for a fling.
			column.dispatchTouchEvent(MotionEvent.obtain(1000, t, MotionEvent.ACTION_MOVE, x, y - i * rowHeight, 0));
		}
		t += 1000;
		column.dispatchTouchEvent(MotionEvent.obtain(1000, t, MotionEvent.ACTION_UP, x, y - rows * rowHeight, 0));
	}

	private CityPickerDialog city(String province, String city) {
		CityPickerDialog d = new CityPickerDialog(host, new CityPickerDialog.OnCitySelectListener() {
			@Override
			public void select(CityPickerView v) {
				picked.add(v.getProvinceString() + " " + v.getCityString());
			}
		}, province, city);
		d.show();
		ShadowLooper.idleMainLooper();
		return d;
	}

	@Test
	public void theCityPickerShowsTheUsersAreaAndPicksAnotherFromTheAreaList() {
		// as PersonalEditActivity opens it with the user's saved area
		CityPickerDialog d = city("广东", "广州");
		// Confirming without a drag reports the area passed in, unchanged.
		d.findViewById(R.id.city_picker_confirm).performClick();
		assertEquals("广东 广州", picked.get(0));
		assertFalse(d.isShowing());

		// no area yet: 北京 first; the user turns the province column on to 广东, then its cities to 深圳
		d = city("", "");
		// Two rows up moves the province column two entries down its list, and one row on the city
		// column moves one city on.
		dragUp(d.findViewById(R.id.province), 2);
		dragUp(d.findViewById(R.id.city), 1);
		d.findViewById(R.id.city_picker_confirm).performClick();
		assertEquals("广东 深圳", picked.get(1));

		d = city("浙江", "宁波");
		dragUp(d.findViewById(R.id.province), 1);
		d.findViewById(R.id.city_picker_cancel).performClick();
		assertFalse(d.isShowing());
		// Cancelling reports nothing, so only the two earlier selections are in the list.
		assertEquals(2, picked.size());
	}

	@Test
	public void theSexAndDatePickersReportWhatTheUserChose() {
		SexPickerDialog sex = new SexPickerDialog(host, new SexPickerDialog.OnSexSelectListener() {
			@Override
			public void select(View view, String sexName, int sex) {
				picked.add(sexName + sex);
			}
		});
		sex.show();
		sex.findViewById(R.id.sex_female).performClick();
		// The text and the number the dialog passes are joined together, and choosing closes the
		// dialog.
		assertEquals("女2", picked.get(0));
		assertFalse(sex.isShowing());

		DatePickerDialog date = new DatePickerDialog(host, new DatePickerDialog.OnDateSelectListener() {
			@Override
			public void select(DatePickerView v) {
				// The date becomes a yyyymmdd number: for example 1995 * 10000 + 6 * 100 + 17 =
				// 19950617. Appending "" turns it into a string, and the month passed in as 6
				// comes back as 6, so months count from 1 here.
				picked.add(v.getIntYear() * 10000 + v.getIntMonth() * 100 + v.getIntDay() + "");
			}
		}, 1995, 6, 15);
		date.show();
		ShadowLooper.idleMainLooper();
		// Two rows up from day 15 gives 17.
		dragUp(date.findViewById(R.id.day), 2);
		date.findViewById(R.id.date_picker_confirm).performClick();
		assertEquals("19950617", picked.get(1));

		// a new year starts again at 1 January; February of a leap year has 29 days
		date = new DatePickerDialog(host, new DatePickerDialog.OnDateSelectListener() {
			@Override
			public void select(DatePickerView v) {
				picked.add(v.getIntYear() * 10000 + v.getIntMonth() * 100 + v.getIntDay() + "");
			}
		}, 1995, 6, 15);
		date.show();
		ShadowLooper.idleMainLooper();
		// The year goes 1995 to 1996, which resets the date to 1 January. The month then moves on
		// to February, and 40 rows exceeds its 29 days, so the day stops at 29.
		dragUp(date.findViewById(R.id.year), 1);
		dragUp(date.findViewById(R.id.month), 1);
		dragUp(date.findViewById(R.id.day), 40);
		date.findViewById(R.id.date_picker_confirm).performClick();
		assertEquals("19960229", picked.get(2));

		// February counts its days in the year shown, not in this year
		int y = Calendar.getInstance().get(Calendar.YEAR) % 4 == 0 ? 1995 : 1996;
		date = new DatePickerDialog(host, new DatePickerDialog.OnDateSelectListener() {
			@Override
			public void select(DatePickerView v) {
				picked.add(v.getIntYear() * 10000 + v.getIntMonth() * 100 + v.getIntDay() + "");
			}
		}, y, 1, 15);
		date.show();
		ShadowLooper.idleMainLooper();
		dragUp(date.findViewById(R.id.month), 1);
		// Starting from 15 January, one row gives February and 40 rows runs the day to the month's
		// last day, 29 or 28.
		dragUp(date.findViewById(R.id.day), 40);
		date.findViewById(R.id.date_picker_confirm).performClick();
		assertEquals(y + (y == 1996 ? "0229" : "0228"), picked.get(3));
	}
}
