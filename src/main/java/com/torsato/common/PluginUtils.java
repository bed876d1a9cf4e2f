package com.torsato.common;

import android.text.TextUtils;
import android.util.Log;

import com.torsato.TorsaTo;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IPluginInitListener;
import com.torsato.listener.IPluginListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Holds TorsaTo's plugins by node. On first use it lets every com.hu.plugin.NAME.PluginManager
 * named in the setting ralsatec_plugins that is a torsato IPluginInitListener register its
 * plugins (com.ralsatec.common.PluginUtils takes the framework's own managers).
 */
public class PluginUtils {
    private static final String TAG = "torsato.plugin";
    private static volatile PluginUtils instance;
    private final Map<PluginNode, List<IPluginListener>> plugins = new EnumMap<>(PluginNode.class);

    public static PluginUtils getInstance() {
        if (instance == null) {
            synchronized (PluginUtils.class) {
                if (instance == null) {
                    PluginUtils utils = new PluginUtils();
                    utils.registerManagers();
                    instance = utils;
                }
            }
        }
        return instance;
    }

    private void registerManagers() {
        String names = TorsaTo.getInstance().getCustomParams("ralsatec_plugins");
        if (TextUtils.isEmpty(names)) {
            return;
        }
        for (String name : names.split(",")) {
            try {
                Object manager = Class.forName("com.hu.plugin." + name.trim() + ".PluginManager").newInstance();
                if (manager instanceof IPluginInitListener) {
                    ((IPluginInitListener) manager).registerPlugins(this);
                }
            } catch (ClassNotFoundException e) {
                Log.d(TAG, "no plugin " + name);
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
    }

    public synchronized void addPlugin(PluginNode node, IPluginListener listener) {
        List<IPluginListener> list = plugins.get(node);
        if (list == null) {
            list = new ArrayList<>();
            plugins.put(node, list);
        }
        list.add(listener);
    }

    /** Runs each plugin of the node in the order they were added; one that throws does not stop the others. */
    public void invokePlugin(PluginNode node, Object... args) {
        List<IPluginListener> list;
        synchronized (this) {
            list = plugins.containsKey(node) ? new ArrayList<>(plugins.get(node)) : new ArrayList<>();
        }
        for (IPluginListener listener : list) {
            try {
                listener.invokePlugin(args);
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
    }
}
