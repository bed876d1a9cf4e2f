/*
 * Holds one channel message for the process and hands it to every listener, whenever the listener
 * registers. startFetch moves the state from NOT_STARTED to FETCHING and passes the message
 * straight to onChannelMsgFetched. That method records the message, switches to SUCCESS and drains
 * the waitlist that addListener fills. After that, addListener calls each new listener at once
 * with the stored value. The state and the listener list are guarded by lock.
 */
package com.ralsatec.utils;

import android.util.Log;

import com.ralsatec.listener.ChannelMsgListener;
import com.ralsatec.listener.IChannelMsgListener;

import java.util.ArrayList;
import java.util.List;

public class ChannelMsgUtils {
    public static final String TAG = "frameLib.ChannelMsgUtils";
    public static volatile ChannelMsgUtils instance;

    /**
     * Holds exactly what startFetch was given, null included, and is written at most once, on the
     * step from FETCHING to SUCCESS.
     */
    public String channelMsg = ""; // 存储 channelMsg

    // 状态枚举
    public enum ChannelState {
        NOT_STARTED,
        FETCHING,
        SUCCESS
    }

    /**
     * Moves one way only, from NOT_STARTED to FETCHING to SUCCESS, and nothing resets it, so a
     * second startFetch call is ignored and the first message stays.
     */
    public volatile ChannelState state = ChannelState.NOT_STARTED;
    public final Object lock = new Object();

    // 回调列表
    public final List<IChannelMsgListener> listeners = new ArrayList<>();

    /**
     * 获取单例实例
     */
    public static ChannelMsgUtils getInstance() {
        if (instance == null) {
            synchronized (ChannelMsgUtils.class) {
                if (instance == null) {
                    instance = new ChannelMsgUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 添加 ChannelMsg 回调
     */
    public void addListener(IChannelMsgListener listener) {
        if (null == listener) {
            return;
        }
        // The contains check below compares this wrapper, not the caller's own object.
        IChannelMsgListener proxyListener = new ChannelMsgListener(listener);
        synchronized (lock) {
            if (state == ChannelState.SUCCESS) {
                // 如果任务已成功，立即触发回调
                Log.d(TAG, "Task already completed (SUCCESS). Invoking callback for new listener immediately.");
                // Runs on the caller's thread while lock is still held.
                proxyListener.onChannelMsg(channelMsg);
            } else {
                // 如果任务未完成，将回调添加到列表
                if (!listeners.contains(proxyListener)) {
                    Log.d(TAG, "Task is pending. Adding listener to the waitlist.");
                    listeners.add(proxyListener);
                }
            }
        }
    }


    /**
     * 设置 channelMsg 并通知等待的回调
     */
    public void startFetch(String msg) {
        //仅在尚未开始时处理
        if(state == ChannelState.NOT_STARTED){
            state = ChannelState.FETCHING;
            onChannelMsgFetched(msg);
        }
    }

    /**
     * 当 channelMsg 被成功获取时调用
     */
    public final void onChannelMsgFetched(String msg) {
        List<IChannelMsgListener> listenersCopy;

        synchronized (lock) {
            if (state != ChannelState.FETCHING) {
                // 状态不正确，忽略
                return;
            }

            Log.d(TAG, "channelMsg set successfully. Notifying all waiting listeners.");
            // 更新状态和 channelMsg
            state = ChannelState.SUCCESS;
            channelMsg = msg;

            // 复制回调列表以避免在回调执行时列表被修改
            listenersCopy = new ArrayList<>(listeners);
            // Because the list is cleared, each waiting listener is called only once. The calls
            // run after the lock is released, so a listener can call addListener again without
            // blocking.
            listeners.clear(); // 清空回调列表
        }
        // 触发所有等待的回调
        for (IChannelMsgListener channelMsgListener : listenersCopy) {
            channelMsgListener.onChannelMsg(msg);
        }

    }
}
