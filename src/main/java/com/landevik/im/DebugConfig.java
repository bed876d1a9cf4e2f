/*
 * Holds a process-wide debug switch, which stays false until YxIMManager.setDebug sets it.
 */
package com.landevik.im;

public class DebugConfig {

    /**
     * DEBUG模式
     */
    public static boolean debugEnabled;
}
