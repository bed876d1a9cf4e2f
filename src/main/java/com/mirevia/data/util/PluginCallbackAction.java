/*
 * Takes one plugin callback so that PluginHandle can run the same call on every registered plugin.
 */
package com.mirevia.data.util;

import com.mirevia.data.callback.PluginCallBack;

public interface PluginCallbackAction {
    void apply(PluginCallBack pluginCallBack);
}
