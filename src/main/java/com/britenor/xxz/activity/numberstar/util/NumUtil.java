/*
 * Formats counts for display, clamping negatives to 0 and shortening values of ten thousand or
 * more with the 万 suffix. The two shortening methods share one lazily built DecimalFormat, which
 * keeps one fraction digit and rounds down.
 */
package com.britenor.xxz.activity.numberstar.util;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

@SuppressLint("NewApi")
public class NumUtil {
	private static NumUtil INSTANCE;

	private DecimalFormat formater;

	public static NumUtil sharedInstance() {
		if (INSTANCE == null) {
			INSTANCE = new NumUtil();
		}
		return INSTANCE;
	}

	@SuppressLint("NewApi")
	public String getFansCount(int number) {
		String cnt = "";
		if (number >= 10000) {
			if (formater == null) {
				formater = new DecimalFormat();
				formater.setMaximumFractionDigits(1);
				formater.setGroupingSize(0);
				formater.setRoundingMode(RoundingMode.FLOOR);
			}
			// BigDecimal.valueOf(number, 4) divides exactly by 10,000. So 123456 becomes 12.3456,
			// prints as 12.3 and then 12.3万; 20000 prints as 2 and gains .0 to give 2.0万.
			cnt = formater.format(BigDecimal.valueOf(number, 4));
			if (!cnt.contains(".")) {
				cnt = cnt + ".0";
			}
			cnt = cnt + "万";
		} else {
			cnt += (number < 0) ? 0 : number;
		}
		return cnt;
	}

	public String getNumber(int number) {
		String str;
		if (number < 0) {
			str = String.valueOf(0);
		} else {
			str = String.valueOf(number);
		}
		return str;
	}
	
	public String getFansCountNoPoint(int number){
		String cnt = "";
		// Values above 9,990,000 are capped at 999万. Otherwise the fraction is dropped, so 25000
		// gives 2.5 and then 2万.
		if(number>9990000){
			cnt = "999万";
		}else if(number>=10000){
			if (formater == null) {
				formater = new DecimalFormat();
				formater.setMaximumFractionDigits(1);
				formater.setGroupingSize(0);
				formater.setRoundingMode(RoundingMode.FLOOR);
			}
			
			String digit = formater.format((float) number / 10000);
			
			if(digit.contains(".")){
				String[] arrayStr = digit.split("\\.");
				cnt = arrayStr[0]+"万";
			}else{
				cnt = digit+"万";
			}
			
		}else{
			cnt += (number < 0) ? 0 : number;
		}
		
		return cnt;
	}
}
