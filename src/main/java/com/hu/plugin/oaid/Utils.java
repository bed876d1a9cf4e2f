/*
 * Public OAID lookup. getOaid answers an empty string through the listener when the library flag
 * is false, the OS is below level 23, or a vivo device runs below Android 9. Otherwise it returns
 * the persisted OAID, or delegates to LegacyOaidManager when none is stored.
 */
package com.hu.plugin.oaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.common.PluginUtils;
import com.ralsatec.listener.IResultListener;

public class Utils {

    /**
     * API level 23 is Android 6.0.
     */
    public static final int OAID_MIN_SDK_VERSION = 23;

    /** LegacyOaidManager stores a fetched OAID under this key, and getOaid serves it from there. */
    public static final String SHARED_PREFERENCES_KEY_OAID = "hu_oaid";

    public static void getOaid(final Context context, final IResultListener resultListener){
        Log.d(PluginManager.TAG, "getOaid 01");
        // Without a listener nothing is fetched, because no result could be delivered.
        if (null == resultListener) {
            Log.d(PluginManager.TAG, "getOaid resultListener is null");
            return;
        }
        try {
            // 检查初始化OAID 库是否成功及系统版本，不满足的话直接返回空
            if (!PluginUtils.getInstance().isInitOaidLibSuccess() || Build.VERSION.SDK_INT < OAID_MIN_SDK_VERSION) {
                Log.d(PluginManager.TAG, " version < 6.0 getOaid return empty string");
                resultListener.onRet("");
                return;
            }

            // vivo 手机要求 9.0 以上sdk才可以获取
            if (isVivo() && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                Log.d(PluginManager.TAG, "v_i_v_o phone and version < 9.0 getOaid return empty string");
                resultListener.onRet("");
                return;
            }

            Log.d(PluginManager.TAG, "getOaid 02");
            // getSpData may return null on error; TextUtils.isEmpty(null) is true, so that case
            // falls through to a fresh fetch.
            String oaid = (String) SpUtils.getSpData(context, SHARED_PREFERENCES_KEY_OAID, "");
            if (!TextUtils.isEmpty(oaid)) {
                Log.d(PluginManager.TAG, "getOaid 02 sp OAID =>" + oaid);
                resultListener.onRet(oaid);
            } else {
                // 获取一次，然后缓存，后面直接获取
                Log.d(PluginManager.TAG, "getOaid 03");

                // A successful fetch is saved under the same key, so the next call is answered by
                // the preference read above.
                LegacyOaidManager.getInstance().requestOaid(context, resultListener);
            }
        } catch (Exception e) {
            // Any failure still answers the listener, with an empty string.
            resultListener.onRet("");
        }
    }

    /**
     * Matches when either the brand or the manufacturer equals "vivo", ignoring case.
     */
    private static boolean isVivo() {
        if (Build.BRAND.equalsIgnoreCase("vivo")) {
            return true;
        }
        return Build.MANUFACTURER.equalsIgnoreCase("vivo");
    }

}
