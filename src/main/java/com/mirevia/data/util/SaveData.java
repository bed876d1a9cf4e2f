/*
 * Stores and reads string values in one private SharedPreferences file called "hero_new_bdc_sdk".
 * init(activity) must run first. Until it does, saveData only logs an error and getData returns
 * null, and saveDataInitState lets callers check which state they are in. The public fields hold
 * key names for the GAID, OAID, device info, install and last-active-time entries.
 */
package com.mirevia.data.util;

import android.app.Activity;
import android.content.SharedPreferences;

public class SaveData {

    private static volatile SaveData mInstance;

    public static SaveData getInstance() {
        synchronized (SaveData.class) {
            if (mInstance == null) {
                synchronized (SaveData.class) {
                    if (mInstance == null) {
                        mInstance = new SaveData();
                    }
                }
            }
            return mInstance;
        }
    }

    /**
     * These are key names to pass to saveData/getData, not the stored values.
     */
    public String gaid             = "hero_bdc_gaid";
    public String oaid             = "hero_bdc_oaid";
    public String deviceInfo       = "hero_bdc_device_info";
    public String appInstall       = "hero_bdc_app_install";
    public String lastActiveTime   = "hero_bdc_last_active_time";
    private SharedPreferences sharedPreferences = null;

    /**
     * The application context is used, so the preferences object does not hold on to the passed
     * Activity. A null activity leaves the object uninitialised.
     */
    public void init(Activity activity) {
        try {
            if (activity == null) {
                MLog.error("SaveData", "初始化时传入的Activity为null，初始化失败");
                return;
            }
            sharedPreferences = activity.getApplicationContext().getSharedPreferences("hero_new_bdc_sdk", Activity.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True once init has obtained a SharedPreferences instance. There is no way to reset it.
     */
    public boolean saveDataInitState() {
        return sharedPreferences != null;
    }

    public void saveData(String key, String value) {
        try {
            if (sharedPreferences == null) {
                MLog.error("SaveData", "当前SharedPreferences为null，本次保存数据失败");
                return;
            }
            // apply() updates memory at once and writes to disk in the background, so a following
            // getData already sees the new value.
            sharedPreferences.edit().putString(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null in three cases: when the key was never saved, when init has not run, or when
     * reading throws. Callers cannot tell these cases apart.
     */
    public String getData(String key) {
        try {
            if (sharedPreferences == null) {
                MLog.error("SaveData", "当前SharedPreferences为null，本次获取数据失败，直接返回null");
                return null;
            }
            return sharedPreferences.getString(key, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
