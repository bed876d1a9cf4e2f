/*
 * Process-wide hub for the current channel: it loads the channel's factory by reflection from the
 * channel code name, picks the factory in use with a cloud game first, and keeps the browser
 * callbacks and the switch-pay config of the latest order. Role, game and user data pass through
 * to RalsaTec, RoleInfoUtil and HttpParamUtils, and consent answers are written to the framework's
 * preferences.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralsatec.HotfixSdk;
import com.ralsatec.RalsaTec;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.GameInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.SwitchPayConfig;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.channel.uc.RoleInfoUtil;
import com.ralsatec.cloudgame.CloudClientSdk;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpParamUtils;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IBrowserNewCallback;
import com.ralsatec.listener.IResultListener;

/**
 * Runs the channel: its factory (com.ralsatec.channel.CCN.Factory, CCN being the channel code
 * name), the current role, the browser's last callbacks and the consent steps.
 */
public class ChannelManager {
    /**
     * volatile keeps the double-checked locking sound: without it another thread could see the
     * reference before the constructor's writes.
     */
    private static volatile ChannelManager instance;
    /**
     * Typed API set through setChannelApi; factory below is the raw reflected object, cached after
     * its first successful load.
     */
    private IFactoryBase channelApi;
    private Object factory;
    /**
     * Each holds only the last callback set; setting a new one replaces the old.
     */
    private IBrowserCallback callback;
    private IBrowserNewCallback newCallback;
    private Activity activity;
    private SwitchPayConfig switchPayConfig;

    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    /** The channel factory as the channel ships it (a framework's IFactoryBase), or null. */
    public Object getFactory() {
        if (factory == null) {
            try {
                // For example, code name "uc" loads com.ralsatec.channel.uc.Factory; on failure
                // factory stays null, so the next call tries the reflection again.
                factory = Class.forName("com.ralsatec.channel." + getChannelName() + ".Factory").newInstance();
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
        return factory;
    }

    public IFactoryBase getChannelApi() {
        return channelApi;
    }

    public void setChannelApi(IFactoryBase channelApi) {
        this.channelApi = channelApi;
    }

    /**
     * The factory in use: the cloud-game client's in a cloud game, else the channel API, which
     * HotfixSdk sets from the factory the first time.
     */
    public IFactoryBase getFactoryBase() {
        // Asked on every call, so a cloud factory wins even when channelApi is already set.
        IFactoryBase cloud = CloudClientSdk.getInstance().createCloudFactory();
        if (cloud != null) {
            return cloud;
        }
        if (channelApi == null) {
            // Only tried while channelApi is null, so once the adaptation sets it this hotfix step
            // is not repeated.
            HotfixSdk.getInstance().adapterChannelApi();
        }
        return channelApi;
    }

    public String getChannelName() {
        return RalsaTec.getInstance().getCcn();
    }

    public RoleInfo getCurrentRole() {
        return RoleInfoUtil.getRoleInfo();
    }

    public GameInfo getGameInfo() {
        GameInfo info = new GameInfo();
        String gid = RalsaTec.getInstance().getCustomParams("ralsatec_game_id");
        // An absent or empty id gives 0, "1024" gives 1024, and non-numeric text makes parseInt
        // throw NumberFormatException.
        info.setGid(TextUtils.isEmpty(gid) ? 0 : Integer.parseInt(gid));
        return info;
    }

    public void applyUserInfo(UserInfo userInfo) {
        RalsaTec.getInstance().setUserInfo(userInfo);
        // The token is copied into HttpParamUtils so later request parameters carry it; userInfo
        // must not be null.
        HttpParamUtils.token = userInfo.getToken();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public IBrowserCallback getCallback() {
        return callback;
    }

    public void setCallback(IBrowserCallback callback) {
        this.callback = callback;
    }

    public IBrowserNewCallback getNewCallback() {
        return newCallback;
    }

    public void setNewCallback(IBrowserNewCallback newCallback) {
        this.newCallback = newCallback;
    }

    public boolean isSwitchPay() {
        // Switch pay is signalled only by a config being present; setting null ends it.
        return switchPayConfig != null;
    }

    public SwitchPayConfig getSwitchPayConfig() {
        return switchPayConfig;
    }

    /** Set by each server order: null unless the order is to be paid another way. */
    public void setSwitchPayConfig(SwitchPayConfig switchPayConfig) {
        this.switchPayConfig = switchPayConfig;
    }

    public void onNetworkTipAgreed(Activity activity) {
        // Stored as a boolean under "network_tip_agreed" in the PrefsUtils file.
        PrefsUtils.put(activity, "network_tip_agreed", true);
    }

    /** The player agreed to the protocols; the consent's stop listener lets the game start. */
    public void onPrivacyAgreed(Activity activity) {
        ConfigUtils.setProtocolAgreed(activity, true);
    }

    public void onPermissionAgreed(Activity activity) {
        // Permission consent writes the same protocol flag; no separate permission flag is kept.
        onPrivacyAgreed(activity);
    }

    public void getOaid(Context context, IResultListener listener) {
        // Delegates to the OAID plugin, whose answer reaches the listener's onRet.
        com.hu.plugin.oaid.Utils.getOaid(context, listener);
    }
}
