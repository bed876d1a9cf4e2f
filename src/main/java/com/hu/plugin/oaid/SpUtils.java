/*
 * Stores and reads single String, Integer, Boolean, Float or Long values in the private
 * preferences file named by FILE_NAME. The typed SharedPreferences accessor is chosen from the
 * runtime class of the value or default passed in. LegacyOaidManager and Utils use it for the
 * fetched OAID and the terminal-failure flag.
 */
package com.hu.plugin.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsatec.error.ErrorUtils;

public class SpUtils {
    private static final String FILE_NAME = "g_hu_sp";

    /**
     * 保存数据
     * @param context
     * @param key
     * @param defaultObject
     */
    public static void saveSpData(final Context context, final String key, final Object defaultObject) {
        try {
            // A null value throws here and is caught below. A value of any other type matches no
            // branch, so commit runs with nothing written.
            String type = defaultObject.getClass().getSimpleName();
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if ("String".equals(type)) {
                editor.putString(key, (String) defaultObject);
            } else if ("Integer".equals(type)) {
                editor.putInt(key, (Integer) defaultObject);
            } else if ("Boolean".equals(type)) {
                editor.putBoolean(key, (Boolean) defaultObject);
            } else if ("Float".equals(type)) {
                editor.putFloat(key, (Float) defaultObject);
            } else if ("Long".equals(type)) {
                editor.putLong(key, (Long) defaultObject);
            }
            // commit writes synchronously, so the value is stored before the method returns.
            editor.commit();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public static Object getSpData(Context context, String key, Object defaultObject) {
        try {
            // The default picks the getter: false reads a boolean, "" reads a string. If the
            // stored value has a different type, the getter throws, and the catch returns null.
            String type = defaultObject.getClass().getSimpleName();
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            if ("String".equals(type)) {
                return sp.getString(key, (String) defaultObject);
            } else if ("Integer".equals(type)) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if ("Boolean".equals(type)) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if ("Float".equals(type)) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if ("Long".equals(type)) {
                return sp.getLong(key, (Long) defaultObject);
            } else {
                // A default of an unsupported type yields null instead of a value.
                return null;
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            return null;
        }
    }
}
