/*
 * Sends the floating SDK's log lines to android.util.Log, at the level each method names. One
 * static flag turns all of them on or off together.
 */
package com.misaza.sdk.floating.core;

import android.util.Log;

/**
 * Log output of the floating SDK; nothing is printed until setDebug(true).
 */
public class Logger {
    /**
     * The flag starts false, so nothing is printed until setDebug(true), errors included.
     */
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void log(String tag, String msg) {
        if (debug) {
            // log and info both write at INFO level.
            Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (debug) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }
}
