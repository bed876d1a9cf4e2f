package com.landevik.callback;

/**
 * 网络连接状态变更回馈。
 */
public interface NetworkCallback {
    /**
     * 网络可用时回调。
     */
    void onNetworkOn();

    /**
     * 网络不可用时回调。
     */
    void onNetworkOff();
}
