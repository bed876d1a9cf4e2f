/*
 * Callback pair: the cid, channel and thirdChannelId strings, or a failure code with a message.
 */
package com.misaza.sdk.floating.listener;

public interface SwitchChannelListener {
    void onSwitchChannel(String cid, String channel, String thirdChannelId);

    void onFail(int code, String msg);
}
