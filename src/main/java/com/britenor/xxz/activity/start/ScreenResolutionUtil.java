/*
 * Measures the Activity's display and writes width, height and bar heights into static
 * BritenorApplication fields that BgUtil and StarSelectActivity read for layout.
 * getDisplayScreenResolution uses the window metrics and subtracts the status bar height. GetChars
 * takes the real or raw display size and overwrites app_width and app_height without subtracting
 * anything. Bar heights are read only when checkDeviceHasNavigationBar finds neither a menu key
 * nor a back key; otherwise they are 0. The measuring methods cast the Context to Activity, so
 * callers must pass one.
 */
package com.britenor.xxz.activity.start;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.britenor.framework.BritenorApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Measures the screen and stores the sizes in the static fields of BritenorApplication, which the
 * start screens read for layout.
 */
public class ScreenResolutionUtil
{
    /**
     * Last size read by getDisplayScreenResolution, kept between calls; nothing else in this class
     * writes them.
     */
    private static int screen_w, screen_h;

    /**
     * Get app screen resolution
     * @param context
     * @return 0
     */
    public static int getDisplayScreenResolution(Context context) {
        int ver = Build.VERSION.SDK_INT;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        screen_w = dm.widthPixels;


        Log.d("TAG", "Run1 first get resolution:" + dm.widthPixels + " * " + dm.heightPixels + ", ver " + ver);
        screen_h = dm.heightPixels;
        // 得到NavigationBarHeight（虚拟键盘的高度）的值
        BritenorApplication.NavigationBarHeight = getNavigationBarHeight(context);
        BritenorApplication.app_width = screen_w;
        // 把高度-单通知栏的高度
        BritenorApplication.app_height = screen_h - getStatusBarHeight(context);
        // getStatusBarHeight runs again here and gives the same value used just above. For
        // example, a 1920-pixel window with a 63-pixel status bar gives app_height 1857, while a 0
        // on devices with hardware keys leaves app_height at 1920.
        BritenorApplication.StatusBarHeight = getStatusBarHeight(context);
        Log.d("TAG", BritenorApplication.app_width + "----" + BritenorApplication.app_height);
        // Always returns 0, so the results are only available through the BritenorApplication
        // fields.
        return 0;
    }
    @SuppressLint("NewApi")
    public static void GetChars(Context context) {
        // Both stay 0 when the reflective calls fail, and those zeros are still written to the
        // application fields below.
        int screenWidth = 0;
        int screenHeight = 0;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager2 = ((Activity) context).getWindowManager();
        Display display2 = windowManager2.getDefaultDisplay();

        try {
            // API 17 added getRealMetrics, which covers the whole display; older versions look up
            // getRawWidth and getRawHeight on Display by reflection.
            if (Build.VERSION.SDK_INT >= 17) {
                display2.getRealMetrics(dm);
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            } else {
                Method method = Display.class.getMethod("getRawHeight");
                Method method2 = Display.class.getMethod("getRawWidth");

                Log.d("TAG", BritenorApplication.app_width + "----" + BritenorApplication.app_height);

                try {
                    // invoke returns an Object that is unboxed from Integer; any reflection
                    // failure only prints the stack trace and leaves the size at 0.
                    screenWidth = (Integer) method2.invoke(display2);
                    screenHeight = (Integer) method.invoke(display2);
                    Log.d("TAG", screenWidth + "----" + "   ====" + screenHeight);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        BritenorApplication.app_width = screenWidth;
        BritenorApplication.app_height = screenHeight;
        Log.d("TAG", BritenorApplication.app_width + "----" + BritenorApplication.app_height);
    }
    /**
     * 获取状态栏高度
     *
     * @return
     */
    private static int getStatusBarHeight(Context activity) {
        int statusBarHeight = 0;
        if (checkDeviceHasNavigationBar(activity)) {
            Resources resources = ((Activity) activity).getResources();
            // The system dimen status_bar_height is looked up by name in the android package and
            // converted to pixels for the current density.
            int resourceId = resources.getIdentifier("status_bar_height",
                    "dimen", "android");
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
            Log.v("dbw", "Status height:" + statusBarHeight);
        }
        return statusBarHeight;
    }
    /**
     * 获取NavigationBarHeight高度
     * params activity
     * return
     */
    private static int getNavigationBarHeight(Context activity) {
        int statusBarHeight = 0;
        if (checkDeviceHasNavigationBar(activity)) {
            Resources resources = ((Activity) activity).getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
            Log.v("dbw", "Navi height:" + statusBarHeight);
        }
        return statusBarHeight;
    }
    /**
     * 检查是否存在虚拟按键栏
     *
     * @param activity
     * @return
     */
    @SuppressLint("NewApi")
    public static boolean checkDeviceHasNavigationBar(Context activity) {
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // A software navigation bar is assumed only when the device reports no permanent menu key
        // and no back key; either key makes this false.
        return !hasMenuKey && !hasBackKey;
    }
}
