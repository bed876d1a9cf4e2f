package com.misaza.sdk.floating.listener;

public interface TripleResultListener {
    void onTripleResult(String cid, String channel, String thirdChannelId);

    void onFail(int code, String msg);
}
