/*
 * Logs the bloc SDK's entrance status changes; nothing else reacts to them.
 */
package com.hu.plugin.bloc;

import android.util.Log;

import org.cyritra.bloc.interfaces.OnEntranceListener;

/**
 * 监听游戏助手入口的打开与关闭
 */
final class BlocSdkEntranceListener implements OnEntranceListener {
    @Override
    public void onEntranceStatus(int type) {
        // Status 0 logs an open and 1 a close; any other value is ignored.
        if (type == 0) {
            Log.d(PluginManager.TAG, "打开了助手入口模块");
        } else if (type == 1) {
            Log.d(PluginManager.TAG, "关闭了助手入口模块");
        }
    }
}
