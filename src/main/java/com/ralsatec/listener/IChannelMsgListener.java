/*
 * Callback receiving channel messages as plain strings.
 */
package com.ralsatec.listener;

public interface IChannelMsgListener {
    void onChannelMsg(String msg);
}
