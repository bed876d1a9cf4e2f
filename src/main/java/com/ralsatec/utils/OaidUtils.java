/*
 * Fetches the device OAID once through ChannelManager and hands it to every listener, whenever the
 * listener registers. startFetch moves the state from NOT_STARTED to FETCHING and calls fetchOaid,
 * whose result callback passes through onOaidFetched. That method records the value, switches to
 * SUCCESS and drains the waitlist that addListener fills. After SUCCESS, addListener calls back at
 * once with the stored value. The state, oaid and the listener list are guarded by lock.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.util.Log;

import com.ralsatec.listener.IOaidListener;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.listener.OaidListener;

import java.util.ArrayList;
import java.util.List;

public class OaidUtils {
    public static final String TAG = "frameLib.OaidUtils";
    public static volatile OaidUtils instance;

    /**
     * Stays empty until the fetch ends; an id that isValidId rejects is also stored as empty.
     */
    public String oaid = ""; // 存储 OAID

    // 状态枚举
    public enum OaidState {
        NOT_STARTED,
        FETCHING,
        SUCCESS
    }

    public volatile OaidState state = OaidState.NOT_STARTED;
    public final Object lock = new Object();

    // 回调列表
    public final List<IOaidListener> listeners = new ArrayList<>();

    /**
     * 获取单例实例
     */
    public static OaidUtils getInstance() {
        if (instance == null) {
            synchronized (OaidUtils.class) {
                if (instance == null) {
                    instance = new OaidUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 添加 OAID 回调
     */
    public void addListener(IOaidListener listener) {
        if (null == listener) {
            return;
        }
        IOaidListener proxyListener = new OaidListener(listener);
        synchronized (lock) {
            if (state == OaidState.SUCCESS) {
                // 如果任务已成功，立即触发回调
                Log.d(TAG, "Task already completed (SUCCESS). Invoking callback for new listener immediately.mOaid: " + oaid);
                proxyListener.onOaidResult(oaid);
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
     * 启动异步获取 OAID
     */
    public void startFetch(Context context) {
        // The check and the state change happen under lock, so only one caller starts a fetch.
        // Java monitors are reentrant, so if getOaid answers on this same thread, onOaidFetched
        // can still enter lock.
        synchronized (lock) {
            //仅在尚未开始时发起获取
            if(state == OaidState.NOT_STARTED){
                state = OaidState.FETCHING;
                fetchOaid(context);
            }
        }
    }

    /**
     * 当 OAID 被成功获取时调用
     */
    public final void onOaidFetched(String fetchedOaid) {
        List<IOaidListener> listenersCopy;

        synchronized (lock) {
            if (state != OaidState.FETCHING) {
                // 状态不正确，忽略
                return;
            }

            Log.d(TAG, "OAID fetched successfully. Notifying all waiting listeners.");
            // 更新状态和 OAID
            state = OaidState.SUCCESS;
            oaid = fetchedOaid;

            // 复制回调列表以避免在回调执行时列表被修改
            listenersCopy = new ArrayList<>(listeners);
            listeners.clear(); // 清空回调列表
        }
        // 触发所有等待的回调
        for (IOaidListener oaidListener : listenersCopy) {
            // Listeners run outside the lock, each only once, since the list was cleared.
            oaidListener.onOaidResult(fetchedOaid);
        }

    }


    public final void fetchOaid(final Context context) {
        ChannelManager.getInstance().getOaid(context, new IResultListener() {
            @Override
            public void onRet(String ret) {

                Log.d(TAG, "oncreate..getOAID...ret:" + ret);
                // 无效的 ID 按空串处理
                if (!DeviceIdentifier.getInstance(context).isValidId(ret))
                    ret = "";
                onOaidFetched(ret);
            }
        });
    }

}
