/*
 * Turns a Throwable's full stack trace into a string and writes it through Logger at error level
 * under tag sdk.f.EU, between start and end marker lines.
 */
package com.misaza.sdk.floating.core;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionLogger {
    private static final String TAG = SdkConstants.LOG_TAG + ".EU";

    public static String getStackTraceString(Throwable tr) {
        StringWriter errors = new StringWriter();
        tr.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }

    public static void logException(Throwable tr) {
        Logger.error(TAG, "=>printExceptionInfo");
        Logger.error(TAG, getStackTraceString(tr));
        Logger.error(TAG, "<=printExceptionInfo");
    }
}
