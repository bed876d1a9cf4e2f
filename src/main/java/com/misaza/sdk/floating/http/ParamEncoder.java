/*
 * Prepares requests for the floating server and reads its replies. buildParams merges the caller's
 * fields with the SDK and app context, and encode turns the merged map into text. The result is
 * three form fields: data, time and a sign made by AppUtils.buildSignedParams from both. decode
 * reverses the reply encoding through a character swap and Base64.
 */
package com.misaza.sdk.floating.http;

import android.content.Context;
import android.util.Base64;

import com.misaza.sdk.floating.ParamConstant;
import com.misaza.sdk.floating.core.AppUtils;
import com.misaza.sdk.floating.core.SdkConfig;
import com.misaza.sdk.floating.network.NetworkType;

import java.util.HashMap;
import java.util.Map;

/**
 * The wire format of the floating server: every request sends its fields, with the game, channel,
 * role and app fields added, as one JSON text encoded by AppUtils.buildJsonParams in "data", with
 * "time" and a "sign" over both. Replies come back in the same encoding.
 */
public class ParamEncoder {

    /**
     * Throws whatever encoding or signing throws; the caller's map is not changed.
     */
    public static RequestParam[] buildParams(Context context, HashMap<String, Object> fields) throws Exception {
        SdkConfig config = SdkConfig.getInstance();
        // A HashMap, so the order of the keys in the encoded text is not fixed.
        HashMap<String, Object> all = new HashMap<>();
        all.put(ParamConstant.U_PRODUCT_ID, config.getGameId());
        all.put(ParamConstant.U_PRODUCT_KEY, config.getGameKey());
        all.put(ParamConstant.CHANNEL_ID, config.getChannelId());
        all.put(ParamConstant.CHANNEL_IMG_ID, config.getChannelImgId());
        all.put(ParamConstant.CHANNEL_NAME, config.getChannelName());
        all.put(ParamConstant.U_VERSION_CODE, config.getVersionCode());
        all.put(ParamConstant.U_VERSION_NAME, config.getVersionName());
        all.put(ParamConstant.CHANNEL_VERSION_NAME, config.getChannelVersionName());
        all.put(ParamConstant.CN_PROJECT_ID, config.getCnProjectId());
        all.put(ParamConstant.CN_PRODUCT_ID, config.getCnProductId());
        all.put(ParamConstant.U_DEVICE_ID, config.getDeviceId());
        all.put(ParamConstant.PUSH_REG_ID, config.getPushRegId());
        all.put(ParamConstant.THIRD_CHANNEL_ID, config.getThirdChannelId());
        all.put(ParamConstant.ACCESS_TOKEN, config.getAccessToken());
        all.put(ParamConstant.ROLE_ID, config.getRoleId());
        all.put(ParamConstant.ROLE_NAME, config.getRoleName());
        all.put(ParamConstant.SERVER_ID, config.getServerId());
        all.put(ParamConstant.SERVER_NAME, config.getServerName());
        all.put(ParamConstant.C_UID, config.getCUid());
        all.put("extra", config.getExtra());
        all.put("package_name", AppUtils.getCachedPackageName(context));
        all.put("app_version_code", AppUtils.getVersionCode(context));
        all.put("app_version_name", AppUtils.getVersionName(context));
        all.put("locale", AppUtils.getLocaleName(context));
        all.put("network_type", NetworkType.getNetworkType());
        // The caller's fields go in last, so a key that is also a context key, such as "locale",
        // replaces the context value.
        all.putAll(fields);
        String data = encode(all);
        // Time is in seconds. The same time string goes into the sign, so data, time and sign must
        // be sent together.
        String time = String.valueOf(AppUtils.nowSeconds());
        return new RequestParam[]{new RequestParam("data", data), new RequestParam("time", time),
                new RequestParam("sign", AppUtils.buildSignedParams("data", data, "time", time))};
    }

    public static String encode(HashMap<String, Object> fields) throws Exception {
        // Builds an alternating key/value array, for example {a=1} gives ["a", 1], which is the
        // shape buildJsonParams receives.
        Object[] pairs = new Object[fields.size() * 2];
        int i = 0;
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            pairs[i++] = entry.getKey();
            pairs[i++] = entry.getValue();
        }
        return AppUtils.buildJsonParams(pairs);
    }

    public static String decode(String body) throws Exception {
        char[] chars = body.trim().toCharArray();
        // Text shorter than 51 characters goes straight to Base64 decoding without the swap.
        if (chars.length >= 51) {
            // The pairs are disjoint, so swapping them again restores the Base64 text.
            AppUtils.swapChars(chars, 1, 33, 10, 42, 18, 50, 19, 51);
        }
        // Whitespace was trimmed off first. Text that is not valid Base64 makes Base64.decode
        // throw IllegalArgumentException.
        return new String(Base64.decode(new String(chars), Base64.NO_WRAP), "UTF-8");
    }
}
