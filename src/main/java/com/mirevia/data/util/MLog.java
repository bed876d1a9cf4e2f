/*
 * Writes tagged Android log lines that start with a banner, then the name and then the message,
 * each on its own line.
 */
package com.mirevia.data.util;

import android.util.Log;

public class MLog {

    /**
     * Success and info lines are written only while AllowLog.isAllowLog() is true.
     */
    public static void success(String name, String msg) {
        if (AllowLog.isAllowLog()) {
            Log.i("SUCCESS", "BDCSDK----------------------------------" + "\n" + name + "\n" + msg);
        }
    }

    public static void info(String name, String msg) {
        if (AllowLog.isAllowLog()) {
            Log.i("INFO", "BDCSDK----------------------------------" + "\n" + name + "\n" + msg);
        }
    }

    /**
     * Error and log lines skip the AllowLog check and are always written.
     */
    public static void error(String name, String msg) {
        Log.e("ERROR", "BDCSDK----------------------------------" + "\n" + name + "\n" + msg);
    }

    public static void log(String name, String msg) {
        Log.i("Log", "BDCSDK----------------------------------" + "\n" + name + "\n" + msg);
    }
}
