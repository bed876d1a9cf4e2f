/*
 * Sends the IM client's log lines to android.util.Log under one tag. log, info and error always
 * print. debug prints only while DebugConfig.debugEnabled is true.
 */
package com.landevik.util;

import android.content.Context;
import android.util.Log;

import com.landevik.im.DebugConfig;

/**
 * The IM client's log. debug() lines show only when YxIMManager.setDebug(true) is set.
 */
public class NetLog {
    private static final String TAG = "YxIM";

    public static void init(Context context) {
        // android.util.Log needs no setup.
    }

    public static void log(String msg) {
        // log and info both write at INFO level, so they behave the same.
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        if (DebugConfig.debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
