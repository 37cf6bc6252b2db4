/*
 * Turns a dip size into whole pixels with the display density, rounding half up: 10 dip at density
 * 1.5 gives 15 px.
 */
package com.britenor.framework.utils.tools;

import android.content.Context;

/**
 * Unit conversion.
 */
public class ConvertToTools {

	public static int dipToPX(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
}
