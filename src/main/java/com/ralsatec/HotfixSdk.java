/*
 * Installs the channel API from the factory that ChannelManager holds. When that factory is
 * torsato's type, the work goes to that framework's HotfixSdk. One shared instance is made lazily
 * under a class lock.
 */
package com.ralsatec;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.utils.ChannelManager;

/**
 * Puts the channel's factory in place as the channel API. A framework whose channels ship their
 * factories in its own types extends this and adapts them (torsato's: com.torsato.HotfixSdk).
 */
public class HotfixSdk {
    private static volatile HotfixSdk instance;

    protected HotfixSdk() {
    }

    public static HotfixSdk getInstance() {
        if (instance == null) {
            synchronized (HotfixSdk.class) {
                if (instance == null) {
                    instance = new HotfixSdk();
                }
            }
        }
        return instance;
    }

    public void adapterChannelApi() {
        if (ChannelManager.getInstance().getFactory() instanceof com.torsato.base.IFactoryBase) {
            com.torsato.HotfixSdk.getInstance().adapterChannelApi();
        } else if (ChannelManager.getInstance().getChannelApi() == null) {
            // Runs only while no channel API is set, so a later call keeps the first one. Here the
            // factory must implement this framework's IFactoryBase, or the cast throws
            // ClassCastException.
            ChannelManager.getInstance().setChannelApi((IFactoryBase) ChannelManager.getInstance().getFactory());
        }
    }
}
