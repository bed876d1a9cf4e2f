/*
 * Stand-in for the uc channel's cloud-game client (a plug-in loaded by name through
 * CloudClientSdk.createCloudClient), which runs the game on a cloud device and can't be had here.
 * This machine is no cloud device unless a test's own call says so. Its factory is the channel's,
 * but for the sign-in: the player signed in on their own device, and the launch handed that
 * sign-in over (setMiniPreLoginResult), so login answers it and logout drops it.
 */
package com.ralsatec.cloudgame.uc;

import android.app.Activity;
import android.content.Context;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.base.IPayBase;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.base.IUserBase;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.cloudgame.CloudClientSdk;
import com.ralsatec.cloudgame.base.ICloudClient;
import com.ralsatec.utils.ChannelManager;

public class CloudClient implements ICloudClient, IFactoryBase, IUserBase {
    private static final CloudClient INSTANCE = new CloudClient();
    private volatile boolean cloudDevice;
    private UserInfo handedOver;

    public static CloudClient getInstance() {
        return INSTANCE;
    }

    /** A test's own call: whether this machine is a cloud device. */
    public void setCloudDevice(boolean cloudDevice) {
        this.cloudDevice = cloudDevice;
    }

    @Override
    public boolean isCloudGameEnv(Context context) {
        return cloudDevice;
    }

    @Override
    public void setMiniPreLoginResult(UserInfo userInfo) {
        handedOver = userInfo;
    }

    @Override
    public IFactoryBase getFactory() {
        return this;
    }

    private IFactoryBase channel() {
        return (IFactoryBase) ChannelManager.getInstance().getFactory();
    }

    @Override
    public ISdkBase getSdk() {
        return channel().getSdk();
    }

    @Override
    public IUserBase getUser() {
        return this;
    }

    @Override
    public IPayBase getPay() {
        return channel().getPay();
    }

    @Override
    public ILifecycleBase getLifecycle() {
        return channel().getLifecycle();
    }

    @Override
    public void login(Activity act) {
        UserInfo userInfo = handedOver;
        if (userInfo == null) {
            RalsaTec.getInstance().getLoginListener().onFailed("no sign-in handed over");
            return;
        }
        ChannelManager.getInstance().applyUserInfo(userInfo);
        CloudClientSdk.getInstance().setHttpApiToken(userInfo.getToken());
        RalsaTec.getInstance().getLoginListener().onSuccess(userInfo);
    }

    @Override
    public String getChannelLoginParams() {
        return null;
    }

    @Override
    public void logout(Activity act) {
        handedOver = null;
        RalsaTec.getInstance().setUserInfo(null);
        RalsaTec.getInstance().getLogoutListener().onSuccess();
    }

    @Override
    public void submitRoleInfo(Activity act, RoleInfo roleInfo, int infoType) {
        channel().getUser().submitRoleInfo(act, roleInfo, infoType);
    }
}
