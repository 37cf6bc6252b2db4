/*
 * Three scroll pickers for year, month and day, filled when the layout finishes inflating. Years
 * run from 1970 to the current year, months from 1 to 12, and days cover the current month. The
 * initial selection is today. The selection is kept as indices into parallel value lists, which
 * the getters read. Ending a scroll on year or month rebuilds the day list and resets the pickers
 * below it. setDefaultText presets all three pickers.
 */
package com.britenor.framework.realize.dialog.date;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.britenor.framework.view.BritenorScrollerPickerView;
import com.seltario.frame.R;

import java.util.ArrayList;
import java.util.Calendar;

public class DatePickerView extends LinearLayout{
	/**
	 * Read once in onFinishInflate; every "now" value comes from this single instance.
	 */
	private Calendar calendar;
	
	private BritenorScrollerPickerView year,month,day;
	private int YearMini = 1970;
	/**
	 * Each label list runs parallel to its value list, so a picker index selects from both; for
	 * example, yearsString index 0 holds the label for years index 0 (1970).
	 */
	private ArrayList<String> yearsString = new ArrayList<String>();
	private ArrayList<Integer> years = new ArrayList<Integer>();
	private int MonthMini = 1;
	private int MonthMax = 12;
	private ArrayList<String> monthString = new ArrayList<String>();
	private ArrayList<Integer> months = new ArrayList<Integer>();
	private ArrayList<String> dayString = new ArrayList<String>();
	private ArrayList<Integer> days = new ArrayList<Integer>();
	
	/**
	 * SelectYear and SelectMonth are values used to size the day list. The Select*Index fields are
	 * the picker positions that the getters read.
	 */
	private int SelectYear = 0;
	private int SelectMonth = 0;
	private int SelectYearIndex = 0;
	private int SelectMonthIndex = 0;
	private int SelectDayIndex = 0;
	
	public DatePickerView(Context context) {
		super(context);
	}

	public DatePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This must come before the loops, because getNowYear and the other "now" getters read
		// calendar.
		calendar = Calendar.getInstance();
		LayoutInflater.from(getContext()).inflate(R.layout.com_britenor_frame_realize_item_dialog_date_picker, this);
		
		year = (BritenorScrollerPickerView)findViewById(R.id.year);
		
		month = (BritenorScrollerPickerView)findViewById(R.id.month);
		
		day = (BritenorScrollerPickerView)findViewById(R.id.day);
		
		for(int i=YearMini;i<=getNowYear();i++){
			years.add(i);
			yearsString.add(String.valueOf(i)+"年");
		}
		
		for(int i=MonthMini;i<=MonthMax;i++){
			months.add(i);
			monthString.add(String.valueOf(i)+"月");
		}
		
		// With the current month at 4, this builds 30 day entries.
		for(int i=1;i<=getDaysInMonth(getNowMonth(),getNowYear());i++){
			days.add(i);
			dayString.add(String.valueOf(i)+"日");
		}
		
		SelectYear = getNowYear();
		SelectMonth = getNowMonth();
		
		SelectYearIndex = getYearIndex();
		SelectMonthIndex = getMonthIndex();
		// getDayIndex searches days, so it must run after the day list has been filled.
		SelectDayIndex = getDayIndex();
		
		year.setData(yearsString);
		year.setDefault(SelectYearIndex);
		
		month.setData(monthString);
		month.setDefault(SelectMonthIndex);
		
		day.setData(dayString);
		day.setDefault(SelectDayIndex);
		
		year.setOnSelectListener(new BritenorScrollerPickerView.OnSelectListener(){
			@Override
			public void endSelect(int id, String text) {
				if (text == null || text.equals(""))
					return;
				// A new year resets the month to index 0 (January) and sizes the days for January
				// of that year, giving 31 entries with day 1 selected.
				month.setDefault(0);
				
				SelectYear = years.get(id);
				SelectMonth = 1;
				
				// The lists are cleared and refilled in place, so the same list objects are handed
				// to day.setData again.
				if(days != null)
					days.clear();
				if(dayString != null)
					dayString.clear();
				for(int i=1;i<=getDaysInMonth(SelectMonth,SelectYear);i++){
					days.add(i);
					dayString.add(String.valueOf(i)+"日");
				}
				day.setData(dayString);
				day.setDefault(0);
				
				SelectYearIndex = id;
				SelectMonthIndex = 0;
				SelectDayIndex = 0;
			}
			
			@Override
			public void selecting(int id, String text) {
				Log.i(text, "selecting:" + text);
				
			}
			
		});
		
