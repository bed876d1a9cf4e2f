/*
 * Rebuilds a UserInfo from a JSON object: uid and token are required; name, channel token,
 * first-login flag, server message and a flat map of extend params are optional.
 */
package com.ralsatec.cloudgame.bean;

import com.ralsatec.bean.UserInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A signed-in player as CloudClientSdk.toUserInfoJson writes it.
 */
public class RemoteResponse {

    /** Null unless both uid and u_token are given. */
    public static UserInfo getUserInfo(JSONObject data) {
        // optString answers "" for a missing key, so an absent uid or u_token is caught by the
        // isEmpty check below.
        String uid = data.optString("uid");
        String token = data.optString("u_token");
        if (uid.isEmpty() || token.isEmpty()) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setToken(token);
        // The null default keeps an absent field null in UserInfo rather than "".
        userInfo.setUsername(data.optString("user_name", null));
        userInfo.setChannelToken(data.optString("channel_token", null));
        // A missing first_login reads as false.
        userInfo.setIsFirstLogin(data.optBoolean("first_login"));
        userInfo.setServerMessage(data.optString("server_message", null));
        JSONObject extend = data.optJSONObject("extend_params");
        if (extend != null) {
            HashMap<String, String> extendParams = new HashMap<>();
            // Every extend value is stored as its string form, so a nested object or a number
            // becomes text; without extend_params the map is never set.
            for (Iterator<String> keys = extend.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extendParams.put(key, extend.optString(key));
            }
            userInfo.setExtendParams(extendParams);
        }
        return userInfo;
    }
}
