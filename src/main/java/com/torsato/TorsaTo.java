/*
 * Game-facing facade over RalsaTec that forwards activity lifecycle calls to the channel's
 * lifecycle, wraps the game's listeners so plugin hooks run before them, and exposes the channel
 * settings. Settings come through getCustomParams, where values stored by soci at an earlier run
 * override the app's own; onApplicationCreate must run first so they are loaded before anything
 * reads them. Plugins are driven through PluginUtils at fixed nodes: after init, login and logout,
 * on role reports, configuration changes and destroy. The activity field tracks the latest
 * activity handed to most entry points and is the one those plugins receive.
 */
package com.torsato;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.browser.Browser;
import com.ralsatec.compat.BClipperHelper;
import com.ralsatec.compat.BSchemeHelper;
import com.ralsatec.compat.PayCompat;
import com.ralsatec.utils.ChannelManager;
import com.ralsatec.utils.PrefsUtils;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.ShareInfo;
import com.torsato.bean.UserInfo;
import com.torsato.common.PluginNode;
import com.torsato.common.PluginStatus;
import com.torsato.common.PluginUtils;
import com.torsato.listener.IAdBannerListener;
import com.torsato.listener.IAdVideoListener;
import com.torsato.listener.IBrowserCallback;
import com.torsato.listener.ICommonListener;
import com.torsato.listener.IInitListener;
import com.torsato.listener.IKickListener;
import com.torsato.listener.ILoginListener;
import com.torsato.listener.ILogoutListener;
import com.torsato.listener.IPayListener;
import com.torsato.listener.IShareListener;
import com.torsato.listener.ISwitchAccountListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's face of the framework: the one RalsaTec object (RalsaTec.getInstance() is this), so
 * the listeners set here are the ones the channel code reads from RalsaTec. The torsato listeners
 * are handed to RalsaTec as they are where they extend the ralsatec ones, else through a bridge
 * that converts the beans; TorsaTo's plugins run at their nodes.
 */
public class TorsaTo extends RalsaTec {
    /**
     * Log tag for kick results, scans and album saves.
     */
    private static final String TAG = "torsato";
    /**
     * Fixed versions handed out as they are by getTorsaToVersionCode and getTorsaToVersionName.
     */
    private static final String VERSION_CODE = "100";
    private static final String VERSION_NAME = "1.0.0";
    /** The channel settings soci stores; they take effect at the next start. */
    private static final String[] SOCI_KEYS = {"ralsatec_channel_id", "ralsatec_ccn", "ralsatec_third_channel_id"};
    /**
     * Role report types sent to submitRoleInfo and the SUBMIT_ROLE_INFO plugins; REAL_NAME is
     * instead the extend-API type that callExtendApi watches.
     */
    private static final int ENTER_GAME = 1;
    private static final int CREATE_ROLE = 2;
    private static final int LEVEL_UP = 3;
    private static final int REAL_NAME = 4;
    /**
     * Soci values loaded once per onApplicationCreate, keyed by the setting names without the
     * "soci_" prefix; getCustomParams consults it before the app's own settings.
     */
    private final Map<String, String> storedChannel = new HashMap<>();
    /**
     * Application context kept from onApplicationCreate; soci writes through it, so it needs
     * onApplicationCreate to have run.
     */
    private Context context;
    /**
     * The latest activity passed to onCreate, onResume, init, login, logout or a role report;
     * plugin hooks receive it, and onDestroy does not clear it.
     */
    private Activity activity;
    /**
     * The application now holding configurationCallbacks, kept so the registration can be undone.
     */
    private Application watched;
    /**
     * Listeners stored for the getters; within this class only commonListener is called, by
     * callExtendApi.
     */
    private IAdBannerListener adBannerListener;
    private IAdVideoListener adVideoListener;
    private ICommonListener commonListener;
    private IKickListener kickListener;

