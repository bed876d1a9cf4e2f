/*
 * Hands the UC channel's objects to the caller through IFactoryBase. The Sdk, Pay and Lifecycle it
 * returns are lazily created singletons, so repeated calls share one instance and its state.
 */
package com.ralsatec.channel.uc;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.base.IPayBase;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.base.IUserBase;

public class Factory implements IFactoryBase {
    @Override
    public ISdkBase getSdk() {
        return Sdk.getInstance();
    }

    @Override
    public IUserBase getUser() {
        // Returns whatever User.getInstance gives.
        return User.getInstance();
    }

    @Override
    public IPayBase getPay() {
        return Pay.getInstance();
    }

    @Override
    public ILifecycleBase getLifecycle() {
        return Lifecycle.getInstance();
    }
}
