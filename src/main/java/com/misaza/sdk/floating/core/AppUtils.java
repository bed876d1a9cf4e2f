/*
 * Static helpers shared across the floating SDK: unit and time conversion, package and device
 * queries, app launching, clipboard, a styled toast and request-parameter encoding. Callers pass
 * key/value pairs to buildJsonParams or buildSignedParams, which collect them into a map.
 * encodeJsonParams then turns that map into JSON, Base64 and fixed character swaps, while
 * signParams builds a sorted key=value string with a salt, hashed through digest and toHexString.
 * Static fields cache the package name and screen size after the first read. They also hold the
 * context and receiver between registerNetworkReceiver and unregisterNetworkReceiver, so those two
 * must be called in pairs.
 */
package com.misaza.sdk.floating.core;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.sdk.floating.http.ParamEncoder;
import com.misaza.sdk.floating.network.NetworkChangeReceiver;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 整合的工具类
 */
public class AppUtils {

    /**
     * Context the network receiver was registered on, kept so unregisterNetworkReceiver
     * unregisters from the same one; null whenever no receiver is registered.
     */
    private static Context appContext;
    private static String packageName;
    /**
     * Non-null means a receiver is registered; registerNetworkReceiver checks it to avoid
     * registering twice.
     */
    private static NetworkChangeReceiver networkReceiver;
    /**
     * Zero means not read yet; the first value read is kept for the process and returned to every
     * later caller, whatever context they pass.
     */
    private static int screenHeight = 0;
    private static int screenWidth = 0;

