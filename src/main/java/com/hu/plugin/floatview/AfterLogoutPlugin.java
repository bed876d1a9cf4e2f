/*
 * Hides the floating window after logout, using the Activity passed as the first argument; any
 * exception, such as a wrong argument type, is only reported.
 */
package com.hu.plugin.floatview;

import android.app.Activity;
import android.util.Log;

import com.misaza.sdk.floating.FloatingManager;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IPluginListener;

public class AfterLogoutPlugin implements IPluginListener {
	@Override
	public void invokePlugin(Object... objects) {
		try {
			Activity activity = (Activity) objects[0];
			Log.d(PluginManager.TAG, "call AfterLogoutPlugin, activity = " + activity);
			
			//隐藏
			FloatingManager.hide(activity);
		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}
}
