/*
 * Holds the session id and server time from the init answer's data object, and writes them back
 * out as ordered JSON.
 */
package com.zenlemex.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * What the record server tells the game when a session opens: the session it made and its
 * clock. toString gives it as JSON, which is what Unity receives.
 */
public class ServerBean {
    private final String sessionId;
    private final long serverTime;

    public ServerBean(JSONObject data) {
        sessionId = data.getString("sessionId");
        // getLongValue gives 0 when serverTime is missing, while getString leaves sessionId null.
        serverTime = data.getLongValue("serverTime");
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String toString() {
        // JSONObject(true) keeps insertion order, so sessionId always comes before serverTime in
        // the text.
        return new JSONObject(true).fluentPut("sessionId", sessionId).fluentPut("serverTime", serverTime).toJSONString();
    }
}
