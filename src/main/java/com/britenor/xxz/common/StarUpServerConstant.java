package com.britenor.xxz.common;

/**
 * Start-up flags shared by the start, login and home screens.
 */
public class StarUpServerConstant {

	/**
	 * true: HomeActivity shows the publicity image over the home screen and fades it out.
	 * false: the image was already shown (or is not wanted) and the home screen shows at once.
	 */
	public static boolean HomeStartAnimation = true;
}