    /**
     * One fixed instance, so unregistering removes exactly what was registered; it forwards the
     * current activity and the new configuration to the plugins.
     */
    private final ComponentCallbacks configurationCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_CONFIGURATION_CHANGED, activity, newConfig);
        }

        // Low memory is not forwarded.
        @Override
        public void onLowMemory() {
        }
    };

    /**
     * Private so only getInstance creates the object.
     */
    private TorsaTo() {
    }

    public static TorsaTo getInstance() {
        // Shares RalsaTec's static instance and lock, so this must run before anything else fills
        // instance with another type, or the cast below throws ClassCastException.
        if (instance == null) {
            synchronized (RalsaTec.class) {
                if (instance == null) {
                    instance = new TorsaTo();
                }
            }
        }
        return (TorsaTo) instance;
    }

    /** Takes the channel that soci stored at the last run before the settings are used. */
    @Override
    public void onApplicationCreate(Context context) {
        // Keeps the application context rather than the caller's, so no activity is held through
        // it.
        this.context = context.getApplicationContext();
        // Cleared first so a repeated call reloads the stored values instead of keeping removed
        // ones.
        storedChannel.clear();
        for (String key : SOCI_KEYS) {
            // A null default makes PrefsUtils read a string; an absent key gives null and is
            // skipped, and soci always stores strings, so the cast below holds.
            Object value = PrefsUtils.get(context, "soci_" + key, null);
            if (value != null) {
                storedChannel.put(key, (String) value);
            }
        }
        // Runs after the map is filled, so settings read during the superclass start already see
        // the stored channel.
        super.onApplicationCreate(context);
    }

    @Override
    public String getCustomParams(String key) {
        // For example, after soci(12, "uc", 3) at the last run, "ralsatec_ccn" gives "uc" whatever
        // the app's settings say; other keys go straight to the superclass.
        String stored = storedChannel.get(key);
        return stored != null ? stored : super.getCustomParams(key);
    }

    private ILifecycleBase lifecycle() {
        // Resolved afresh on each lifecycle call, so in a cloud game the cloud factory's lifecycle
        // receives the call.
        return ChannelManager.getInstance().getFactoryBase().getLifecycle();
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
        super.onCreate(activity);
        // Registers the configuration watch on this activity's application, dropping any earlier
        // registration.
        watchConfiguration(activity.getApplication());
        // The launching intent's deep-link data is stored before the inner web page is opened.
        BSchemeHelper.getInstance().putDeepLinkData(activity.getIntent().getData());
        BSchemeHelper.getInstance().openInnerWeb(activity, null);
    }

    public void onStart(Activity activity) {
        // onStart, onRestart, onPause, onStop and onActivityResult only forward to the channel
        // lifecycle.
        lifecycle().onStart(activity);
    }

    public void onRestart(Activity activity) {
        lifecycle().onRestart(activity);
    }

    public void onResume(Activity activity) {
        // Also refreshes the activity field, then checks the clipboard each time the game comes
        // back to the front.
        this.activity = activity;
        lifecycle().onResume(activity);
        BClipperHelper.getInstance().checkClipboard(activity);
    }

    public void onPause(Activity activity) {
        lifecycle().onPause(activity);
    }

    public void onStop(Activity activity) {
        lifecycle().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Superclass first, then the ON_DESTROY plugins, and last the configuration watch is
        // dropped, so no configuration change reaches the plugins afterwards.
        super.onDestroy(activity);
        PluginUtils.getInstance().invokePlugin(PluginNode.ON_DESTROY, activity);
        watchConfiguration(null);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // Channel first; then the new deep-link data replaces the old and, unlike onCreate, the
        // scheme function runs before the inner web page opens.
        lifecycle().onNewIntent(activity, intent);
        BSchemeHelper.getInstance().putDeepLinkData(intent.getData());
        BSchemeHelper.getInstance().startSchemeFunction(activity);
        BSchemeHelper.getInstance().openInnerWeb(activity, null);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        lifecycle().onActivityResult(activity, requestCode, resultCode, data);
    }

    /** The channel lifecycle takes no permission results. */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /** The ON_CONFIGURATION_CHANGED plugins hear the app's configuration changes while an activity is up. */
    private void watchConfiguration(Application application) {
        // Unregistered first so at most one application holds the callbacks; a null argument only
        // unregisters.
        if (watched != null) {
            watched.unregisterComponentCallbacks(configurationCallbacks);
        }
        watched = application;
        if (application != null) {
            application.registerComponentCallbacks(configurationCallbacks);
        }
    }

    /** Starts the channel; on success the AFTER_INIT plugins run, then the init listener. */
    @Override
    public void init(Activity activity, String productCode, String productKey) {
        // Stored before super.init because the init wrapper reads this field when the AFTER_INIT
        // plugins run.
        this.activity = activity;
        // Touches the plugin registry so it exists before init can report success.
        PluginUtils.getInstance();
        super.init(activity, productCode, productKey);
    }

    public void setInitListener(final IInitListener listener) {
        // A null listener is passed on as null; the wrapper reads the activity field at callback
        // time, not when the listener was set.
        super.setInitListener(listener == null ? null : new com.ralsatec.listener.IInitListener() {
            @Override
            public void onSuccess() {
                PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_INIT, activity);
                listener.onSuccess();
            }

            @Override
            public void onFailed(String msg) {
                listener.onFailed(msg);
            }
        });
    }

    @Override
    public void login(Activity activity) {
        // Recorded for the AFTER_LOGIN plugins, which receive the activity field from
        // AccountBridge.
        this.activity = activity;
        super.login(activity);
    }

    @Override
    public void logout(Activity activity) {
        // Recorded for the AFTER_LOGOUT plugins, which read the field in the logout wrapper.
        this.activity = activity;
        super.logout(activity);
    }

    public void setLoginListener(ILoginListener listener) {
        // One bridge type serves both sign-in paths; the non-null argument decides which game
        // listener hears the result.
        super.setLoginListener(listener == null ? null : new AccountBridge(listener, null));
    }

    public void setSwitchAccountListener(ISwitchAccountListener listener) {
        super.setSwitchAccountListener(listener == null ? null : new AccountBridge(null, listener));
    }

    /** A logout reaches the AFTER_LOGOUT plugins, then the listener. */
    public void setLogoutListener(final ILogoutListener listener) {
        super.setLogoutListener(listener == null ? null : new com.ralsatec.listener.ILogoutListener() {
            @Override
            public void onSuccess() {
                // Plugins run before the game hears of the logout; a failure skips them.
                PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGOUT, activity);
                listener.onSuccess();
            }

            @Override
            public void onFailed(String msg) {
                listener.onFailed(msg);
            }
        });
    }

    /** The channel reports (sdkOrderId, cpOrderId, extraParams); the game takes the cp order first. */
    public void setPayListener(final IPayListener listener) {
        super.setPayListener(listener == null ? null : new com.ralsatec.listener.IPayListener() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extraParams) {
                // The ids swap places: the channel's ("S1", "C1", "x") reaches the game as ("C1",
                // "S1", "x").
                listener.onSuccess(cpOrderId, sdkOrderId, extraParams);
            }

            @Override
            public void onFailed(String cpOrderId, String msg) {
                // Failure and cancel pass through unchanged.
                listener.onFailed(cpOrderId, msg);
            }

            @Override
            public void onCancel(String cpOrderId) {
                listener.onCancel(cpOrderId);
            }
        });
    }

    /**
     * Each report maps to its constant: create role 2, enter game 1, level up 3.
     */
    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        submitRole(activity, roleInfo, CREATE_ROLE);
    }

    public void enterGame(Activity activity, RoleInfo roleInfo) {
        submitRole(activity, roleInfo, ENTER_GAME);
    }

    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        submitRole(activity, roleInfo, LEVEL_UP);
    }

    /** Reports the role to the channel, then to the SUBMIT_ROLE_INFO plugins with the report's type. */
    private void submitRole(Activity activity, RoleInfo roleInfo, int infoType) {
        this.activity = activity;
        // Channel first, then the plugins with the signed-in user from getUserInfo; enterGame, for
        // example, sends type 1 to both.
        submitRoleInfo(activity, roleInfo, infoType);
        PluginUtils.getInstance().invokePlugin(PluginNode.SUBMIT_ROLE_INFO, activity, roleInfo, getUserInfo(), infoType);
    }

    /**
     * Short alias of getChannelId.
     */
    public int getCi() {
        return getChannelId();
    }

    public int getThirdChannelId() {
        // Read through getCustomParams, so a third channel id stored by soci wins.
        return number("ralsatec_third_channel_id");
    }

    /**
     * Short alias of getThirdChannelId.
     */
    public int getTci() {
        return getThirdChannelId();
    }

    public int getCii() {
        // The image id and channel type are not soci keys, so soci never changes them.
        return number("ralsatec_channel_img_id");
    }

    public int getChannelType() {
        return number("ralsatec_channel_type");
    }

    public String getProjectId(Context context) {
        return getCustomParams("ralsatec_project_id");
    }

    public String getDeviceId(Activity activity) {
        return com.secure.android.id.Utils.getSecureAndroidID(activity);
    }

    /** The framework registers no push of its own, so it has no registration id. */
    public String getPushRegId() {
        return "";
    }

    public String getTorsaToVersionCode() {
        return VERSION_CODE;
    }

    public String getTorsaToVersionName() {
        return VERSION_NAME;
    }

    public String getChannelSdkVersionName() {
        // Goes through getFactoryBase, so in a cloud game this is the cloud factory's SDK version.
        return ChannelManager.getInstance().getFactoryBase().getSdk().getChannelVersion();
    }

    /** Stores a new channel (id, code name, third channel id) for the next start. */
    public void soci(int channelId, String channelClassName, int thirdChannelId) {
        // Values line up with SOCI_KEYS by index: soci(12, "uc", 3) writes "12", "uc" and "3"
        // under the three "soci_" keys, as strings because onApplicationCreate casts them;
        // storedChannel is left as it is.
        String[] values = {String.valueOf(channelId), channelClassName, String.valueOf(thirdChannelId)};
        for (int i = 0; i < SOCI_KEYS.length; i++) {
            PrefsUtils.put(context, "soci_" + SOCI_KEYS[i], values[i]);
        }
    }

    private int number(String key) {
        String value = getCustomParams(key);
        // Absent or empty gives 0; non-numeric text throws NumberFormatException from parseInt.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    public IAdBannerListener getAdBannerListener() {
        return adBannerListener;
    }

    public void setAdBannerListener(IAdBannerListener adBannerListener) {
        this.adBannerListener = adBannerListener;
    }

    public IAdVideoListener getAdVideoListener() {
        return adVideoListener;
    }

    public void setAdVideoListener(IAdVideoListener adVideoListener) {
        this.adVideoListener = adVideoListener;
    }

    /** Where the channel answers the game's extend calls (real-name: the player's age). */
    public ICommonListener getCommonListener() {
        return commonListener;
    }

    public void setCommonListener(ICommonListener commonListener) {
        this.commonListener = commonListener;
    }

    public IKickListener getKickListener() {
        return kickListener;
    }

    public void setKickListener(IKickListener kickListener) {
        this.kickListener = kickListener;
    }

    /**
     * The channel's extend call; real name (4, the player's age) that the channel does not take
     * is answered to the common listener as failed.
     */
    @Override
    public boolean callExtendApi(Activity activity, int apiType) {
        // The superclass decides whether the channel took the call.
        boolean taken = super.callExtendApi(activity, apiType);
        // Only real name (type 4) gets a failure answer, and only with a common listener set: type
        // 4 refused in channel "uc" gives onFailed(4, ...), while any other refused type just
        // returns false.
        if (!taken && apiType == REAL_NAME && commonListener != null) {
            commonListener.onFailed(apiType, "no real-name check in channel " + getCcn());
        }
        return taken;
    }

    /** The game's answer to a kick ("1" it left, "0" it could not). */
    public void notifyKickResult(String result) {
        // Only logged; nothing else acts on the kick result here.
        Log.d(TAG, "kick result " + result);
    }

    /** The goods' price from the server, the server's order, then the channel's pay (PayCompat). */
    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        PayCompat.pay(activity, orderInfo, roleInfo);
    }

    /** The web id's page (its web info from the server) in the in-app browser. */
    public void openBrowser(Activity activity, String webId, IBrowserCallback callback) {
        Browser.openBrowser(activity, webId, callback);
    }

    /** The url in the in-app browser, turned as the game is. */
    public void openUrl(Activity activity, String url) {
        // Portrait sends 1, any other orientation 0.
        int orientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 0;
        // JSONObject.quote escapes the URL, so quotes or backslashes in it keep the JSON valid; no
        // callback is passed.
        Browser.openBrowserByJson(activity, "{\"url\":" + JSONObject.quote(url) + ",\"orientation\":" + orientation + "}", null);
    }

    /** Whether the assistant's server shows the entrance. */
    public boolean isShowEntrance(Context context, String entrance) {
        // The assistant calls pass straight to BlocSdk.
        return BlocSdk.getInstance().isShowEntrance(context, entrance);
    }

    /** Whether the assistant's server has the red dot on. */
    public boolean isShowRedPot(Context context, String redPot) {
        return BlocSdk.getInstance().isShowRedPot(context, redPot);
    }

    /** Opens the assistant entrance's page. */
    public void showEntrance(Activity activity, String entrance, String extra) {
        BlocSdk.getInstance().showEntrance(activity, entrance, extra);
    }

    /** Shares to the channel the game picked (no panel); the listener hears the platform's answer. */
    @SuppressWarnings("deprecation")
    public void doShare(Activity activity, int channel, ShareInfo shareInfo, IShareListener listener) {
        BlocSdk.getInstance().share(activity, shareInfo, false, channel, listener);
    }

    /** Reads a code with the device's scanner; the text read (null: cancelled) is logged under the id. */
    public void launchBarcodeScanner(Activity activity, String id) {
        // The result goes only to the log; the game is not told what was read.
        BarcodeScanner.scan(activity, text -> Log.d(TAG, "scan " + id + ": " + text));
    }

    /** Saves the picture at that path to the album (MediaStore) under the name and description. */
    public void addPicToAlbum(Activity activity, String url, String name, String desc) {
        try {
            // url is a local file path here, decoded to a bitmap before MediaStore takes it; any
            // exception is logged and swallowed, so the caller gets no result.
            Bitmap picture = BitmapFactory.decodeFile(url);
            String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), picture, name, desc);
            Log.d(TAG, "album " + url + " -> " + saved);
        } catch (Exception e) {
            Log.e(TAG, "album " + url, e);
        }
    }

    /**
     * A sign-in (login or switch) as the game hears it: the player as a torsato UserInfo, which
     * becomes the signed-in one (getUserInfo); the AFTER_LOGIN plugins get it with the server's
     * login answer first.
     */
    private final class AccountBridge implements com.ralsatec.listener.ILoginListener,
            com.ralsatec.listener.ISwitchAccountListener {
        /**
         * Exactly one of these is non-null, as the two setters build the bridge; every branch
         * below depends on that.
         */
        private final ILoginListener login;
        private final ISwitchAccountListener switched;

        AccountBridge(ILoginListener login, ISwitchAccountListener switched) {
            this.login = login;
            this.switched = switched;
        }

        @Override
        public void onSuccess(com.ralsatec.bean.UserInfo userInfo) {
            // Converted once; the same object is stored, given to the plugins and passed to the
            // game.
            UserInfo user = UserInfo.of(userInfo);
            // Stored before the plugins and the game listener run, so getUserInfo inside them
            // returns this user.
            setUserInfo(user);
            JSONObject answer = null;
            try {
                // A server message that is null or not JSON leaves answer null, and the plugins
                // get null.
                answer = new JSONObject(user.getServerMessage());
            } catch (Exception e) {
                Log.d(TAG, "no login answer");
            }
            // The plugins run before the game's own listener.
            PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_SUCCESS, user, answer);
            if (login != null) {
                login.onSuccess(user);
            } else {
                switched.onSuccess(user);
            }
        }

        @Override
        public void onFailed(String msg) {
            // Failure and cancel skip setUserInfo and the plugins, so the earlier signed-in user
            // stays.
            if (login != null) {
                login.onFailed(msg);
            } else {
                switched.onFailed(msg);
            }
        }

        @Override
        public void onCancel() {
            if (login != null) {
                login.onCancel();
            } else {
                switched.onCancel();
            }
        }
    }
}
