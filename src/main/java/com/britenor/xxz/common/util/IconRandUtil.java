/*
 * Returns one of four avatar drawable ids, chosen at random with equal chance; Math.random() stays
 * below 1.0, so the index is always 0 to 3.
 */
package com.britenor.xxz.common.util;

import com.britenor.xxz.R;

/**
 * 注释：随机头像工具
 */
public class IconRandUtil {

	private static int[] icon = {
			R.drawable.morentoux1,
			R.drawable.morentoux2,
			R.drawable.morentoux3,
			R.drawable.morentoux4
	};

	public static int getIconRand() {

		int rand = (int) (Math.random() * icon.length);

		return icon[rand];
	}
}
