/*
 * Contract a channel's cloud-game client meets so the framework can detect a cloud session, swap
 * in its factory and take the sign-in forwarded from the player's device.
 */
package com.ralsatec.cloudgame.base;

import android.content.Context;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.UserInfo;

/**
 * The cloud-game client of a channel, loaded by name (CloudClientSdk.createCloudClient) through
 * its static getInstance().
 */
public interface ICloudClient {
    /** The channel factory to run in a cloud game in place of the channel's own. */
    IFactoryBase getFactory();

    /**
     * Decides from the given context whether the app is running inside a cloud game.
     */
    boolean isCloudGameEnv(Context context);

    /** The sign-in the player's own device handed over with the launch. */
    void setMiniPreLoginResult(UserInfo userInfo);
}
