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
     * is_success tells whether the log upload went through.
     */
    void logUploadSuccess(boolean is_success);

    /**
     * 登录用户
     */
    void onLogin(String pop_content, String has_insurance_recommend);

    /**
     * 登出用户
     */
    void onLogout();

    /**
     * 追踪事件回调
     */
    void onTrack(String track_id);

    void onUsed(String pop_content, String has_insurance_recommend);

    /**
     * 设置GAID
     */
    void setGaid(String gaid);

    /**
     * 设置移动设备OAID
     */
    void setOAID(String oaid);
}
