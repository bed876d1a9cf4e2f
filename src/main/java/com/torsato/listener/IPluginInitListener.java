/*
 * Implemented by plugin managers so they can add their plugins to the registry they are handed.
 */
package com.torsato.listener;

import com.torsato.common.PluginUtils;

public interface IPluginInitListener {
    void registerPlugins(PluginUtils utils);
}
