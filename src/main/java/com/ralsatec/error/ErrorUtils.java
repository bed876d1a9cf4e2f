/*
 * Logs any throwable with its stack trace at error level under one tag.
 */
package com.ralsatec.error;

import android.util.Log;

/**
 * 异常信息输出
 */
public class ErrorUtils {
    private static final String TAG = "ralsatec";

    public static void printExceptionInfo(Throwable e) {
        Log.e(TAG, "exception", e);
    }
}
