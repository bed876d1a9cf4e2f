/*
 * Hands out a channel's four parts: general SDK calls, user, pay and lifecycle.
 */
package com.ralsatec.base;

public interface IFactoryBase {
    ISdkBase getSdk();

    IUserBase getUser();

    IPayBase getPay();

    ILifecycleBase getLifecycle();
}
