/*
 * Checks for and creates a launcher shortcut: hasShortcut queries several launcher content
 * providers for a row titled with the app's label, and addShortCut broadcasts the install action
 * with a launch intent for a given activity. The two share no state, so a caller can check first
 * to avoid asking the launcher twice.
 */
package com.britenor.framework.utils.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;

/**
 * Home screen shortcut of the app.
 */
public class ShortCutTools {

	/**
	 * The broadcast action handled by launchers that accept shortcut install requests.
	 */
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * Asks the launcher's favourites table whether a shortcut titled with the app name exists.
	 * Launchers that don't share this table give false.
	 */
	public static boolean hasShortcut(Context context) {
		boolean isInstallShortcut = false;
		String title;
		try {
			// The label is the title matched against; a failed lookup gives false.
			title = context.getPackageManager()
					.getApplicationLabel(context.getApplicationInfo()).toString();
		} catch (Exception e) {
			return false;
		}
		// Provider authorities of successive launcher versions, tried in order.
		String[] authorities = { "com.android.launcher.settings", "com.android.launcher2.settings",
				"com.android.launcher3.settings" };
		ContentResolver cr = context.getContentResolver();
		// The loop stops at the first provider that has a matching row.
		for (int i = 0; i < authorities.length && !isInstallShortcut; i++) {
			Cursor c = null;
			try {
				Uri uri = Uri.parse("content://" + authorities[i] + "/favorites?notify=true");
				// Only the title column is asked for; any row with an equal title counts.
				c = cr.query(uri, new String[] { "title" }, "title=?", new String[] { title }, null);
				if (c != null && c.getCount() > 0) {
					isInstallShortcut = true;
				}
			} catch (Exception e) {
				// no such launcher or no permission
			} finally {
				// Each cursor is closed before the next provider is tried, whether the query
				// worked or threw.
				if (c != null) {
					c.close();
				}
			}
		}
		return isInstallShortcut;
	}

	/**
	 * Asks the launcher to add a shortcut that starts cls.
	 */
	public static void addShortCut(Context context, String name, int iconRes, Class<?> cls) {
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// false asks the launcher not to add a second copy of an existing shortcut.
		shortcut.putExtra("duplicate", false);
		Intent launch = new Intent(Intent.ACTION_MAIN);
		// MAIN plus LAUNCHER makes the shortcut start cls as a launcher entry.
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(context, cls);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		// The icon is passed as a resource reference in the app's package, not as a bitmap.
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context, iconRes);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		context.sendBroadcast(shortcut);
	}
}
