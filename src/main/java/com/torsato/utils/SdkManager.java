/*
 * Keeps the assistant's state in one process-wide object: a switch map and a page map that each
 * load replaces whole on the main thread, the floating views keyed by entrance, and the pending
 * timed reload. initBlocSdk must run before any entrance counts as open, because both maps start
 * empty. Each load first cancels the pending reload, then schedules the next one when the server
 * asks for it. Every visibility check and show method goes through isEntranceVisible and
 * showEntrance, and tapping a floating view opens a page by the same route. Network requests run
 * on TaskExecutor, while views, apply and reloads run through the main-looper handler.
 */
package com.torsato.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.ShareInfo;
import com.ralsatec.browser.Browser;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IShareListener;
import com.ralsatec.utils.TaskExecutor;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.wechat.utils.WeChatUtils;

import org.cyritra.bloc.FloatViewTask;
import org.cyritra.bloc.ISDKCallBack;
import org.cyritra.bloc.SDKConfig;
import org.cyritra.bloc.usercenter.entry.BaseResponse;
import org.cyritra.bloc.usercenter.entry.MenuEntry;
import org.cyritra.bloc.usercenter.entry.ModuleControlResult;
import org.cyritra.bloc.usercenter.entry.TaskMenuResult;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The assistant's ("bloc") core. Its server (the setting bloc_server_url, a comma-separated list
 * tried in order) gives the module switches (/module: which entrances show, which red dots are on,
 * and in how many seconds to ask again) and the menu (/menu: each entrance's page). When a switch
 * changes, the event callback hears onEntranceChange and, for each red dot, onReceiveMessage with
 * its key. An entrance's screen is its page in the in-app browser; the floating entrances open the
 * home and bind-phone entrances. A share goes to WeChat for the WeChat channels, else to Android's
 * share sheet.
 */
public class SdkManager {
    private static final String TAG = "frameLib.SdkManager";
    /**
     * Share platform codes: 1 sends to a WeChat chat and 2 to Moments; any other value goes to the
     * share sheet.
     */
    public static final int CHANNEL_WECHAT_FRIEND = 1;
    public static final int CHANNEL_WECHAT_MOMENTS = 2;
    /**
     * Keys of the two floating views in floats, and also the entrance keys their taps open.
     */
    private static final String HOME = "home";
    private static final String BIND_PHONE = "bindphone";
    /**
     * Switch keys that count as red dots; only changes to these keys reach onReceiveMessage, and
     * the last key is written as a literal beside the callback's type constants.
     */
    private static final List<String> RED_POTS = Arrays.asList(ISDKCallBack.TYPE_TACTIC, ISDKCallBack.TYPE_CLUB,
            ISDKCallBack.TYPE_SPREAD, ISDKCallBack.TYPE_PRODUCE, ISDKCallBack.TYPE_PRODUCE_ZONE,
            ISDKCallBack.TYPE_MATCH, ISDKCallBack.TYPE_SHOP, ISDKCallBack.TYPE_PRODUCE_AWARD, "activitypot");
    /**
     * Volatile, so the double-checked getInstance never hands out a half-built object; the
     * constructor is private, so this is the only instance.
     */
    private static volatile SdkManager instance;
    /**
     * Handler on the main looper; apply, the timed reloads and the float tasks all run through it.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Floating views by entrance key; addFloat removes the old view first, so each key has at most
     * one.
     */
    private final Map<String, View> floats = new HashMap<>();
    /**
     * Entrance key to switch value, where 1 means on; the map is only ever replaced whole, never
     * changed in place, so a reader sees either the old map or the new one.
     */
    private volatile Map<String, Integer> switches = new HashMap<>();
    /**
     * Entrance key (a menu title) to page link, replaced together with the switches.
     */
    private volatile Map<String, String> pages = new HashMap<>();
    /**
     * Set through setServerUrl; while it is null, the setting is read again on every call.
     */
    private String[] serverUrl;
    private ISDKCallBack sdkEventCallback;
    /**
     * While true, the show methods leave the floats hidden.
     */
    private boolean forbidFloat;
    /**
     * The reload posted by the last apply, kept so that the next load can cancel it.
     */
    private Runnable nextLoad;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public void setSdkEventCallback(ISDKCallBack callback) {
        this.sdkEventCallback = callback;
    }

    /**
     * Reads and writes a static flag shared by everything that uses SDKConfig, not a field of this
     * instance.
     */
    public boolean getBlocDebugMode() {
        return SDKConfig.DEBUG;
    }

    public void setBlocDebugMode(boolean debugMode) {
        SDKConfig.DEBUG = debugMode;
    }

    public String[] getServerUrl() {
        if (serverUrl == null) {
            String setting = RalsaTec.getInstance().getCustomParams("bloc_server_url");
            // Example: a setting of "a,b" gives {"a", "b"}, and spaces around a comma stay in the
            // URLs; an empty or missing setting gives an empty array, so the load tries no server
            // and only logs.
            return TextUtils.isEmpty(setting) ? new String[0] : setting.split(",");
        }
        return serverUrl;
    }

    /**
     * Any array given here, even an empty one, takes the setting's place; null hands the list back
     * to the setting.
     */
    public void setServerUrl(String[] urls) {
        this.serverUrl = urls;
    }

    // ---- the entrance config ----

    /** Loads the entrance config in the background; the first server that answers counts. */
    public void initBlocSdk(final Activity activity) {
        // Cancels the pending timed reload so that only one reload chain runs; before the first
        // apply there is nothing to cancel.
        main.removeCallbacks(nextLoad);
        TaskExecutor.getInstance().execute(() -> {
            Map<String, String> params = new HashMap<>();
            // Both requests carry the game id and the current uid, with an empty uid when no user
            // is known.
            params.put("game_id", RalsaTec.getInstance().getCustomParams("ralsatec_game_id"));
            UserInfo user = RalsaTec.getInstance().getUserInfo();
            params.put("uid", user == null ? "" : user.getUid());
            // Servers are tried in order, each with fresh result objects; a server counts only
            // when both /module and /menu parse and report success.
            for (String server : getServerUrl()) {
                ModuleControlResult module = new ModuleControlResult();
                TaskMenuResult menu = new TaskMenuResult();
                if (parse(HttpApi.send(server + "/module", params), module)
                        && parse(HttpApi.send(server + "/menu", params), menu)) {
                    Map<String, String> links = new HashMap<>();
                    // Entries are read from the static TaskMenuResult.mMenu, not from menu; each
                    // title becomes an entrance key, and a repeated title keeps its last link.
                    for (MenuEntry entry : TaskMenuResult.genList(TaskMenuResult.mMenu)) {
                        links.put(entry.title, entry.link);
                    }
                    // apply runs on the main thread, so the maps and callbacks change there; the
                    // return stops the remaining servers from being tried.
                    main.post(() -> apply(activity, module, links));
                    return;
                }
            }
            // Reached when every server failed or none was set; the old maps stay as they were,
            // and since the reload was cancelled above, nothing loads again until initBlocSdk is
            // called.
            Log.e(TAG, "no entrance config from " + Arrays.toString(getServerUrl()));
        });
    }

    /**
     * Any exception, such as a body that isn't JSON, gives false, the same as a response that
     * reports no success.
     */
    private static boolean parse(String body, BaseResponse into) {
        try {
            into.parseJson(new JSONObject(body));
            return into.isSuccess();
        } catch (Exception e) {
            return false;
        }
    }

    private void apply(final Activity activity, ModuleControlResult module, Map<String, String> links) {
        Map<String, Integer> old = switches;
        // A copy of the module's map, so the live map holds no link to the module.
        switches = new HashMap<>(module.getStatusMap());
        pages = links;
        // The union of old and new keys, so a key the server dropped counts as a change too.
        Set<String> keys = new HashSet<>(old.keySet());
        keys.addAll(switches.keySet());
        boolean changed = false;
        for (String key : keys) {
            // Example: old {club=1} and new {club=0, shop=1} differ at both keys, so changed is
            // true; on the first load old is empty, so any key the server sends counts.
            changed |= !Objects.equals(old.get(key), switches.get(key));
        }
        if (changed && sdkEventCallback != null) {
            sdkEventCallback.onEntranceChange();
            for (String key : keys) {
                // After onEntranceChange, each red-dot key whose value changed gets one call,
                // including a key switched off or dropped.
                if (RED_POTS.contains(key) && !Objects.equals(old.get(key), switches.get(key))) {
                    sdkEventCallback.onReceiveMessage(key);
                }
            }
        }
        // A repeat of 0 or less schedules no reload; a repeat of 300 reloads after 300000 ms with
        // the same activity, which nextLoad holds until it runs or is removed.
        if (module.getRepeat() > 0) {
            nextLoad = () -> initBlocSdk(activity);
            main.postDelayed(nextLoad, module.getRepeat() * 1000L);
        }
    }

    /** Whether the server switched the entrance (or red dot) on. */
    public boolean isEntranceVisible(String key) {
        // Only the value 1 counts as on; a missing key, a null or any other number is off, so
        // everything is off before the first load.
        return Integer.valueOf(1).equals(switches.get(key));
    }

    public boolean isShowEntrance(Context context, String entrance) {
        return isEntranceVisible(entrance);
    }

    public boolean isShowRedPot(Context context, String redPot) {
        return isEntranceVisible(redPot);
    }

    /**
     * Each check reads one fixed switch key; for example isStrategyAvailable reads "tactic", the
     * same key that showStrategy opens.
     */
    public boolean isActivityAvailable(Activity activity) {
        return isEntranceVisible("activity");
    }

    public boolean isMatchAvailable(Activity activity) {
        return isEntranceVisible("match");
    }

    public boolean isMinGameAvailable(Activity activity) {
        return isEntranceVisible("mingame");
    }

    public boolean isProduceAwardAvailable(Activity activity) {
        return isEntranceVisible("produceaward");
    }

    public boolean isProduceForumAvailable(Activity activity) {
        return isEntranceVisible("produceforum");
    }

    public boolean isProduceZoneAvailable(Activity activity) {
        return isEntranceVisible("producezone");
    }

    public boolean isPullNewAvailable(Activity activity) {
        return isEntranceVisible("pullnew");
    }

    public boolean isStrategyAvailable(Activity activity) {
        return isEntranceVisible("tactic");
    }

    // ---- the screens ----

    public void showEntrance(Activity activity, String entrance) {
        showEntrance(activity, entrance, null);
    }

    /** Opens the entrance's page, with extra as its query parameter "extra"; a closed entrance opens nothing. */
    public void showEntrance(Activity activity, String entrance, String extra) {
        // A page opens only when its switch is 1 and the menu gave it a non-empty link; otherwise
        // the call only logs.
        String page = pages.get(entrance);
        if (!isEntranceVisible(entrance) || TextUtils.isEmpty(page)) {
            Log.d(TAG, "entrance " + entrance + " is not open");
            return;
        }
        if (!TextUtils.isEmpty(extra)) {
            // Example: page "p?a=1" with extra "x y" becomes "p?a=1&extra=x%20y"; a page without
            // "?" gets "?extra=" instead.
            page += (page.contains("?") ? "&" : "?") + "extra=" + Uri.encode(extra);
        }
        openPage(activity, entrance, page);
    }

    /** The page in the in-app browser, titled by the entrance and turned as the game is. */
    private static void openPage(Activity activity, String entrance, String page) {
        try {
            // Orientation is 1 for portrait, and 0 for landscape or an undefined orientation.
            boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // The browser gets the URL, the entrance key as its name and the orientation, all in
            // one JSON string.
            Browser.openBrowserByJson(activity, new JSONObject().put("url", page).put("name", entrance)
                    .put("orientation", portrait ? 1 : 0).toString(), null);
        } catch (JSONException e) {
            // A JSONException is logged, and no page opens.
            Log.e(TAG, "entrance page " + page, e);
        }
    }

    /**
     * Each screen below opens a fixed entrance key through showEntrance, so the same rule about
     * open switches and links applies to all of them.
     */
    public void showActivity(Activity activity) {
        showEntrance(activity, "activity");
    }

    public void showClub(Activity activity) {
        showEntrance(activity, "club");
    }

    public void showMatch(Activity activity) {
        showEntrance(activity, "match");
    }

    public void showMinGame(Activity activity) {
        showEntrance(activity, "mingame");
    }

    public void showPray(Activity activity) {
        showEntrance(activity, "pray");
    }

    public void showProduceAward(Activity activity) {
        showEntrance(activity, "produceaward");
    }

    public void showProduceForum(Activity activity) {
        showEntrance(activity, "produceforum");
    }

    public void showProduceZone(Activity activity) {
        showEntrance(activity, "producezone");
    }

    public void showPullNew(Activity activity) {
        showEntrance(activity, "pullnew");
    }

    public void showShop(Activity activity) {
        showEntrance(activity, "shop");
    }

    /** The strategy (攻略) screen: the tactic entrance. */
    public void showStrategy(Activity activity) {
        showEntrance(activity, "tactic");
    }

    /**
     * Same as showStrategy: both open the "tactic" entrance.
     */
    public void showTactic(Activity activity) {
        showStrategy(activity);
    }

    // ---- the floating entrances ----

    /** Places the floating entrance (hidden until showFloatView) at the location's Gravity, moved by the offsets. */
    public void initFloatView(Activity activity, String type, int location, int offsetX, int offsetY) {
        // Every call replaces the home float with a new hidden one, so it must run on the main
        // thread; for example, offsets 10 and 20 give 10 px margins at the sides and 20 px at the
        // top and bottom.
        addFloat(activity, HOME, "助手", location, offsetX, offsetY);
    }

    /** Shows the floating entrance (placed at the left if it was not placed) once the activity's UI thread runs it. */
    public void showFloatView(Activity activity) {
        main.post(new FloatViewTask(activity, shown -> {
            // A float never placed is first put at the left middle with no offsets, so showing
            // works without an earlier initFloatView.
            if (!floats.containsKey(HOME)) {
                initFloatView(activity, "phone", Gravity.START | Gravity.CENTER_VERTICAL, 0, 0);
            }
            // Made visible only while floats are not forbidden.
            setFloatVisible(HOME, !forbidFloat);
        }));
    }

    public void hideFloatView(Activity activity) {
        // Hides without removing the view, so a later show keeps the float where it was placed.
        setFloatVisible(HOME, false);
    }

    public void showBindPhoneFloat(Activity activity) {
        main.post(new FloatViewTask(activity, shown -> {
            if (!floats.containsKey(BIND_PHONE)) {
                // The bind-phone float is placed once, at the right middle; later shows reuse it.
                addFloat(activity, BIND_PHONE, "绑定手机", Gravity.END | Gravity.CENTER_VERTICAL, 0, 0);
            }
            setFloatVisible(BIND_PHONE, !forbidFloat);
        }));
    }

    public void hideBindPhoneFloat(Activity activity) {
        setFloatVisible(BIND_PHONE, false);
    }

    /** A forbidden float stays hidden until it is allowed and shown again. */
    public void setIsForbidFloat(boolean isForbidFloat) {
        this.forbidFloat = isForbidFloat;
        if (isForbidFloat) {
            // Hiding at once covers floats already on screen; later shows check forbidFloat
            // themselves.
            setFloatVisible(HOME, false);
            setFloatVisible(BIND_PHONE, false);
        }
    }

    private void addFloat(final Activity activity, final String entrance, String word, int gravity, int offsetX, int offsetY) {
        // Any earlier view for the key is taken out of the map and out of its parent, so repeated
        // calls never stack two views.
        View old = floats.remove(entrance);
        if (old != null && old.getParent() != null) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        TextView view = new TextView(activity);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        // Padding is in pixels, not dp.
        view.setPadding(24, 16, 24, 16);
        // Starts as GONE, so placing a float never shows it; only setFloatVisible changes its
        // visibility.
        view.setVisibility(View.GONE);
        // A tap opens the entrance this float was added for, so while that entrance is closed a
        // tap only logs.
        view.setOnClickListener(v -> showEntrance(activity, entrance));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        params.setMargins(offsetX, offsetY, offsetX, offsetY);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
        floats.put(entrance, view);
    }

    private void setFloatVisible(String entrance, boolean visible) {
        // A key with no float yet is passed over, so hiding before any show does nothing.
        View view = floats.get(entrance);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // ---- the share ----

    /**
     * Shares to WeChat for its two channels (unless the panel is asked for), else through Android's
     * share sheet; the listener hears whether the platform took the share.
     */
    public void share(Activity activity, ShareInfo shareInfo, boolean showPanel, int platform, IShareListener listener) {
        // Any exception from either path reports failure with its message, or with "null" when the
        // exception has none.
        try {
            // WeChat is used only when no panel is asked for and the platform is 1 or 2; for
            // example, platform 2 with showPanel false goes to Moments, and with showPanel true
            // goes to the share sheet.
            if (!showPanel && (platform == CHANNEL_WECHAT_FRIEND || platform == CHANNEL_WECHAT_MOMENTS)) {
                if (!shareToWeChat(activity, shareInfo, platform == CHANNEL_WECHAT_MOMENTS)) {
                    // A false from sendReq fails the share and returns before the success call.
                    listener.onShareFailed(platform, "WeChat did not take the share");
                    return;
                }
            } else {
                activity.startActivity(Intent.createChooser(sendIntent(shareInfo), shareInfo.getTitle()));
            }
            // Success means only that the WeChat request or the chooser was started, not that the
            // user finished sharing.
            listener.onShareSucceed(platform);
        } catch (Exception e) {
            // ActivityNotFoundException: nothing on the device takes the share.
            listener.onShareFailed(platform, String.valueOf(e.getMessage()));
        }
    }

    /** A picture (type 0) with an image file, else the page with its title and text. */
    private static boolean shareToWeChat(Activity activity, ShareInfo info, boolean moments) {
        WXMediaMessage message = new WXMediaMessage();
        // An image is sent only for type 0 with a path that decodes; a path that fails to decode
        // falls back to the web page.
        Bitmap bitmap = info.getType() == 0 && !TextUtils.isEmpty(info.getImagePath())
                ? BitmapFactory.decodeFile(info.getImagePath()) : null;
        if (bitmap != null) {
            message.mediaObject = new WXImageObject(bitmap);
        } else {
            message.mediaObject = new WXWebpageObject(info.getUrl());
            message.title = info.getTitle();
            message.description = info.getText();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds makes each transaction id distinct.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // Moments goes to the timeline scene, anything else to a single chat.
        req.scene = moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        IWXAPI api = WeChatUtils.createIWXAPI(activity);
        // The app is registered with its id on every share, before the request is sent.
        api.registerApp(WeChatUtils.getWeChatAppId(activity));
        return api.sendReq(req);
    }

    private static Intent sendIntent(ShareInfo info) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
        // Example: text "Hi" with url "u" gives "Hi u"; with no url only the text is sent.
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(info.getUrl()) ? info.getText() : info.getText() + " " + info.getUrl());
        if (TextUtils.isEmpty(info.getImagePath())) {
            send.setType("text/plain");
        } else {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(info.getImagePath()));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return send;
    }
}
