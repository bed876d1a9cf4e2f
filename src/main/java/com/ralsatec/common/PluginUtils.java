/*
 * Lazily builds a single registry that maps each node to its plugin listeners, kept in the order
 * they were added. getInstance runs registerManagers before it publishes the instance, so the
 * managers' registerPlugins calls fill the map before any other thread can call invoke. invoke
 * copies a node's list under the lock and runs the copy outside it, so a plugin may add further
 * plugins while it runs.
 */
package com.ralsatec.common;

import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginInitListener;
import com.ralsatec.listener.IPluginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the plugins by node. On first use it lets every com.hu.plugin.NAME.PluginManager that the
 * app holds register its plugins; the names come from the setting ralsatec_plugins
 * (comma-separated), and a manager that is absent or of another framework is skipped.
 */
public class PluginUtils {
    private static final String TAG = "ralsatec.plugin";
    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * registered instance.
     */
    private static volatile PluginUtils instance;
    /**
     * Keys may be any enum, but the public methods only pass PluginNode values; guarded by this
     * instance's lock.
     */
    private final Map<Enum<?>, List<IPluginListener>> plugins = new HashMap<>();
    /**
     * Starts true and changes only through setInitOaidLibSuccess.
     */
    private boolean initOaidLibSuccess = true;

    public static PluginUtils getInstance() {
        if (instance == null) {
            synchronized (PluginUtils.class) {
                if (instance == null) {
                    PluginUtils utils = new PluginUtils();
                    utils.registerManagers();
                    // Assigned only after registerManagers returns, so no other thread sees a
                    // half-filled registry.
                    instance = utils;
                }
            }
        }
        return instance;
    }

    protected void registerManagers() {
        String names = RalsaTec.getInstance().getCustomParams("ralsatec_plugins");
        // A missing or empty setting loads no managers, and every node stays empty.
        if (TextUtils.isEmpty(names)) {
            return;
        }
        // Example: "pay, ads" tries com.hu.plugin.pay.PluginManager, then
        // com.hu.plugin.ads.PluginManager; each name is trimmed, and an empty entry from a doubled
        // comma still builds a class name and ends in the not-found branch.
        for (String name : names.split(",")) {
            try {
                // newInstance needs a public no-argument constructor; a failure there or inside
                // registerPlugins is logged, and the next name is still tried.
                register(Class.forName("com.hu.plugin." + name.trim() + ".PluginManager").newInstance());
            } catch (ClassNotFoundException e) {
                // An absent class is logged only at debug level, not as an error.
                Log.d(TAG, "no plugin " + name);
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
    }

    /** Lets a manager of this framework register its plugins; one of another framework is skipped. */
    protected void register(Object manager) {
        if (manager instanceof IPluginInitListener) {
            ((IPluginInitListener) manager).registerPlugins(this);
        }
    }

    public void addPlugin(PluginNode node, IPluginListener listener) {
        add(node, listener);
    }

    /**
     * Synchronized with the copy in invoke; a listener added twice is kept twice and runs twice.
     */
    protected synchronized void add(Enum<?> node, IPluginListener listener) {
        List<IPluginListener> list = plugins.get(node);
        if (list == null) {
            list = new ArrayList<>();
            plugins.put(node, list);
        }
        list.add(listener);
    }

    /**
     * Runs each plugin of the node in the order they were added; one that throws does not stop
     * the others.
     */
    public void invokePlugin(PluginNode node, Object... args) {
        invoke(node, args);
    }

    protected void invoke(Enum<?> node, Object... args) {
        List<IPluginListener> list;
        synchronized (this) {
            // Copying under the lock lets listeners run without holding it; a listener added
            // during a run only joins the next invoke.
            list = plugins.containsKey(node) ? new ArrayList<>(plugins.get(node)) : new ArrayList<>();
        }
        for (IPluginListener listener : list) {
            try {
                // Every listener gets the same args array, so a change one listener makes to an
                // element is seen by the listeners after it.
                listener.invokePlugin(args);
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
    }

    public boolean isInitOaidLibSuccess() {
        return initOaidLibSuccess;
    }

    public void setInitOaidLibSuccess(boolean initOaidLibSuccess) {
        this.initOaidLibSuccess = initOaidLibSuccess;
    }
}
