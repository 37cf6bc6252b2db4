/*
 * Checks for and creates a home-screen shortcut for this app. hasShortcut gets the app label
 * through getAppName, then asks each known launcher provider for a favorites row with that title.
 * addShortCut broadcasts an install request whose launch intent opens the given Activity. The two
 * methods don't call each other, so a caller runs hasShortcut first to avoid asking twice.
 */
package com.britenor.xxz.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;

/**
 * 桌面快捷方式
 */
public class ShortCutUtils {

	/**
	 * This is the broadcast action that launchers accepting shortcut install requests listen for.
	 */
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/** 常见桌面的快捷方式数据地址 */
	private static final String[] LAUNCHER_AUTHORITIES = { "com.android.launcher.settings",
			"com.android.launcher2.settings", "com.android.launcher3.settings" };

	/**
	 * 桌面上是否已有本应用的快捷方式（按应用名查找）
	 * 桌面不开放数据或查询失败时返回 false
	 */
	public static boolean hasShortcut(Context context) {
		String title = getAppName(context);
		if (title == null) {
			return false;
		}
		ContentResolver resolver = context.getContentResolver();
		// Stops at the first launcher that returns a matching row. A launcher that throws is
		// skipped, and the next one is tried.
		for (String authority : LAUNCHER_AUTHORITIES) {
			Cursor cursor = null;
			try {
				Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
				// Only the title column is requested, and it must match exactly, so a shortcut the
				// user has renamed is not found.
				cursor = resolver.query(uri, new String[] { "title" }, "title=?", new String[] { title }, null);
				if (cursor != null && cursor.getCount() > 0) {
					return true;
				}
			} catch (Exception e) {
				// 此桌面不存在或无权限读取
			} finally {
				// The cursor is closed even when true is returned from inside the try.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return false;
	}

	/**
	 * 添加桌面快捷方式（不重复创建）
	 * @param context
	 * @param name 快捷方式名称
	 * @param iconRes 图标资源id
	 * @param cls 点击快捷方式启动的Activity
	 */
	public static void addShortCut(Context context, String name, int iconRes, Class<?> cls) {
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setClass(context, cls);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// duplicate=false asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context, iconRes);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		context.sendBroadcast(shortcut);
	}

	/**
	 * Returns the app label as a string, or null when the package lookup fails or there is no
	 * label; a null makes hasShortcut answer false.
	 */
	private static String getAppName(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
			CharSequence label = pm.getApplicationLabel(info);
			return label == null ? null : label.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
