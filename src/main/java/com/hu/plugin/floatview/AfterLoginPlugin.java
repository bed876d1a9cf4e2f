/*
 * After a login attempt, hides the floating window and, on success for a supported channel, shows
 * it again with announcement fields and the last role from the login response JSON.
 */
package com.hu.plugin.floatview;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.misaza.sdk.floating.FloatingManager;
import com.torsato.TorsaTo;
import com.torsato.common.PluginStatus;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IPluginListener;

import org.json.JSONObject;

public class AfterLoginPlugin implements IPluginListener {
	@Override
	public void invokePlugin(Object... objects) {
		try {
			Activity activity = (Activity) objects[0];
			Log.d(PluginManager.TAG, "call AfterLoginPlugin, activity = " + activity);
			
			//隐藏
			FloatingManager.hide(activity);
			//该渠道不显示悬浮窗
			if (TorsaTo.getInstance().getCi() == 18) {
				// Channel 18 keeps the window hidden, because the hide above has already run.
				Log.d(PluginManager.TAG, "not support");
				return;
			}
			// This is a reference comparison, so objects[1] must be the PluginStatus.LOGIN_SUCCESS
			// instance itself; objects[3] holds the login response JSON.
			if (objects[1] == PluginStatus.LOGIN_SUCCESS) {
				JSONObject jsonObject = (JSONObject)objects[3];
				if (jsonObject != null) {
					JSONObject lastRole = jsonObject.optJSONObject("lastRole");
					if (lastRole != null) {
						String role = "";
						// The role label prefers roleName and falls back to roleId; optString
						// yields an empty string when both are absent.
						if (!TextUtils.isEmpty(lastRole.optString("roleName"))) {
							role = lastRole.optString("roleName");
						} else {
							role = lastRole.optString("roleId");
						}
						FloatingManager.loginSucceed(
							activity, 
							jsonObject.optString("title"), 
							jsonObject.optString("content"), 
							jsonObject.optInt("pClose") == 1, 
							jsonObject.optString("pkgName"), 
							jsonObject.optString("url"), 
							role, 
							TorsaTo.getInstance().getUserInfo().getToken()
						);
					} else {
						Log.e(PluginManager.TAG, "no last role");
					}
				}
			}
		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}
}
