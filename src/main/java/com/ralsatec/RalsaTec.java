/*
 * Holds the framework's shared state and passes the game's calls on to the channel. Settings start
 * as the manifest's meta-data in onApplicationCreate, and init fills the product code and key only
 * where those are absent, so the manifest wins when the app-start call comes first. Every channel
 * call goes through factory(), which asks ChannelManager each time, so the factory must be in
 * place before any of them runs. huLogin turns a channel sign-in into the player held here. Apart
 * from the protocol listener, the listeners are only stored and returned here.
 */
package com.ralsatec;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.cloudgame.CloudClientSdk;
import com.ralsatec.compat.BSchemeHelper;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.compat.PayCompat;
import com.ralsatec.dialog.AgreementHelper;
import com.ralsatec.dialog.PrivacyProtocolDialog;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.http.HttpParamUtils;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IEventListener;
import com.ralsatec.listener.IExitListener;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.IProtocolListener;
import com.ralsatec.listener.ISplashStopListener;
import com.ralsatec.listener.ISwitchAccountListener;
import com.ralsatec.utils.ChannelManager;
import com.ralsatec.utils.ChannelNameResolver;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.OaidUtils;
import com.ralsatec.utils.RoleReporter;
import com.torsato.TorsaTo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The framework's one object: the settings (the manifest's meta-data, with the product code and
 * key given to init), the signed-in player, the game's listeners, and the calls the game makes,
 * which go to the channel through ChannelManager.
 */
public class RalsaTec {
    protected static volatile RalsaTec instance;
    /**
     * Values are stored as strings: an integer meta-data of 5 is kept as "5", and a null value as
     * "null".
     */
    private final Map<String, String> customParams = new HashMap<>();
    /**
     * The last activity given to onCreate or init; isLandScape reads it.
     */
    private Activity activity;
    private UserInfo userInfo;
    private IProtocolListener protocolListener;
    private IInitListener initListener;
    private ILoginListener loginListener;
    private ISwitchAccountListener switchAccountListener;
    private ILogoutListener logoutListener;
    private IExitListener exitListener;
    private IPayListener payListener;
    private IEventListener eventListener;

    protected RalsaTec() {
    }

    /** The one object is the game's face of the framework, TorsaTo, which makes it. */
    public static RalsaTec getInstance() {
        return TorsaTo.getInstance();
    }

