/*
 * Reads and writes one private SharedPreferences file, choosing the typed getter or putter from
 * the Java type at hand.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The framework's own preferences; a value's type follows the default (get) or the value (put).
 */
public class PrefsUtils {
    private static final String NAME = "ralsatec";

    public static Object get(Context ctx, String key, Object def) {
        SharedPreferences sp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // The default's type picks the getter, so the stored value must match it or
        // SharedPreferences throws ClassCastException.
        if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        }
        // Any other type, and a null default, reads a string; a non-null default is turned into
        // its text.
        return sp.getString(key, def == null ? null : String.valueOf(def));
    }

    public static void put(Context ctx, String key, Object value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Floats and other types are stored as their String.valueOf text.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply writes to disk asynchronously, but later gets in this process see the new value at
        // once.
        editor.apply();
    }
}