		month.setOnSelectListener(new BritenorScrollerPickerView.OnSelectListener(){
			@Override
			public void endSelect(int id, String text) {
				if (text == null || text.equals(""))
					return;
				
				SelectMonth = months.get(id);
				
				if(days != null)
					days.clear();
				if(dayString != null)
					dayString.clear();
				// Choosing month 2 in a year divisible by 4 builds 29 days; any other year builds
				// 28.
				for(int i=1;i<=getDaysInMonth(SelectMonth,SelectYear);i++){
					days.add(i);
					dayString.add(String.valueOf(i)+"日");
				}
				day.setData(dayString);
				day.setDefault(0);
				SelectMonthIndex = id;
				SelectDayIndex = 0;
			}
			
			@Override
			public void selecting(int id, String text) {
				Log.i(text, "selecting:" + text);
				
			}
			
		});
		
		day.setOnSelectListener(new BritenorScrollerPickerView.OnSelectListener(){
			@Override
			public void endSelect(int id, String text) {
				if (text == null || text.equals(""))
					return;
				// A day change only moves the index, because nothing depends on the day.
				SelectDayIndex = id;
			}
			
			@Override
			public void selecting(int id, String text) {
				Log.i(text, "selecting:" + text);
				
			}
			
		});
	}
	
	private int getYearIndex(){
		int i=0;
		int nowyear = getNowYear();
		for(i=0;i<years.size();i++){
			if(nowyear == years.get(i)){
				return i;
			}
		}
		// Fallback to the middle of the year list if the current year is not found.
		return years.size()/2;
	}
	
	private int getMonthIndex(){
		int i=0;
		int nowmonth = getNowMonth();
		for(i=0;i<months.size();i++){
			if(nowmonth == months.get(i)){
				return i;
			}
		}
		return 0;
	}
	
	private int getDayIndex(){
		int i=0;
		int nowday = getNowDay();
		for(i=0;i<days.size();i++){
			if(nowday == days.get(i)){
				return i;
			}
		}
		return 0;
	}
	
	private int getNowYear(){
		int nowyear = calendar.get(Calendar.YEAR);
		return nowyear;
	}
	
	private int getNowMonth(){
		int nowmonth = calendar.get(Calendar.MONTH)+1;
		return nowmonth;
	}
	
	private int getNowDay(){
		int nowday = calendar.get(Calendar.DAY_OF_MONTH);
		return nowday;
	}
	
	/**
	 * Month is 1-based. February is 29 days whenever year % 4 == 0, and any month outside 1..12
	 * falls through to 31.
	 */
	private int getDaysInMonth(int month, int year) {
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			return 31;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		case 2:
			return year % 4 == 0 ? 29 : 28;
		}
		return 31;
	}
	
	/**
	 * The getters return the value at the stored index, which reflects the last endSelect or
	 * preset.
	 */
	public String getYear(){
		return String.valueOf(years.get(SelectYearIndex));
    }
	
    public String getMonth(){
    	return String.valueOf(months.get(SelectMonthIndex));
    }
    
    public String getDay(){
    	return String.valueOf(days.get(SelectDayIndex));
    }
    
    public int getIntYear(){
		return years.get(SelectYearIndex);
    }
	
    public int getIntMonth(){
    	return months.get(SelectMonthIndex);
    }
    
    public int getIntDay(){
    	return days.get(SelectDayIndex);
    }
    
    /**
     * This is a nested search: find the year, then the month, then rebuild the days for that pair
     * and find the day. Any zero argument, or a year outside the list, changes nothing. A month
     * that is not found leaves the year set but keeps the old month and day. A day that is not
     * found rebuilds the list but leaves the day index as it was.
     */
    public void setDefaultText(int onYear, int onMonth, int onDay){
    	int i=0,j=0;
    	if (onYear == 0 || onMonth == 0 || onDay == 0)
			return;
    	for(i=0;i<years.size();i++){
    		int yearlist = years.get(i);
    		if(yearlist == onYear){
    			SelectYearIndex = i;
    			SelectYear = yearlist;
    			year.setDefault(i);
    			for(j=0;j<months.size();j++){
    				int monthlist = months.get(j);
    				if(monthlist == onMonth){
    					month.setDefault(j);
    					SelectMonthIndex = j;
    					
    					if(days != null)
    						days.clear();
    					if(dayString != null)
    						dayString.clear();
    					// For example, onYear divisible by 4 with onMonth 2 yields 29 entries, so
    					// onDay 29 is found at index 28.
    					for(int g=1;g<=getDaysInMonth(monthlist,yearlist);g++){
    						days.add(g);
    						dayString.add(String.valueOf(g)+"日");
    					}
    					int k=0;
    					for(k=0;k<days.size();k++){
    						int daylist = days.get(k);
    						if(onDay == daylist){
    							day.setDefault(k);
    							SelectDayIndex = k;
    							return;
    						}
    					}
    					return;
    				}
    			}
    			return;
    		}
    	}
    }
}
