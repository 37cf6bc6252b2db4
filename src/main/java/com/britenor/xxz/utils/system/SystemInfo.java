/*
 * Static accessors for android.os.Build constants and version fields, reached by inheriting from
 * Build, plus an external-storage check. getBase returns the constant 1 on every device.
 */
package com.britenor.xxz.utils.system;

import android.os.Build;
import android.os.Environment;

public class SystemInfo extends Build {

	public static String getProduct()
	{
		return PRODUCT;
	}

	public static String getCpuAbi() {
		return CPU_ABI;
	}

	public static String getTags() {
		return TAGS;
	}

	public static int getBase() {
		return 1;
	}

	public static String getModel() {
		return MODEL;
	}

	public static int getSdk() {
		return VERSION.SDK_INT;
	}

	public static String getRelease() {
		return VERSION.RELEASE;
	}

	public static String getDevice() {
		return DEVICE;
	}

	public static String getDisplay() {
		return DISPLAY;
	}

	public static String getBrand() {
		return BRAND;
	}

	public static String getBoard() {
		return BOARD;
	}

	public static String getFingerPrint() {
		return FINGERPRINT;
	}

	public static String getId() {
		return ID;
	}

	public static String getManufacturer() {
		return MANUFACTURER;
	}

	public static String getUser() {
		return USER;
	}

	/**
	 * True only when the state equals MEDIA_MOUNTED (mounted read/write); a read-only mount or
	 * missing storage gives false.
	 */
	public static boolean getSD() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

}
