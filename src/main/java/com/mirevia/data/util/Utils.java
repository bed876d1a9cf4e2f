/*
 * Groups static helpers for SDK start-up: logging an init failure, checking whether an ID string
 * holds only zeros, loading the log-service JSON config from assets with a built-in fallback, and
 * reading one manifest meta-data value as a string.
 */
package com.mirevia.data.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Utils {

    /**
     * Logs through MLog.error, which is not gated by AllowLog, and returns the same text so a
     * caller can log and return it in one step.
     */
    public static String initFailMSG(String message) {
        MLog.error("BDCSDK初始化失败", message);
        return message;
    }

    /**
     * First drops every character that is not an ASCII letter or digit, then drops the zeros, and
     * checks whether anything is left. For example, "0000-00-00" becomes "00000000" and then
     * nothing, so the result is true; "00-0a" becomes "000a" and then "a", so the result is false.
     * A null argument throws.
     */
    public static boolean isAllZeros(String data) {
        data = data.replaceAll("[^a-zA-Z0-9]", "");
        data = data.replaceAll("0", "");
        return data.length() == 0;
    }

    public static String getALiJson(Activity activity) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = activity.getAssets();
        BufferedReader bf = null;
        try {
            // Reads the asset as UTF-8. A missing file makes open throw an IOException, which
            // leads to the default config below.
            bf = new BufferedReader(new InputStreamReader(assetManager.open("hero_bdc_aliconfig.json"), "utf-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are trimmed and joined without newlines, giving one compact line.
                // Whitespace inside a JSON string that spans lines would be lost.
                stringBuilder.append(line.trim());
            }
        } catch (IOException e) {
            // Built-in default config, returned whenever opening or reading the asset fails.
            return "{\n" +
                    "  \"packet_log_bytes\": 1048576,\n" +
                    "  \"packet_log_count\": 1024,\n" +
                    "  \"packet_timeout\": 3000,\n" +
                    "  \"max_buffer_limit\": 67108864,\n" +
                    "  \"send_thread_count\": 1,\n" +
                    "  \"persistent\": 1,\n" +
                    "  \"persistent_file_path\": \"bdc_log_data.dat\",\n" +
                    "  \"drop_delay_log\": 0,\n" +
                    "  \"drop_unauthorized_log\": 0,\n" +
                    "  \"persistent_force_flush\": 1,\n" +
                    "  \"persistent_max_file_count\": 10,\n" +
                    "  \"persistent_max_file_size\": 1048576,\n" +
                    "  \"persistent_max_log_count\": 65536\n" +
                    "}";
        } finally {
            // Runs on both the success path and the fallback path, so the reader is closed even
            // when the default is returned.
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns "" when the key is absent, when there is no meta-data, when the value is of another
     * type such as Float, or when lookup throws. An Integer or Boolean is turned into text, so an
     * integer 42 becomes "42".
     */
    public static String readApplicationMetaData(Context context, String metaDataKey) {
        String metaData = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).applicationInfo;
            if (appInfo.metaData != null) {
                Object obj = appInfo.metaData.get(metaDataKey);
                if (obj instanceof String) {
                    metaData = (String) obj;
                } else if (obj instanceof Integer) {
                    metaData = obj + "";
                } else if (obj instanceof Boolean) {
                    metaData = obj + "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaData;
    }

}
