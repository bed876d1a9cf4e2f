/*
 * Starts the floating window SDK after platform init: it collects channel, product, version and
 * device values from TorsaTo into a string map for FloatingManager.init, then registers listeners
 * that turn account-switch and channel-info events into TorsaTo login or logout calls. If the
 * floating SDK reports a different channel, the new one is stored and a dialog that cannot be
 * dismissed forces the game to close.
 */
package com.hu.plugin.floatview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.misaza.sdk.floating.FloatingManager;
import com.misaza.sdk.floating.IChannelInfoListener;
import com.misaza.sdk.floating.ISwitchSubAccountListener;
import com.torsato.TorsaTo;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IPluginListener;

import java.util.HashMap;
import java.util.Map;

public class AfterInitPlugin implements IPluginListener {
	@Override
	public void invokePlugin(final Object... objects) {
		try {
			// objects[0] must be the Activity; a wrong type throws ClassCastException, which the
			// catch below only reports.
			final Activity activity = (Activity) objects[0];
			Log.d(PluginManager.TAG, "call AfterInitPlugin, activity = " + activity);
			
			//参数初始化
			Map<String, String> torsaToConfig = new HashMap<String, String>();
			torsaToConfig.put("u_product_id", TorsaTo.getInstance().getCustomParams("_hu_pid_"));
			torsaToConfig.put("u_product_key", TorsaTo.getInstance().getCustomParams("_hu_pk_"));
			torsaToConfig.put("channel_id", String.valueOf(TorsaTo.getInstance().getCi()));
			torsaToConfig.put("channel_img_id", String.valueOf(TorsaTo.getInstance().getCii()));
			torsaToConfig.put("channel_name", TorsaTo.getInstance().getCcn());
			torsaToConfig.put("third_channel_id", String.valueOf(TorsaTo.getInstance().getTci()));
			torsaToConfig.put("u_version_code", TorsaTo.getInstance().getTorsaToVersionCode());
			torsaToConfig.put("u_version_name", TorsaTo.getInstance().getTorsaToVersionName());
			torsaToConfig.put("c_version_name", TorsaTo.getInstance().getChannelSdkVersionName());
			torsaToConfig.put("cn_project_id", TorsaTo.getInstance().getProjectId(activity));
			torsaToConfig.put("cn_product_id", TorsaTo.getInstance().getCustomParams("channel_product_id"));
			torsaToConfig.put("u_device_id", TorsaTo.getInstance().getDeviceId(activity));
			torsaToConfig.put("push_reg_id", TorsaTo.getInstance().getPushRegId());
		
			//初始化
			FloatingManager.init(activity, torsaToConfig);

			//设置切换账号监听
			FloatingManager.setSwitchSubAccountListener(new ISwitchSubAccountListener() {
				@Override
				public void onSuccess(boolean bUcType) {
					// True means log in again directly; false logs the current session out.
					if (bUcType) {
						//直接走登录
						TorsaTo.getInstance().login(activity);
					} else {
						//走注销逻辑
						TorsaTo.getInstance().logout(activity);
					}
				}
			});
			
			//设置渠道用户监听
			FloatingManager.setChannelInfoListener(new IChannelInfoListener() {
				@Override
				public void onSuccess(boolean bUcType, String channelId, String channelClassName, String thirdChannelId) {
					//渠道与当前不同时，更新渠道信息并提示重启游戏
					if (!channelId.equals(String.valueOf(TorsaTo.getInstance().getChannelId()))) {
						// Both ids go through Integer.parseInt, so non-numeric values throw here,
						// inside a callback that the try in invokePlugin no longer covers.
						TorsaTo.getInstance().soci(Integer.parseInt(channelId), channelClassName, Integer.parseInt(thirdChannelId));
						AlertDialog.Builder alert = new AlertDialog.Builder(activity);  
						// With cancel disabled, the restart button is the only way to dismiss the
						// dialog.
						alert.setTitle("温馨提示")  
							 .setMessage("您是渠道迁移高级用户，为了保证\n您的账号安全，请重启游戏")
							 .setCancelable(false)
							 .setPositiveButton("重  启", new DialogInterface.OnClickListener() {
								 @Override
								 public void onClick(DialogInterface dialog, int whichButton) {
									 //关闭游戏
									 dialog.dismiss();
									 // The activity is finished first, then System.exit ends the
									 // whole process.
									 activity.finish();
									System.exit(0);
								 }
							 })
							 .show();
					} else if (bUcType) {
						//直接走登录
						TorsaTo.getInstance().login(activity);
					} else {
						//走注销逻辑
						TorsaTo.getInstance().logout(activity);
					}
				}
			});
		} catch (Exception e) {
			// An exception thrown after FloatingManager.init is also only reported, which leaves
			// the listeners unregistered.
			ErrorUtils.printExceptionInfo(e);
		}
	}
}
