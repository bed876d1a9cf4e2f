/*
 * Registers the floating window plugins with the platform's PluginUtils, binding each lifecycle
 * node (init, login, role info, logout, configuration change, destroy) to its handler instance.
 */
package com.hu.plugin.floatview;

import android.util.Log;

import com.torsato.common.PluginNode;
import com.torsato.common.PluginUtils;
import com.torsato.listener.IPluginInitListener;

//插件注册入口
public class PluginManager implements IPluginInitListener {
	/**
	 * Used as the log tag by the init, login, logout, configuration and destroy plugins in this
	 * package.
	 */
	public static final String TAG = "plugin.floatview";
	
	@Override
	public void registerPlugins(PluginUtils pluginUtils) {
		Log.d(TAG, "=>registerPlugins");
		//注册初始化接口
		pluginUtils.addPlugin(PluginNode.AFTER_INIT, new AfterInitPlugin());
		//注册登录接口
		pluginUtils.addPlugin(PluginNode.AFTER_LOGIN, new AfterLoginPlugin());
		//注册角色相关设置接口
		pluginUtils.addPlugin(PluginNode.SUBMIT_ROLE_INFO, new SubmitRoleInfoPlugin());
		//注册注销接口
		pluginUtils.addPlugin(PluginNode.AFTER_LOGOUT, new AfterLogoutPlugin());
		//注册配置变化接口
		pluginUtils.addPlugin(PluginNode.ON_CONFIGURATION_CHANGED, new OnConfigurationChangedPlugin());
		//注册销毁接口
		pluginUtils.addPlugin(PluginNode.ON_DESTROY, new OnDestroyPlugin());
		
		Log.d(TAG, "<=registerPlugins");
	}
}
