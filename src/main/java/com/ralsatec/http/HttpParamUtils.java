/*
 * Builds a fresh, insertion-ordered map of the fields sent with every server request: product id,
 * channel id, ccn, the current uid and the stored token.
 */
package com.ralsatec.http;

import com.ralsatec.RalsaTec;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields every request to the framework's server carries.
 */
public class HttpParamUtils {
    /** The server's token for the signed-in player (or the cloud client's). */
    public static String token = "";

    public static Map<String, String> commonParams() {
        RalsaTec tec = RalsaTec.getInstance();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pid", tec.getCustomParams("_hu_pid_"));
        params.put("channel_id", String.valueOf(tec.getChannelId()));
        params.put("ccn", tec.getCcn());
        // With no signed-in user, the uid is sent empty.
        params.put("uid", tec.getUserInfo() == null ? "" : tec.getUserInfo().getUid());
        // Read at each call, so a token set after sign-in goes out with every later request; until
        // then the field is sent empty.
        params.put("token", token);
        return params;
    }
}
