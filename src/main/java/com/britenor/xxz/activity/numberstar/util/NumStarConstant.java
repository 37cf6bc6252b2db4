/*
 * Declares ACTION_ATTENTION, a single shared action string constant.
 */
package com.britenor.xxz.activity.numberstar.util;

public interface NumStarConstant {
	String ACTION_ATTENTION = "star_attention";
}
