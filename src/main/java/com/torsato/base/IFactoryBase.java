/*
 * Supplies a channel's SDK, user, pay and lifecycle parts, one getter each, all in torsato types.
 */
package com.torsato.base;

/**
 * A channel's factory in torsato types; adapter.HeroFactoryAdapter puts it in a ralsatec one's place.
 */
public interface IFactoryBase {
    ISdkBase getSdk();

    IUserBase getUser();

    IPayBase getPay();

    ILifecycleBase getLifecycle();
}
