/*
 * Registers this module with the plugin framework by attaching an ApplicationCreatePlugin to the
 * ON_APPLICATION_CREATE node.
 */
package com.hu.plugin.oaid;

import android.util.Log;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.listener.IPluginInitListener;

/**
 * 插件管理类
 */
public class PluginManager implements IPluginInitListener {

    /**
     * Log tag shared by the other classes of this module.
     */
    public static final String TAG = "plugin.oaid25";

    @Override
    public void registerPlugins(PluginUtils utils) {
        Log.d(TAG, "=>registerPlugins");
        utils.addPlugin(PluginNode.ON_APPLICATION_CREATE, new ApplicationCreatePlugin());
    }
}
