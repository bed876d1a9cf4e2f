/*
 * Keeps a static registry of plugin callbacks keyed by plugin name, and sends each SDK event to
 * every registered plugin. setPluginCallback adds entries, the remove methods drop them, and each
 * plugin… method hands a lambda to forEachPluginCallBack, which applies it to every stored
 * callback. Because the map is static and is a plain HashMap, all instances share it, and it has
 * no locking of its own.
 */
package com.mirevia.data.util;

import android.text.TextUtils;

import com.mirevia.data.callback.PluginCallBack;

import java.util.HashMap;
import java.util.Map;

public class PluginHandle {

    private static volatile PluginHandle mInstance;

    public static PluginHandle getInstance() {
        synchronized (PluginHandle.class) {
            if (mInstance == null) {
                synchronized (PluginHandle.class) {
                    if (mInstance == null) {
                        mInstance = new PluginHandle();
                    }
                }
            }
            return mInstance;
        }
    }

    /**
     * Only setPluginCallback adds entries, and it refuses null callbacks.
     */
    private static Map<String, PluginCallBack> pluginCallBackMap = new HashMap<>();

    /**
     * A null callback is logged and ignored. An existing name is removed and then put again, so
     * the newest registration wins and an error line records the replacement. A null name is not
     * checked and becomes a HashMap null key.
     */
    public void setPluginCallback(String pluginName, PluginCallBack pluginCallBack) {
        try {
            if (pluginCallBack == null) {
                MLog.error("注册插件为null：", pluginName + " 注册插件时请勿传入空值。");
                return;
            }
            MLog.info("注册插件：", pluginName);
            if (pluginCallBackMap.containsKey(pluginName)) {
                pluginCallBackMap.remove(pluginName);
                MLog.error("重复注册插件：", pluginName + " 已移除旧插件，保留本次新注册插件。");
            }
            pluginCallBackMap.put(pluginName, pluginCallBack);
            MLog.info("注册插件成功：", pluginName);
        } catch (Exception e) {
            MLog.error("setPluginCallback", "接口发生异常");
            e.printStackTrace();
        }
    }

    /**
     * Null or empty names are rejected with an error log. An unknown name only logs an error, so
     * removal is idempotent.
     */
    public void removePluginCallback(String pluginName) {
        try {
            if (TextUtils.isEmpty(pluginName)) {
                MLog.error("移除插件：", " 移除插件时请勿传入空值。");
                return;
            }
            if (pluginCallBackMap.containsKey(pluginName)) {
                pluginCallBackMap.remove(pluginName);
                MLog.success("成功移除注册插件：", pluginName);
            } else {
                MLog.error("未注册过插件：", pluginName);
            }
        } catch (Exception e) {
            MLog.error("removePluginCallback", "接口发生异常");
            e.printStackTrace();
        }
    }

    /**
     * The count is logged before clear(), so the log shows how many plugins were dropped.
     */
    public void removeAllPluginCallback() {
        try {
            MLog.info("开始移除所有注册插件，当前注册插件数量：", pluginCallBackMap.size() + "");
            pluginCallBackMap.clear();
            MLog.success("成功移除所有注册插件", "");
        } catch (Exception e) {
            MLog.error("removeAllPluginCallback", "接口发生异常");
            e.printStackTrace();
        }
    }


    /**
     * Each plugin… method below fans out one event to all plugins, with its arguments captured by
     * the lambda. With no plugins registered, nothing is called.
     */
    public void pluginInit(boolean isSuccess) {
        forEachPluginCallBack(pluginCallBack -> pluginCallBack.init(isSuccess));
    }

    public void pluginOnLogin(String accountId, String roleKey) {
        forEachPluginCallBack(pluginCallBack -> pluginCallBack.onLogin(accountId, roleKey));
    }

    public void pluginOnLogout() {
        forEachPluginCallBack(PluginCallBack::onLogout);

    }

    public void pluginOnTrack(String eventName) {
        forEachPluginCallBack(pluginCallBack -> pluginCallBack.onTrack(eventName));

    }

    public void pluginOnUsed(String eventType, String userType) {
        forEachPluginCallBack(pluginCallBack -> pluginCallBack.onUsed(eventType, userType));

    }

    public void pluginSetOAID(String oaid) {
        forEachPluginCallBack(pluginCallBack -> pluginCallBack.setOAID(oaid));

    }


    public void pluginSetGaid(String gaid) {
        forEachPluginCallBack(pluginCallBack -> pluginCallBack.setGaid(gaid));

    }

    public void pluginFirstLogUploadSuccess(boolean first) {
        forEachPluginCallBack(pluginCallBack -> pluginCallBack.logUploadSuccess(first));

    }

    /**
     * Runs in HashMap order, not registration order. A throwing callback is caught on its own, so
     * the remaining plugins are still called.
     */
    private void forEachPluginCallBack(PluginCallbackAction action) {
        try {
            // The iteration runs directly over the live map. If a callback registers or removes a
            // plugin during the loop, the iterator throws on its next step, the outer catch ends
            // the loop, and any remaining plugins are skipped.
            for (String key : pluginCallBackMap.keySet()) {
                PluginCallBack call = pluginCallBackMap.get(key);
                if (call != null) {
                    try {
                        action.apply(call);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
