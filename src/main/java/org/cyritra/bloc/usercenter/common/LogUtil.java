/*
 * Verbose and debug logging gated on SDKConfig.LOG. The flag is read at each call, and while it is
 * false messages are dropped.
 */
package org.cyritra.bloc.usercenter.common;

import android.util.Log;

import org.cyritra.bloc.SDKConfig;

/** The assistant's log, on while SDKConfig.LOG is. */
public class LogUtil {
    public static void verbose(String tag, String msg) {
        if (SDKConfig.LOG) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (SDKConfig.LOG) {
            Log.d(tag, msg);
        }
    }
}
