/*
 * Single-string result callback, as used by ChannelManager.getOaid.
 */
package com.ralsatec.listener;

public interface IResultListener {
    void onRet(String result);
}
