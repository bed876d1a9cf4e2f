/*
 * Destroys the floating window when the activity is destroyed, taking the Activity as the first
 * argument and only reporting any exception.
 */
package com.hu.plugin.floatview;

import android.app.Activity;
import android.util.Log;

import com.misaza.sdk.floating.FloatingManager;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IPluginListener;

public class OnDestroyPlugin implements IPluginListener {
	@Override
	public void invokePlugin(Object... objects) {
		try {
			Activity activity = (Activity) objects[0];
			Log.d(PluginManager.TAG, "call OnDestroyPlugin, activity = " + activity);
			
			//销毁悬浮窗
			FloatingManager.destroy(activity);
		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}
}
