/*
 * Static helpers shared across the library: pair-wise character swapping, a cached Android ID
 * lookup, one app-wide loading dialog, an on/off flag, and packing of key/value pairs into
 * reordered Base64 JSON. buildParams feeds encodeParams, which calls swapChars. showDialog and
 * dismissDialog share the single progressDialog field.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.secure.android.id.Utils;
import com.ralsatec.dialog.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    public static final String TAG = "frameLib.common";
    public static final String ANDROID_ID_KEY = "androidIdSysKey";
    public static LoadingDialog progressDialog;

    // 按成对下标交换字符
    public static char[] swapChars(char[] chars, int... swaps) {
        for (int i = 1; (i < swaps.length); i += 2) {
            char tmp = chars[swaps[i - 1]];
            chars[swaps[i - 1]] = chars[swaps[i]];
            chars[swaps[i]] = tmp;
        }
        return chars;
    }

    /**
     * Synchronized so that concurrent first calls do not both query and store. An empty result is
     * not cached, so the next call asks again.
     */
    public static synchronized String getAndroidId(Context ctx) {
        String fromCache = (String) PrefsUtils.get(ctx, ANDROID_ID_KEY, "");
        if (!TextUtils.isEmpty(fromCache)) {
            Log.d(TAG, "getSysAndroidID..cache: " + fromCache);
            return fromCache;
        } else {
            String androidId = Utils.getSecureAndroidID(ctx);
            if (!TextUtils.isEmpty(androidId)) {
                PrefsUtils.put(ctx, ANDROID_ID_KEY, androidId);
            }
            Log.d(TAG, "getSysAndroidID..normal: " + androidId);
            return androidId;
        }
    }

    public static void dismissDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts true; disable sets it false, and nothing here sets it back.
     */
    public final static AtomicBoolean enabled = new AtomicBoolean(true);
    public static boolean isEnabled() {
        return enabled.get();
    }
    /**
     * Arguments alternate key, value. A pair with a null key or value is dropped, keys are turned
     * into strings, a repeated key keeps the last value, and an unpaired last argument is ignored;
     * for example, ("a", 1, "b", null) yields {a:1}.
     */
    public static String buildParams(Object... ary) throws UnsupportedEncodingException, JSONException {
        Map<String, Object> args = new HashMap<String, Object>();
        for(int i =1; i < ary.length; i+=2) {
            if(ary[i] != null && ary[i -1] != null) {
                args.put("" + ary[i -1], ary[i]);
            }
        }
        return encodeParams(args);
    }

    public static String encodeParams(Map<String, Object> source) throws JSONException, UnsupportedEncodingException {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            jsonObject.put(Objects.requireNonNull(entry.getKey(), "key == null"), entry.getValue());
        }
        // NO_WRAP keeps the Base64 on one line. Strings of 51 or more characters then have the
        // listed position pairs swapped in order, while shorter ones are returned unchanged.
        String base64String = Base64.encodeToString(jsonObject.toString().getBytes("UTF-8"), Base64.NO_WRAP);
        if (base64String.length() >= 51) {
            base64String = new String(swapChars(base64String.toCharArray(), 1, 33, 10, 42, 18, 50, 19, 51));
        }
        return base64String;
    }

    public static void disable() {
        enabled.set(false);
    }


    public static void showDialog(final Activity activity) {
        try {
            // The activity is compared by reference. A dialog built for another activity is
            // replaced; the same activity's dialog is reused, and left alone if it is already
            // showing.
            if (progressDialog == null || progressDialog.context != activity){
                // One made for another activity (maybe gone) goes; a new one is made on this one.
                dismissDialog();
                progressDialog = new LoadingDialog(activity);
            } else if (progressDialog.isShowing()){
                return;
            }

            progressDialog.setOnCancelListener(null);
            progressDialog.setOnDismissListener(null);
            progressDialog.setOnKeyListener(null);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
