/*
 * Passes activity configuration changes on to the floating window SDK.
 */
package com.hu.plugin.floatview;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

import com.misaza.sdk.floating.FloatingManager;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IPluginListener;

public class OnConfigurationChangedPlugin implements IPluginListener {
	@Override
	public void invokePlugin(Object... objects) {
		try {
			// Expects the Activity first and the new Configuration second; a missing or mistyped
			// argument throws and is only reported through ErrorUtils.
			Activity activity = (Activity) objects[0];
			Log.d(PluginManager.TAG, "call OnConfigurationChangedPlugin, activity = " + activity);

			//配置变化
			FloatingManager.onConfigurationChanged(activity, (Configuration) objects[1]);
		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}
}
