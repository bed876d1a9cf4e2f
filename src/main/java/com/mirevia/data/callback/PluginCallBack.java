package com.mirevia.data.callback;

import java.util.Map;

/**
 * Callbacks the host implements to receive SDK events; each method has its own event.
 */
public interface PluginCallBack {

    /**
     * @param msg 扩展功能
     */
    void extend(String msg, Map<String, Object> result_map);

    /**
     * 初始化完成
     */
    void init(boolean is_success);

    /**
     * Called after each successful log upload; is_first is true only for the first one.
     */
    void logUploadSuccess(boolean is_first);

    /**
     * 登录用户
     */
    void onLogin(String account_id, String role_key);

    /**
     * 登出用户
     */
    void onLogout();

    /**
     * 追踪事件回调
     */
    void onTrack(String event_name);

    void onUsed(String event_type, String user_type);

    /**
     * 设置GAID
     */
    void setGaid(String gaid);

    /**
     * 设置移动设备OAID
     */
    void setOAID(String oaid);
}
