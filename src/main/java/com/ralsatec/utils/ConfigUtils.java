/*
 * Runs work on the main thread, reads the consent configs from the bundled JSON asset, and records
 * consent choices through PrefsUtils.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralsatec.RalsaTec;
import com.ralsatec.error.ErrorUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Main-thread helpers and the consent settings. The protocol and permission configs are the
 * "protocol" and "permission" objects of the asset ralsatec_config.json; what the player agreed to
 * is kept in PrefsUtils.
 */
public class ConfigUtils {
    private static final String CONFIG_ASSET = "ralsatec_config.json";
    /**
     * Bound to the main looper at class load, so posts from any thread run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Posts the work to the main thread (it may build views). */
    public static void runAsync(Runnable runnable) {
        // Always posts, even from the main thread, so the work runs after the current message
        // rather than inline.
        MAIN.post(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // Already on the main thread the work runs at once; otherwise it is queued as runAsync
        // would.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static void showToast(final Context context, final String msg) {
        // Callable from any thread, since the toast is built through runOnUiThread.
        runOnUiThread(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }

    /** The protocol config; a link given as a path is a page of the framework's server (ralsatec_server_url). */
    public static JSONObject getProtocolConfig(Context context) {
        // The asset is read and parsed on every call; a missing asset or missing "protocol" object
        // gives null.
        JSONObject config = readConfig(context).optJSONObject("protocol");
        if (config != null) {
            String server = RalsaTec.getInstance().getCustomParams("ralsatec_server_url");
            for (String key : new String[]{"userAgrUrl", "priAgrUrl", "childAgrUrl", "sdkAgrUrl"}) {
                String url = config.optString(key);
                // Only root-relative links are rewritten: with server S, "/p/user" becomes S +
                // "/p/user"; absolute links are left as they are and absent keys stay absent.
                if (url.startsWith("/")) {
                    try {
                        config.put(key, server + url);
                    } catch (Exception e) {
                        ErrorUtils.printExceptionInfo(e);
                    }
                }
            }
        }
        return config;
    }

    public static JSONObject getPermissionConfig(Context context) {
        // Null when the asset or its "permission" object is missing.
        return readConfig(context).optJSONObject("permission");
    }

    public static void saveProtocolVersion(Context context, String version) {
        PrefsUtils.put(context, "protocol_version", version);
    }

    public static void savePermissionVersion(Context context, String version) {
        PrefsUtils.put(context, "permission_version", version);
    }

    public static void setProtocolAgreed(Context context, boolean agreed) {
        PrefsUtils.put(context, "protocol_agreed", agreed);
    }

    private static JSONObject readConfig(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            // Any read or parse failure yields an empty object, so callers see null sections
            // instead of an exception.
            return new JSONObject();
        }
    }
}
