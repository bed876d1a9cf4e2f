/*
 * Hook handed PluginUtils so an implementer can register its plugins.
 */
package com.ralsatec.listener;

import com.ralsatec.common.PluginUtils;

public interface IPluginInitListener {
    void registerPlugins(PluginUtils utils);
}
