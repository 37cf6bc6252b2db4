/*
 * Collects device identity values when constructed and publishes them in public static fields that
 * other code can read without an instance. The constructor calls each private getter in turn, so
 * every new instance overwrites the shared values with readings from the context it was given. The
 * UUID value is built from hashes of the Android ID, the CPU serial read from /proc/cpuinfo, the
 * device ID and the SIM serial, so it stays the same only while all of those sources do.
 */
package com.britenor.framework.utils.net.socket.impl;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.UUID;

public class BasicUtil {
    /** parent context */
    private Context _context;

    /** cached uuid */
    public static String UUID;

    /** phone model */
    public static String Model;

    /** Android Version */
    public static String SystemVersion;

    /** Brand */
    public static String Brand;

    public static String IMEI;

    public static String SimState;

    public static boolean CDMA;

    /**
     * getUUID does not read the IMEI static field; it calls getIMEI and getCPUSerial itself, so
     * the assignment order below does not change its result.
     */
    public BasicUtil(Context context) {
        _context = context;
        UUID = getUUID();
        Model = getModel();
        SystemVersion = getSystemVersion();
        Brand = getBrand();
        IMEI = getIMEI();
        SimState = getSimState();
        CDMA = isCDMA();
    }

    /**
     * Scans at most 999 lines of the command output and stops at end of stream or at the first
     * line containing "Serial". It returns the text after that line's first colon, trimmed, so
     * "Serial : abc" gives "abc". If no such line appears or reading fails, the preset default is
     * returned.
     */
    private String getCPUSerial() {
        String str = "", strCPU = "", cpuAddress = "0000000000000000";
        try {
            // 读取CPU信息
            Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // 查找CPU序列号
            for (int i = 1; i < 1000; i++) {
                str = input.readLine();
                if (str != null) {
                    if (str.indexOf("Serial") > -1) {
                        strCPU = str.substring(str.indexOf(":") + 1, str.length());
                        cpuAddress = strCPU.trim();
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (IOException ex) {
            // 赋予默认值
            ex.printStackTrace();
        }
        return cpuAddress;
    }

    private String getUUID() {
        TelephonyManager tm = null;
        String androidId = "";
        String tmDevice = "";
        String tmSerial = "";
        try {
            tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
            androidId = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The high 64 bits are the int sum of three hashes, which wraps on overflow before being
        // widened. The low 64 bits combine the device ID hash, shifted into the upper half, with
        // the SIM serial hash. String concatenation turns a null device ID or serial into the text
        // "null", and if the lookups above throw, the empty defaults are hashed instead.
        UUID deviceUuid = new UUID(
                androidId.hashCode() + this.getCPUSerial().hashCode() + ("" + this.getIMEI()).hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString().replace(" ", "");

    }

    private String getModel() {
        return Build.MODEL.replace(" ", "");
    }

    private String getSystemVersion() {
        return Build.VERSION.RELEASE.replace(" ", "");
    }

    private String getBrand() {
        return Build.BRAND.replace(" ", "");
    }

    private String getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        return imei;
    }

    private String getSimState() {
        TelephonyManager mTelephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = mTelephonyManager.getSimState();
        // 1 is the SIM-absent state and is reported as "0"; every other state, including unknown,
        // is reported as "1".
        return 1 == simState ? "0" : "1";
    }

    private boolean isCDMA() {
        boolean falg = false;
        TelephonyManager mTelephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        if (TelephonyManager.PHONE_TYPE_CDMA == mTelephonyManager.getPhoneType()) {
            falg = true;
        }
        return falg;
    }
}
