/*
 * Loads the native heroscsdk library when the class initializes and declares four native methods
 * implemented there.
 */
package com.symelor;

public class DynamicMono {

    static {
        System.loadLibrary("heroscsdk");
    }

    public native String SetDataPath(String dataPath, String appPath, String extra);

    public native String getMD5();

    public native String getCert();

    public native boolean getIsResetRes();

}
