/*
 * Extends the base hotfix SDK with its own lazily created singleton and installs a channel API
 * adapter when none is set.
 */
package com.torsato;

import com.torsato.base.IFactoryBase;
import com.ralsatec.utils.ChannelManager;
import adapter.HeroFactoryAdapter;

public class HotfixSdk extends com.ralsatec.HotfixSdk {
    private volatile static HotfixSdk instance = null;

    private HotfixSdk() {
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

    @Override
    public void adapterChannelApi() {
        // Runs only while no channel API is set. The factory is cast to IFactoryBase and wrapped
        // in HeroFactoryAdapter, so later calls keep the first adapter.
        if(ChannelManager.getInstance().getChannelApi() == null) {
            IFactoryBase factoryBase = (IFactoryBase) ChannelManager.getInstance().getFactory();
            ChannelManager.getInstance().setChannelApi(new HeroFactoryAdapter(factoryBase));
        }
    }

}
