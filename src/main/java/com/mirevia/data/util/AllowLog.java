/*
 * Keeps one process-wide switch that decides whether MLog's success and info messages are written.
 * The flag is static and starts false, so those messages stay silent until setAllowLog(true) is
 * called through the instance.
 */
package com.mirevia.data.util;

public class AllowLog {

    private static volatile AllowLog mInstance;

    /**
     * Static, so every AllowLog instance and the static isAllowLog read the same value.
     */
    private static boolean allowLog;//是否允许Log

    public static AllowLog getInstance() {
        synchronized (AllowLog.class) {
            if (mInstance == null) {
                synchronized (AllowLog.class) {
                    if (mInstance == null) {
                        mInstance = new AllowLog();
                    }
                }
            }
            return mInstance;
        }
    }

    public void setAllowLog(boolean al) {
        allowLog = al;
    }

    public static boolean isAllowLog() {
        return allowLog;
    }

}
