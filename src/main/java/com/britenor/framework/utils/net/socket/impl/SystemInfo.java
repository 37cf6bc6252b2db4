/*
 * Static helpers that read device, SIM, network, location and display details from Android system
 * services for a given context. Each call looks up its service again and keeps no state. The one
 * exception is a shared location listener that does nothing, which getLocation registers so the
 * providers keep producing fixes. Results come back as plain strings, often as small codes:
 * getConnectedTypeName gives "1" for Wi-Fi and "0" for other networks, and getTelCarrier maps the
 * IMSI prefix to an entry in a string-array resource.
 */
package com.britenor.framework.utils.net.socket.impl;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.seltario.frame.R;

import java.util.Locale;

/**
 * 描述：手机信息
 */

public class SystemInfo {
    /**
     * 获取android版本
     *
     * @return
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取机型
     *
     * @return
     */
    public static String getPhoneModel() {
        // Returns the device code name rather than the marketed model name.
        return Build.DEVICE;
    }

    /**
     * 获取当前系统语言
     *
     * @return
     */
    public static String getPhoneLanguage() {
        // Joins the language and country with an underscore, giving for example "en_US"; a locale
        // with no country gives "en_".
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    /**
     * 获取IMSI。获取手机卡信息
     *
     * @param ctx
     * @return String
     */
    public static String getIMSI(Context ctx) {
        TelephonyManager mTelephonyMgr =
                (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = mTelephonyMgr.getSubscriberId();
        return imsi;
    }

    /**
     * 获取IMEI
     *
     * @param ctx
     * @return String
     */
    public static String getIMEI(Context ctx) {
        TelephonyManager mTelephonyMgr =
                (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        String deviceId = mTelephonyMgr.getDeviceId();
        return deviceId;
    }

    /**
     * 获取运营商
     *
     * @param ctx
     * @return String
     */
    public static String getTelCarrier(Context ctx) {
        String carrierStr = "";
        String imsi = getIMSI(ctx);
        // With no IMSI no carrier can be chosen, so an empty string is returned before the
        // resource is read.
        if (imsi == null || imsi.equals("")) {
            return carrierStr;
        }
        String carrierStrs[] = ctx.getResources().getStringArray(R.array.sim_card_carriers);
        // Any prefix not tested below keeps index 0. For an IMSI starting with "46001" the index
        // becomes 1. The resource array must hold at least three entries for index 2 to be valid.
        int index = 0;
        if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
            index = 0; // 中国移动
        } else if (imsi.startsWith("46001")) {
            index = 1; // 中国联通
        } else if (imsi.startsWith("46003")) {
            index = 2; // 中国电信
        }
        carrierStr = carrierStrs[index];
        return carrierStr;
    }


    /**
     * Receives nothing; it exists only because requestLocationUpdates needs a listener, and the
     * same instance is passed for both providers.
     */
    private static final LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

    };

    /**
     * 获取经纬度
     *
     * @return Location
     */
    public static Location getLocation(Context ctx, long miniTime, float miniDistance) {
        // Prefers the network provider and asks GPS only when the network gave no cached fix. The
        // result may be null when neither provider is enabled or neither has a fix yet.
        Location loc = null;
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsProvider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetProvider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isNetProvider) {
            // The update request prompts the provider to produce fixes, but the value read next is
            // only the cached last fix, not one produced by this request.
            lm.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    miniTime, miniDistance,
                    locationListener);
            if (lm != null) {
                loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        if (isGpsProvider) {
            if (loc == null) {
                lm.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        miniTime, miniDistance,
                        locationListener);
                if (lm != null) {
                    loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }
        }
        return loc;
    }

    /**
     * 获取Wi-Fi实例的默认接口，获取设备的mac地址
     *
     * @param ctx
     * @return String
     */
    public static String getMac(Context ctx) {
        WifiManager wifiMgr = (WifiManager) ctx
                .getSystemService(Context.WIFI_SERVICE);
        // The MAC stays an empty string when the service or its connection info is unavailable.
        WifiInfo wifiinfo = (null == wifiMgr ? null : wifiMgr
                .getConnectionInfo());
        String mac = "";
        if (null != wifiinfo) {
            mac = wifiinfo.getMacAddress();
        }
        return mac;
    }


    /**
     * 网络
     *
     * @param ctx
     * @return
     */
    public static boolean isWifi(Context ctx) {
        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi =
                cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // True only for the CONNECTED state, so Wi-Fi that is still connecting or is suspended
        // counts as false.
        return wifi.equals(NetworkInfo.State.CONNECTED);
    }

    /**
     * 获取屏幕尺寸
     *
     * @param context
     * @return W*H
     */
    public static String getScreenSize(Context context) {
        WindowManager mWM = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        Display mDisplay = mWM.getDefaultDisplay();
        int W = mDisplay.getWidth();
        int H = mDisplay.getHeight();
        // Width and height in pixels joined by an asterisk, for example "1080*1920".
        return W + "*" + H;
    }

    public static String getConnectedTypeName(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        // The type name is upper-cased so the comparison does not depend on its case; with no
        // active network the method has already returned an empty string.
        String typeName = info.getTypeName().toUpperCase(Locale.getDefault());
        return typeName.equals("WIFI") ? "1" : "0";
    }
}
