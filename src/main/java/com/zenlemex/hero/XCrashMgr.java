/*
 * A single shared instance that gives two entry points into the crash plugin. One asks
 * CrashPluginCallBack to upload waiting reports; the other throws on a background thread to
 * exercise crash capture.
 */
package com.zenlemex.hero;

import com.misaza.bdc.crash.CrashPluginCallBack;

/**
 * The game's crash manager over the crash capture of com.misaza.bdc.crash: CrashHandler records a
 * crash to a file, and the Crash plugin uploads that file through HeroBDC.
 */
public class XCrashMgr {
    private static final XCrashMgr INSTANCE = new XCrashMgr();

    public static XCrashMgr getInstance() {
        return INSTANCE;
    }

    /** Uploads the crash the last run left, if any, as the Crash plugin does once the network is known to work. */
    public void SendAllCrashFiles() {
        CrashPluginCallBack.getInstance().logUploadSuccess(true);
    }

    /** Crashes a new thread, which CrashHandler records; the native side has no crash of its own to test. */
    public void testCrash(int crashType) {
        new Thread(() -> {
            // The exception is never caught on its own thread, so it reaches the
            // uncaught-exception handler; crashType appears only in the message.
            throw new RuntimeException("test crash " + crashType);
        }, "XCrashMgr-test").start();
    }
}
