/*
 * Handles the application-create plugin event. It takes the Context passed as the first argument
 * and, when the OS level is below Utils.OAID_MIN_SDK_VERSION, records in PluginUtils that the OAID
 * library did not initialize; Utils.getOaid later reads that flag. It also offers a helper that
 * reads the app's version code.
 */
package com.hu.plugin.oaid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.ralsatec.common.PluginUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

/**
 * 应用启动时
 */
public class ApplicationCreatePlugin implements IPluginListener {

    @Override
    public void invokePlugin(Object... objects) {
        try {
            Log.d(PluginManager.TAG, "call ApplicationCreatePlugin");
            // objects[0] must be a Context. An empty array or an argument of another type throws
            // here, and the catch below logs it instead of passing it to the plugin caller.
            Context applicationContext = (Context) objects[0];
            Log.d(PluginManager.TAG, "call ApplicationCreatePlugin, context = " + applicationContext);
            if (applicationContext != null) {
                initOaidLibrary(applicationContext);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    private void initOaidLibrary(Context context) {
        try {
            Log.d(PluginManager.TAG, "initOaidLibrary");

            // MSA联盟Android SDK最低适配Android 6.0
            if (Build.VERSION.SDK_INT < Utils.OAID_MIN_SDK_VERSION) {
                // While this flag is false, Utils.getOaid answers an empty string. On levels at or
                // above the minimum, the method returns without touching the flag.
                PluginUtils.getInstance().setInitOaidLibSuccess(false);
                return;
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public static int getAppVersionCode(Context ctx) {
        // 获取packagemanager的实例
        PackageManager packageManager = ctx.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo;
        // Stays 0 when the package lookup throws, so callers get 0 instead of an exception.
        int versionCode = 0;
        try {
            packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return versionCode;
    }

}
