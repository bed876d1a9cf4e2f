/*
 * Gives torsato callers a single plugin registry built on top of the framework's. getInstance
 * builds it once under a lock and lets the managers register before it is published. register
 * hands this instance only to torsato init listeners, and addPlugin and invokePlugin pass straight
 * through to the inherited add and invoke.
 */
package com.torsato.common;

import com.torsato.listener.IPluginInitListener;
import com.torsato.listener.IPluginListener;

/**
 * Holds TorsaTo's plugins by node, apart from the framework's own: on first use every
 * com.hu.plugin.NAME.PluginManager named in the setting ralsatec_plugins that is a torsato
 * IPluginInitListener registers its plugins (com.ralsatec.common.PluginUtils takes the
 * framework's own managers, and does the holding and running for both).
 */
public class PluginUtils extends com.ralsatec.common.PluginUtils {
    /**
     * Volatile, so a thread that reads it outside the lock sees a fully built instance.
     */
    private static volatile PluginUtils instance;

    public static PluginUtils getInstance() {
        if (instance == null) {
            synchronized (PluginUtils.class) {
                if (instance == null) {
                    PluginUtils utils = new PluginUtils();
                    // Managers register before the field is set, so no thread can get an instance
                    // whose plugins are still being added; a second thread waits on the lock and
                    // then finds the field set.
                    utils.registerManagers();
                    instance = utils;
                }
            }
        }
        return instance;
    }

    @Override
    protected void register(Object manager) {
        // Managers that are not torsato init listeners are passed over here.
        if (manager instanceof IPluginInitListener) {
            ((IPluginInitListener) manager).registerPlugins(this);
        }
    }

    public void addPlugin(PluginNode node, IPluginListener listener) {
        add(node, listener);
    }

    /** Runs each plugin of the node in the order they were added; one that throws does not stop the others. */
    public void invokePlugin(PluginNode node, Object... args) {
        invoke(node, args);
    }
}
