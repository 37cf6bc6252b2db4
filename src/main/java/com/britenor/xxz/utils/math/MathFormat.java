/*
 * Abbreviates counts with Chinese unit suffixes, rounding up; for example, 15001 becomes
 * ceil(1.5001) = 2, giving "2万".
 */
package com.britenor.xxz.utils.math;

public class MathFormat {
	public static String getFormatTrillions(int num) {
		String ret = String.valueOf(num);
		if (num>=100000000) {
			num= (int) Math.ceil((float)num/100000000);
			ret = String.valueOf(num) + "亿";
		}else if(num>=10000){
			num= (int) Math.ceil((float)num/10000);
			ret = String.valueOf(num) + "万";
		}
		return ret;
	}
}
