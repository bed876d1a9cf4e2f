/*
 * Registers an action for the PluginNode.AFTER_INIT point of the torsato PluginUtils. When that
 * point fires, the action installs the Bloc event callback and entrance listener on BlocManager,
 * then initialises BlocSdk with the Activity passed in.
 */
package com.hu.plugin.bloc;

import android.app.Activity;
import android.util.Log;

import com.torsato.BlocSdk;
import com.torsato.common.PluginNode;
import com.torsato.common.PluginUtils;
import com.torsato.listener.IPluginInitListener;

import org.cyritra.bloc.BlocManager;

/**
 * 插件注册入口: once the game is initialised, the assistant's events go to the game's event
 * listener (BlocSdkCallBack) and its entrance config loads.
 */
public class PluginManager implements IPluginInitListener {
    public static final String TAG = "plugin.bloc.BlocSdk";

    @Override
    public void registerPlugins(PluginUtils pluginUtils) {
        Log.d(TAG, "=>registerPlugins");
        // The action expects objects[0] to be an Activity; any other first argument throws
        // ClassCastException at the cast below.
        pluginUtils.addPlugin(PluginNode.AFTER_INIT, objects -> {
            // Both listeners are installed before initBlocSdk runs, so they are already in place
            // during initialisation.
            BlocManager.setSDKEventCallback(new BlocSdkCallBack());
            BlocManager.setOnEntranceListener(new BlocSdkEntranceListener());
            BlocSdk.getInstance().initBlocSdk((Activity) objects[0]);
        });
    }
}
