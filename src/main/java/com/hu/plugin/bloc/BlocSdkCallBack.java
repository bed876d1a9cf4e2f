package com.hu.plugin.bloc;

import android.util.Log;

import com.ralsatec.RalsaTec;

import org.cyritra.bloc.ISDKCallBack;
import org.json.JSONObject;

/**
 * Bridges bloc SDK callbacks to RalsaTec. Entrance changes and received messages are forwarded,
 * while recharge and redirect messages are only logged.
 */
final class BlocSdkCallBack implements ISDKCallBack {

    /**
     * 将助手入口变化转发给事件监听器
     */
    @Override
    public void onEntranceChange() {
        // With no event listener registered, the entrance change is dropped.
        if (RalsaTec.getInstance().getEventListener() != null) {
            RalsaTec.getInstance().getEventListener().onEntranceChange();
        }
    }

    /**
     * 接受bloc.sdk的传透消息，允许为null，仅记录日志
     */
    @Override
    public void onMessageRecharge(JSONObject rechargejson) {
        // The message may be null, so the null case gets its own log text and toString is never
        // called on null.
        Log.d(PluginManager.TAG, "onMessageRecharge:"
                + (null != rechargejson ? ("传透消息为" + rechargejson.toString() + "需要解析") : "传透消息为null,联系管理人员"));
    }

    /**
     * @param redirectMessage 整合平台发过来的消息
     */
    @Override
    public void onReceiveMessage(String redirectMessage) {
        // Unlike onSdkRedirectMessage, this message is forwarded. With no listener it is dropped.
        if (RalsaTec.getInstance().getEventListener() != null) {
            RalsaTec.getInstance().getEventListener().onReceiveMessage(redirectMessage);
        }
    }

    /**
     * 接收透传消息
     *
     * @param action 平台发的消息
     * @param data   平台发的备用参数
     */
    @Override
    public void onSdkRedirectMessage(String action, String data) {
        // Only logged; action and data are not forwarded anywhere.
        Log.d(PluginManager.TAG, "onSdkRedirectMessage, redirectMessage action:" + action + " data:" + data);
    }
}
