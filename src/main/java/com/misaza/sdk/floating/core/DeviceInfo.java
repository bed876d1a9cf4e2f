/*
 * Collects device facts once per process into a lazily built singleton. It reads phone identifiers
 * only when READ_PHONE_STATE is granted, and also reads the model, OS version, language and screen
 * size. It derives deviceId by hashing the phone identifiers, the system serial and several Build
 * strings concatenated. Every reader swallows its own failure and leaves an empty string or 0, so
 * getters return those defaults instead of throwing.
 */
package com.misaza.sdk.floating.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.secure.android.id.Utils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 收集设备信息.
 */

public class DeviceInfo {

    /**
     * Shared with the constructor, which has no parameter and reads this field, so it must be set
     * before the instance is built.
     */
    private static Context appContext;
    private String deviceId;
    private String model;
    private String sdkVersion;
    private String osVersion;
    private String language;
    private String imei;
    private String androidId;
    private String imsi;
    private int screenWidth;
    private int screenHeight;

    private volatile static DeviceInfo instance;

    public static DeviceInfo getInstance(Context context) {
        // Overwritten on every call, but only the first call's context feeds the collection; later
        // contexts never rebuild the instance.
        appContext = context;
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Fields are set to empty values first, so a failure midway leaves the rest at "" or 0 and the
     * catch below discards it silently.
     */
    private DeviceInfo() {
        try {
            deviceId = "";
            model = "";
            sdkVersion = "";
            osVersion = "";
            language = "";
            imei = "";
            androidId = "";
            imsi = "";
            screenWidth = 0;
            screenHeight = 0;
            // Runs buildDeviceId, which reads imei, androidId and the serial itself, so it does
            // not depend on the fields filled in after it.
            initDeviceId();
            String imeiString = readImei(appContext);
            imei = imeiString;
            androidId = readAndroidId(appContext);
            imsi = readImsi(appContext);
            model = Build.MODEL;
            sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
            osVersion = String.valueOf(Build.VERSION.RELEASE);
            language = Locale.getDefault().getLanguage();
            readScreenSize();
        } catch (Exception e) {
        }
    }

    // 读取设备的imei
    private String readImei(Context context) {
        String imei = "";
        try {
            PackageManager pm = context.getPackageManager();
            int granted = pm.checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName());
            if (granted != PackageManager.PERMISSION_GRANTED) {
                return "";
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can return null; trim then throws, and the catch turns that into "", as
            // it does for any other failure.
            imei = tm.getDeviceId().trim();
            if (TextUtils.isEmpty(imei)) {
                return "";
            }
        } catch (Exception e) {
            return "";
        }

        return imei;
    }

    // 读取android id
    private String readAndroidId(Context context) {
        try {
            return Utils.getSecureAndroidID(context);
        } catch (Exception e) {
            return "";
        }
    }

    // 读取imsi
    private String readImsi(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            int granted = pm.checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName());
            if (granted != PackageManager.PERMISSION_GRANTED) {
                return "";
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Unlike readImei, a null from getSubscriberId is returned as is, so getImsi may yield
            // null.
            return tm.getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    // 通过反射读取系统属性 ro.serialno, 失败时返回 null
    private String readSerialNo() {
        String serialNO = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            // Invoked with the class as receiver on a static method. The default "unknown" is
            // returned when the property is unset, and null only when reflection fails.
            serialNO = (String) (get.invoke(clazz, "ro.serialno", "unknown"));
        } catch (Exception e) {
        }
        return serialNO;
    }

    /*** 生成设备标识. */
    private void initDeviceId() {
        try {
            // Failures are logged rather than swallowed, and deviceId then stays "".
            buildDeviceId(appContext);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /*** 读取当前设备的分辨率.*/
    private void readScreenSize() {
        try {
            // Uses the default display's metrics at construction time; a later rotation or resize
            // is not reflected.
            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } catch (Exception ex) {
        }
    }


    public String getAndroidId() {
        return androidId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getModel() {
        return model;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    // 将所有的采集到的信息拼接在一起, 组成一个新的字符串
    public void buildDeviceId(Context context) {
        try {
            String imei = readImei(context); // 设备标识
            String androidId = readAndroidId(context); // 安卓Id
            String serial = readSerialNo(); // 设备序列号
            String misc = android.os.Build.BRAND + android.os.Build.BOARD + android.os.Build.PRODUCT + Build.MANUFACTURER;

            // String concatenation turns a null serial into the text "null", so the hash input is
            // never missing a part, only altered.
            String id = imei + androidId + serial + misc;
            if (!TextUtils.isEmpty(id)) {
                // deviceId keeps its previous value if hashing throws. Calling this method again
                // recomputes it from a fresh read.
                deviceId = ByteHasher.hash(id);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public String getLanguage() {
        return language;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }
}