    // --- 通用方法 ---
    // 将 dp 转换为 px
    public static int dpToPx(Context context, float dpValue) {
        // Zero and negative inputs skip scaling and are only truncated, so -3.7 gives -3.
        if (dpValue <= 0) {
            return (int) dpValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 15dp at density 1.5 is 22.5 + 0.5 = 23px, while
        // 10dp at density 2 is 20.5, truncated to 20.
        return (int) (dpValue * scale + 0.5f);
    }

    // 获取当前时间戳 (秒)
    public static long nowSeconds() {
        // Result is in seconds; formatDate expects milliseconds, so multiply by 1000 before
        // passing it there.
        return System.currentTimeMillis() / 1000;
    }

    // 创建圆角背景 Drawable
    public static GradientDrawable createRoundedBackground(String colorHex, float radius) {
        // colorHex must be a form Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB", or
        // it throws IllegalArgumentException; radius is in pixels.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius); // 设置圆角半径
        drawable.setColor(android.graphics.Color.parseColor(colorHex)); // 设置背景颜色
        return drawable;
    }

    // 格式化日期
    public static String formatDate(long timestamp, String format) {
        // timestamp is epoch milliseconds; format uses SimpleDateFormat patterns in the default
        // locale, and an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(timestamp));
    }

    // 获取应用签名的哈希值
    public static String getAppSignature(Context context) {
        String signatureHash = "";
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;

            PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
            Signature[] signatures = packageInfo.signatures;

            // Only the first signing certificate is hashed; if the package lookup fails the empty
            // string is returned.
            signatureHash = ByteHasher.hash(signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionLogger.logException(e);
        }
        return signatureHash;
    }

    // 生成应用版本名称
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The empty string is returned when the package lookup fails.
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionLogger.logException(e);
        }
        return versionName;
    }

    // 生成应用版本号
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // 0 is returned when the package lookup fails.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionLogger.logException(e);
        }
        return versionCode;
    }

    // --- 验证手机号码 ---
    public static boolean isValidPhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }

        // Accepts exactly 11 digits whose first digit is 1 and second is 1 to 9: "13812345678"
        // matches, while "10812345678" and "1381234567" do not.
        String regex = "^((11)|(12)|(13)|(14)|(15)|(16)|(17)|(18)|(19))\\d{9}$";

        // 防止非法正则表达式出错，若正则表达式非法则判定为合法，以免影响正常用户使用
        if (TextUtils.isEmpty(regex)) {
            return true;
        }

        try {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(phoneNumber);
            return matcher.matches();
        } catch (Exception e) {
            return true;
        }
    }

    // --- 手机号掩码 (隐藏中间四位) ---
    public static String maskPhone(String phone) {
        // phone must be non-null; only 11-character values are masked, keeping characters 0 to 2
        // and 7 to 10, so "13812345678" becomes "138****5678", and other lengths come back
        // unchanged.
        return phone.length() == 11 ?
                phone.substring(0, 3) + "****" + phone.substring(7, 11) : phone;
    }

    // 编码渠道参数
    private static String encodeChannelParams(String channelId, String channelName, String thirdChannelId) {
        // Stays empty if encoding throws, and copyAndOpen then puts that empty string on the
        // clipboard.
        String urlParam = "";
        try {
            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("channel_id", channelId);
            infoMap.put("channel_name", channelName);
            infoMap.put("third_channel_id", thirdChannelId);
            urlParam = ParamEncoder.encode(infoMap);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return urlParam;
    }

    // 计算摘要，算法为空时使用 SHA-256
    private static String digest(String algorithm, Object... params) {
        // A null varargs array or an unknown algorithm name yields null instead of a hash.
        if (null != params) {
            MessageDigest digest;
            try {
                if (algorithm == null || algorithm.length() == 0) {
                    algorithm = "SHA-256";
                }
                digest = MessageDigest.getInstance(algorithm);
                // Every element feeds the same digest in order, so ("a", "b") hashes the same
                // bytes as ("ab"); null elements are skipped, and other objects are hashed by
                // their String.valueOf text.
                for (Object i : params) {
                    if (i instanceof byte[]) {
                        digest.update((byte[]) i);
                    } else if (i instanceof String) {
                        // String bytes use the platform default charset.
                        digest.update(((String) i).getBytes());
                    } else if (i != null) {
                        digest.update(String.valueOf(i).getBytes());
                    }
                }
                // Lowercase hex with two characters per byte, so MD5 gives 32 characters and
                // SHA-256 gives 64.
                return toHexString(digest.digest(), "0123456789abcdef".toCharArray());
            } catch (NoSuchAlgorithmException ignored) {
            }
        }
        return null;
    }

    // 通过JSON方式对参数进行编码。
    private static String encodeJsonParams(Map<String, Object> paramMap) throws JSONException, UnsupportedEncodingException {
        Set<String> keySet = paramMap.keySet();
        ArrayList<String> list = new ArrayList<String>(keySet);
        JSONObject paramJson = new JSONObject();

        Collections.sort(list);
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            String key = entry.getKey();
            // A null key aborts the whole encoding with NullPointerException rather than being
            // skipped.
            if (key == null) {
                throw new NullPointerException("key == null");
            }
            paramJson.put(key, entry.getValue());
        }

        String allDataStr = paramJson.toString();
        Logger.debug("sdk.f", "markDataFlag and json is " + allDataStr);
        // UTF-8 bytes encoded with NO_WRAP, so the Base64 text is a single line.
        String b64Str = Base64.encodeToString(allDataStr.getBytes("UTF-8"), Base64.NO_WRAP);
        Logger.debug("sdk.f", "markDataFlag and json to base64 is " + b64Str);
        // Shorter strings are returned as plain Base64; longer ones get four index pairs swapped,
        // and because the pairs do not overlap, calling swapChars again with the same indexes
        // restores the Base64 text.
        if (b64Str.length() >= 51) {
            char[] sourceStr = b64Str.toCharArray();
            char[] tarStr = swapChars(sourceStr, 1, 33, 10, 42, 18, 50, 19, 51);
            b64Str = new String(tarStr);
            Logger.debug("sdk.f", "markDataFlag and final data is " + b64Str);
        }
        return b64Str;
    }

    // 按下标对交换字符
    public static char[] swapChars(char[] chars, int... indexes) {
        // Indexes are read as pairs (i-1, i), and a trailing unpaired index is ignored; the array
        // is changed in place and returned, so "abcd" with (1, 3) becomes "adcb".
        for (int i = 1; i < indexes.length; i += 2) {
            int start = indexes[i - 1];
            int end = indexes[i];

            char temp = chars[start];
            chars[start] = chars[end];
            chars[end] = temp;
        }
        return chars;
    }

    // 用于将字节数组转换为十六进制字符串表示。
    private static String toHexString(byte[] bytes, char[] presentChar) {
        // Output is twice the input length, one character for the high nibble and one for the low
        // nibble of each byte.
        char[] chars = new char[bytes.length + bytes.length];
        int i = 0;
        int j = 0;
        while (j < bytes.length) {
            byte b = bytes[j];
            // Masking with 0xF0 drops the sign bits added when the byte is promoted to int, so
            // byte 0xAB (-85) gives indexes 10 and 11, that is "ab" with the lowercase table.
            chars[i++] = presentChar[(0xF0 & b) >> 4];
            chars[i++] = presentChar[0x0F & b];
            j++;
        }
        return new String(chars);
    }

    // 对剪切板进行复制
    public static void copyToClipboard(Context context, String text) {
        // Uses the text-only setText of android.content.ClipboardManager, replacing whatever the
        // clipboard held.
        ClipboardManager clipManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipManager.setText(text);
    }

    // 复制剪切板，并打开指定参数应用或网页
    public static void copyAndOpen(Context context, String pkgName, String webUrl) {
        ClipboardManager clipManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard receives the encoded channel id, channel name and third channel id from
        // SdkConfig before anything is opened.
        String finalUrl = encodeChannelParams(SdkConfig.getInstance().getChannelId(), SdkConfig.getInstance().getChannelName(), SdkConfig.getInstance().getThirdChannelId());
        clipManager.setText(finalUrl);
        // If pkgName is installed but has no launcher activity, launchApp returns quietly and no
        // browser is opened either.
        if (isPackageInstalled(context, pkgName)) {
            launchApp(context, pkgName);
        } else {
            openBrowser(context, webUrl);
        }
    }

    public static String getLocaleName(Context context) {
        // Reads the configuration locale and falls back to the JVM default when it is null.
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Gives "zh_CN" when a country is set and just "en" when it is not.
        if (!TextUtils.isEmpty(country)) {
            return language + "_" + country;
        } else {
            return language;
        }
    }

    // --- 跳转 URL ---
    public static void openBrowser(Context context, String url) {
        try {
            // A null or empty url is logged and ignored; any failure to start, such as no app
            // handling the URI, is printed and swallowed.
            if (TextUtils.isEmpty(url)) {
                Logger.debug("sdk.f", "openBrowser fail, url is empty");
                return;
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // NEW_TASK is required when starting an activity from a non-Activity context such as
            // the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --- 跳转包名 ---
    public static void launchApp(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            Logger.debug("sdk.f", "launchApp fail, pkgName is empty");
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
        // A package without a launcher activity has nothing to open.
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // --- 检验包名是否安装 ---
    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        // Collects every installed package name and checks membership, giving false when the list
        // is null; on recent Android versions only packages visible to this app appear here.
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                pName.add(packageInfoList.get(i).packageName);
            }
        }
        return pName.contains(pkgName);
    }

    // --- 计算签名 ---
    private static String signParams(Map<String, String> paramMap) {
        // The "sign" key is excluded so an existing signature is not fed into the new one, and
        // sorting makes the string independent of map order.
        List<String> list = new ArrayList<>(paramMap.keySet());
        list.remove("sign");
        Collections.sort(list);
        StringBuilder builder = new StringBuilder(200);
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            String value = paramMap.get(key);
            // Empty keys are dropped, and each pair is written as key=value&, so {b=2, a=1} gives
            // "a=1&b=2&" with a trailing ampersand.
            if (key != null && key.length() > 0) {
                builder.append(key);
                builder.append("=");
                builder.append(value);
                builder.append('&');
            }
        }
        // 日志中不输出签名盐值
        Logger.debug("sdk.f", "md5 before is " + builder);
        // The salt follows the trailing ampersand, and the whole string goes through MD5,
        // returning 32 lowercase hex characters.
        String md5 = builder.append("YOUR_SIGN_SALT").toString();
        return digest("MD5", md5);
    }

    // --- 渠道是否属于投放渠道 ---
    public static boolean isTargetChannel() {
        // Compares the configured channel id as a string, so "018" does not match.
        return SdkConfig.getInstance().getChannelId().equals("18");
    }

    public static String getCachedPackageName(Context context) {
        // The first call caches the package name; later calls return it without using their
        // context.
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    /**
     * 将键值对参数构建为编码后的 JSON 字符串
     *
     * @param params 依次排列的键、值
     * @throws UnsupportedEncodingException
     * @throws JSONException
     */
    public static String buildJsonParams(Object... params) throws UnsupportedEncodingException, JSONException {
        Map<String, Object> returnMap = new HashMap<>();
        // Arguments are read as key, value pairs: a pair with a null key or value is dropped, a
        // trailing unpaired key is ignored, and a repeated key keeps its last value. Keys become
        // strings through concatenation, so ("id", 5) stores "id" -> 5.
        for (int i = 1; i < params.length; i += 2) {

            if (params[i] != null && params[i - 1] != null) {
                returnMap.put(params[i - 1] + "", params[i]);
            }
        }
        return AppUtils.encodeJsonParams(returnMap);
    }

    /**
     * 构建签名
     *
     * @param params 依次排列的键、值
     */
    public static String buildSignedParams(String... params) {
        Map<String, String> returnMap = new HashMap<>();
        // Pairs are collected the same way as in buildJsonParams, so ("a", "1", "b", null) signs
        // only a=1.
        for (int i = 1; i < params.length; i += 2) {
            if (params[i] != null && params[i - 1] != null) {
                returnMap.put(params[i - 1], params[i]);
            }
        }
        return AppUtils.signParams(returnMap);
    }

    public static void registerNetworkReceiver(Context context) {
        try {
            // Only the first call with a non-null context registers; later calls do nothing until
            // unregisterNetworkReceiver clears the receiver.
            if (context != null && networkReceiver == null) {
                appContext = context;
                networkReceiver = new NetworkChangeReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(networkReceiver, filter);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public static void unregisterNetworkReceiver() {
        try {
            if (appContext != null && networkReceiver != null) {
                appContext.unregisterReceiver(networkReceiver);
                appContext = null;
                networkReceiver = null;
            }
        } catch (Exception ignore) {
            // Both fields are cleared even when unregisterReceiver throws, so a later
            // registerNetworkReceiver can register again.
            appContext = null;
            networkReceiver = null;
        }
    }

    /**
     * 显示一个自定义的 Toast，包含文本消息，并设置样式。
     *
     * @param context Context 应用程序上下文
     * @param message String，要显示的消息文本
     */
    public static void showToast(Context context, String message) {
        Toast toast = new Toast(context);

        LinearLayout layout = new LinearLayout(context);
        TextView textView = new TextView(context);

        // The width is the screen width minus 100dp: on a 1080px screen at density 3 that is 1080
        // - 300 = 780px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                getScreenWidth(context) - dpToPx(context, 100f),
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(params);
        // The radius of 5 is in pixels, not dp.
        textView.setBackground(createRoundedBackground("#F1F1F1", 5f));
        textView.setText(message);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.parseColor("#242424"));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(
                0,
                dpToPx(context, 10),
                0,
                dpToPx(context, 10));

        layout.addView(textView);
        // The custom view replaces the default toast layout.
        toast.setView(layout);

        toast.setDuration(Toast.LENGTH_SHORT);
        int topOffset = 50; // 距离底部的偏移量
        // The offset is in pixels, measured up from the bottom edge with the toast centered
        // horizontally.
        toast.setGravity(Gravity.CENTER | Gravity.BOTTOM, 0, topOffset);

        toast.show();
    }

    // 获取屏幕高度
    public static int getScreenHeight(Context context) {
        // getMetrics reports the display size available to the app, which can leave out system
        // decorations such as the navigation bar.
        if (screenHeight == 0) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            screenHeight = outMetrics.heightPixels;
        }
        return screenHeight;
    }

    // 获取屏幕宽度
    public static int getScreenWidth(Context context) {
        // Uses the same once-only caching as getScreenHeight, with its own zero check.
        if (screenWidth == 0) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
        }
        return screenWidth;
    }

}