    /**
     * At the app's start: reads the settings, then runs the channel's application init and the
     * ON_APPLICATION_CREATE plugins.
     */
    public void onApplicationCreate(Context context) {
        try {
            // GET_META_DATA is needed, or the returned ApplicationInfo carries no metaData bundle.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app with no meta-data gets a null bundle here, so this throws; the catch logs it
            // and the settings start empty.
            for (String key : metaData.keySet()) {
                customParams.put(key, String.valueOf(metaData.get(key)));
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        // The order matters: the cloud client gets the context first, then the channel runs its
        // application init, then the ON_APPLICATION_CREATE plugins run.
        CloudClientSdk.getInstance().setApplicationContext(context);
        factory().getLifecycle().onApplicationInit(context);
        PluginUtils.getInstance().invokePlugin(PluginNode.ON_APPLICATION_CREATE, context);
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
        factory().getLifecycle().onCreate(activity);
        CloudClientSdk.getInstance().onSplashCreate(activity);
        // The consent dialog is requested on every onCreate, after the channel has seen the
        // activity.
        showProtocolDialog(activity);
    }

    /**
     * The consent at the start: the privacy dialog (then the permission list when the permission
     * config's switch is on); once it is agreed to, the protocol listener's onAgree.
     */
    public void showProtocolDialog(Activity activity) {
        // A missing config turns the permission list off; optBoolean also gives false when the
        // config has no "switch" key.
        JSONObject permission = ConfigUtils.getPermissionConfig(activity);
        AgreementHelper.showDialog(activity, PrivacyProtocolDialog.class, AgreementHelper.newParamBuilder()
                .add("pdg_activity", activity)
                .add("perm_switch", permission != null && permission.optBoolean("switch"))
                .add("spls_listener", (ISplashStopListener) () -> {
                    // The listener is read when the player agrees, not when the dialog opens, so
                    // one set after showProtocolDialog is still called.
                    if (protocolListener != null) {
                        protocolListener.onAgree();
                    }
                }));
    }

    public void onDestroy(Activity activity) {
        factory().getLifecycle().onDestroy(activity);
    }

    /**
     * Applies the channel table and starts the channel. The product code and key given here count
     * where the settings hold none.
     */
    public void init(Activity activity, String productCode, String productKey) {
        this.activity = activity;
        // Manifest values win: if the meta-data already holds _hu_pid_ "100", passing "200" here
        // leaves "100".
        customParams.putIfAbsent("_hu_pid_", productCode);
        customParams.putIfAbsent("_hu_pk_", productKey);
        // Compat setup comes first, then the background order fetch and the OAID fetch start. The
        // channel's own init runs last.
        CompatHelper.getInstance().init(activity);
        PayCompat.getOrderListOnBackground(activity);
        OaidUtils.getInstance().startFetch(activity);
        factory().getSdk().init(activity);
    }

    public void login(Activity activity) {
        factory().getUser().login(activity);
    }

    public void logout(Activity activity) {
        factory().getUser().logout(activity);
    }

    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int infoType) {
        // The role is stored before the channel sees it, and the scheme function starts only after
        // the channel's report.
        RoleReporter.setRole(roleInfo);
        factory().getUser().submitRoleInfo(activity, roleInfo, infoType);
        BSchemeHelper.getInstance().startRoleAuthSchemeFunction(activity);
    }

    public boolean isChannelHasExitDialog() {
        return factory().getSdk().isChannelHasExitDialog();
    }

    public void exit(Activity activity) {
        factory().getSdk().exit(activity);
    }

    public boolean callExtendApi(Activity activity, int apiType) {
        return factory().getSdk().callExtendApi(activity, apiType);
    }

    /**
     * Verifies the channel's sign-in (its token) with the server, which answers the player's uid
     * and token; the player is then the signed-in one. The listener is called on the main thread.
     */
    public static void huLogin(Activity activity, final UserInfo userInfo, final ILoginListener listener) {
        // Sends the channel's token; the server's answer arrives on a callback, not on this
        // thread.
        HttpApi.getInstance().login(activity, userInfo.getToken(), new ICommonListener() {
            @Override
            public void onSuccess(int code, String msg) {
                try {
                    JSONObject answer = new JSONObject(msg);
                    // The channel's token is saved first, because setToken below replaces it with
                    // the server's.
                    userInfo.setChannelToken(userInfo.getToken());
                    // getString throws when uid or token is missing, which ends in the failure
                    // path. optString and optBoolean fall back to "" and false.
                    userInfo.setUid(answer.getString("uid"));
                    userInfo.setToken(answer.getString("token"));
                    userInfo.setUsername(answer.optString("username"));
                    userInfo.setIsFirstLogin(answer.optBoolean("first_login"));
                    userInfo.setServerMessage(msg);
                } catch (Exception e) {
                    // This calls the callback's own onFailed, so a bad answer also reaches the
                    // game on the main thread. The return keeps the player from being stored.
                    onFailed(-1, "bad login answer");
                    return;
                }
                // The player is stored only after the whole answer is read. HttpParamUtils.token
                // then holds the server's token for later requests.
                getInstance().setUserInfo(userInfo);
                HttpParamUtils.token = userInfo.getToken();
                ConfigUtils.runOnUiThread(() -> listener.onSuccess(userInfo));
            }

            @Override
            public void onFailed(int code, String msg) {
                ConfigUtils.runOnUiThread(() -> listener.onFailed(msg));
            }
        });
    }

    /**
     * Asked for on every call rather than kept, so whatever ChannelManager holds at call time is
     * used.
     */
    private IFactoryBase factory() {
        return ChannelManager.getInstance().getFactoryBase();
    }

    /**
     * Returns null for a key found neither in the meta-data nor among init's two values.
     */
    public String getCustomParams(String key) {
        return customParams.get(key);
    }

    public String getCcn() {
        return ChannelNameResolver.getInstance().getResolvedName();
    }

    public int getChannelId() {
        return ChannelNameResolver.getInstance().getChannelId();
    }

    public boolean isLandScape() {
        // False until onCreate or init has given an activity.
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setProtocolListener(IProtocolListener protocolListener) {
        this.protocolListener = protocolListener;
    }

    public IInitListener getInitListener() {
        return initListener;
    }

    public void setInitListener(IInitListener initListener) {
        this.initListener = initListener;
    }

    public ILoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(ILoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public ISwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setSwitchAccountListener(ISwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public ILogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(ILogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public IExitListener getExitListener() {
        return exitListener;
    }

    public void setExitListener(IExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public IPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(IPayListener payListener) {
        this.payListener = payListener;
    }

    public IEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(IEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
