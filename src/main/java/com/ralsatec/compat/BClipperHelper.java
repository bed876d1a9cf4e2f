/*
 * Reads text from the clipboard, sorts it into a prefixed custom-scheme link or an http(s) link,
 * and keeps its parts in singleton fields until they are acted on. checkClipboard drives the path:
 * parseClipData sets or clears the pending state, then startClipperLogic acts on it. A prefixed
 * h5bind link shows a role-binding tip, and a prefixed openInnerWebImm link opens the in-app
 * browser. An http link whose game_id matches the running game is first resolved by the server and
 * then shows the tip. Both binding routes go through tryShowRoleDialog, dialogCallback and
 * showChooseDialog, which hands the cached roles plus eventName and data to the role dialog, while
 * reset clears the clip fields when input is rejected or the user cancels.
 */
package com.ralsatec.compat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.browser.Browser;
import com.ralsatec.dialog.AgreementHelper;
import com.ralsatec.dialog.AuthRoleDialog;
import com.ralsatec.dialog.BindRoleTipDialog;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IAuthConfirmListener;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.utils.ChannelManager;
import com.ralsatec.utils.RoleCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BClipperHelper {
    private static final String TAG = "framelib.BClipperHelper";
    // 通过 剪切板来拉起app，统一约定前缀
    private final static String SCHEME_PREFIX = "usdk-3d4f25a6c633a2122dc6aed0565ac0d0:";
    // 游戏客服绑定角色
    private final static String FUNC_ROLE_BIND = "rolebind";
    private final static String FUNC_H5_BIND = "h5bind";
    // H5页面 Immersive模式（沉浸式）
    private final static String FUNC_OPEN_INNER_WEB_IMM = "openInnerWebImm";
    // H5页面 Silde-Right 模式
    private final static String FUNC_OPEN_INNER_WEB_SR = "openInnerWebSR";

    /**
     * Only the keys matter: a host from a prefixed link is accepted only if it is a key here, and
     * the values are never read.
     */
    private Map<String, String> functionMap = new HashMap<>();

    // 绑定角色时回传的事件名，配合kfToken
    private String eventName;
    /**
     * Upper bound on the roles listed in the choose dialog, set from the server reply for http
     * links; 0 or a negative value means no limit, and reset does not clear it, so it keeps its
     * last value.
     */
    private int limitCount = 0;
    private Activity activity;
    /**
     * Becomes true only after a clip passes parsing; it gates startClipperLogic and the function
     * starters, and is cleared when the chooser or browser opens or state is reset.
     */
    private boolean clipPending = false;
    private String function;
    private String gameId;
    private String gameName;
    // data字段：直接跳转的 url地址；也可能是绑定角色的客服token值
    private String data;
    /**
     * The whole http clip text, set only by parseHttpScheme and sent unchanged to the server
     * check.
     */
    private String link;

    private static volatile BClipperHelper instance = null;

    public BClipperHelper() {
        functionMap.put(FUNC_H5_BIND, "");
        functionMap.put(FUNC_OPEN_INNER_WEB_IMM, "");
        functionMap.put(FUNC_OPEN_INNER_WEB_SR, "");
    }

    /**
     * Double-checked locking on the volatile field, so callers of getInstance share one set of
     * pending clip state.
     */
    public static BClipperHelper getInstance() {
        if (instance == null) {
            synchronized (BClipperHelper.class) {
                if (instance == null) {
                    instance = new BClipperHelper();
                }
            }
        }
        return instance;
    }

    public boolean clipperParse() {
        return clipPending;
    }

    /**
     * Empty text, text in neither format, and any error thrown while parsing all call reset; a
     * recognised prefix goes to its parser, which stores fields only when its own checks pass.
     */
    public void parseClipData(String clipText) {
        Log.d(TAG, "checkLegalClipData$parseClipData clipText: " + clipText);
        try {
            if (TextUtils.isEmpty(clipText)) {
                reset();
                return;
            }
            if (clipText.startsWith(SCHEME_PREFIX)) {
                parseUsdkScheme(clipText);
            } else if (isHttpUrl(clipText)) {
                parseHttpScheme(clipText);
            } else {
                reset();
            }
        } catch (Throwable t) {
            reset();
        }
    }

    private boolean isHttpUrl(String clipText) {
        return clipText.startsWith("http://") || clipText.startsWith("https://");
    }

    private void parseHttpScheme(String clipText) {
        Uri uri = Uri.parse(clipText);
        if (uri == null) {
            return;
        }
        String path = uri.getPath();
        String gameId = uri.getQueryParameter("game_id");
        Log.d(TAG, "parseHttpPrefixSchema#path : " + path);
        Log.d(TAG, "parseHttpPrefixSchema#gameId : " + gameId);
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(gameId) && path.contains(FUNC_ROLE_BIND)) {
            this.clipPending = true;
            this.link = clipText;
            this.gameId = gameId;
        }
    }

    /**
     * The URI host names the function, which must be a functionMap key and must come with a
     * non-empty data query value, or nothing is stored; game_id and game_name are optional and may
     * be stored as null.
     */
    private void parseUsdkScheme(String clipText) {
        Uri uri = Uri.parse(clipText);
        if (uri == null) {
            return;
        }
        String function = uri.getHost();
        Log.d(TAG, "parseUSDKPrefixSchema#checkLegalClipData fun: " + function);
        if (!TextUtils.isEmpty(function) && functionMap.containsKey(function)) {
            String data = uri.getQueryParameter("data");
            if (TextUtils.isEmpty(data)) {
                return;
            }
            this.clipPending = true;
            this.function = function;
            this.data = data;
            this.gameId = uri.getQueryParameter("game_id");
            this.gameName = uri.getQueryParameter("game_name");
        }
    }

    /**
     * Clears only the parsed clip fields; eventName, limitCount and activity keep their values.
     */
    private void reset() {
        this.clipPending = false;
        this.function = null;
        this.data = null;
        this.gameId = null;
        this.gameName = null;
        this.link = null;
    }


    /**
     * On success, the reply's roleBindCodeParse object supplies the dialog title and content,
     * replaces data with its kfToken, and sets eventName and limitCount before the type 1 dialog
     * is tried. A failure only logs and leaves clipPending set.
     */
    private void startHttpPrefixLogic(Activity activity) {
        HttpApi.getInstance().checkBindRoleCode(activity, this.link, new ICommonListener() {
            @Override
            public void onFailed(int code, String msg) {
                Log.d(TAG, "startHttpPrefixLogic#onFailed code：" + code + ";msg:" + msg);
            }

            @Override
            public void onSuccess(int code, String msg) {
                Log.d(TAG, "startHttpPrefixLogic#onSuccess：" + msg);
                try {
                    //解析
                    JSONObject dataJson = new JSONObject(msg);
                    // getJSONObject throws when the key is missing; the catch below then only
                    // logs, so no dialog appears.
                    JSONObject roleBindCodeJson = dataJson.getJSONObject("roleBindCodeParse");
                    String content = roleBindCodeJson.optString("content");
                    String title = roleBindCodeJson.optString("title");
                    data = roleBindCodeJson.optString("kfToken");
                    eventName = roleBindCodeJson.optString("event");
                    //绑定角色时展示的角色个数上限
                    limitCount = roleBindCodeJson.optInt("limitCount");
                    //展示
                    tryShowRoleDialog(activity, title, content, 1);
                } catch (JSONException e) {
                    Log.d(TAG, "startHttpPrefixLogic#JSONException:" + e.getMessage());
                }
            }
        });
    }

    //gameId与当前游戏一致且有缓存角色时弹出绑定提示
    public void tryShowRoleDialog(Activity activity, String title, String content, int type) {
        // -1 marks an unusable id: a null or non-numeric gameId makes parseInt throw, so the
        // method returns with no dialog and without reset.
        int clipGameId = -1;
        try {
            clipGameId = Integer.parseInt(this.gameId);
        } catch (Exception e) {
            Log.d(TAG, "解析gameId 异常：非数字");
        }

        if (clipGameId == -1)
            return;

        Log.d(TAG, "mGameId:" + clipGameId);
        // Binding is offered only for the running game; for example, clip game_id 101 with running
        // gid 102 returns quietly.
        if (ChannelManager.getInstance().getGameInfo().getGid() != clipGameId)
            return;

        //获取游戏服务器角色缓存列表
        List<RoleInfo> list = RoleCache.getInstance().getCachedRoles();
        // With no cached role there is nothing to bind, so the pending clip is dropped.
        if (list == null || list.isEmpty()) {
            reset();
            return;
        }

        // Posting to the UI thread lets this be called from any thread, such as the HTTP success
        // callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialogByType(activity, title, content, type);
            }
        });
    }

    /**
     * Stores the activity because dialogCallback needs it later for the chooser. Type 0 passes
     * game_name, type 1 passes the server's title and content, and any other type shows nothing.
     */
    private void showDialogByType(Activity activity, String title, String content, int type) {
        this.activity = activity;
        ChannelManager.getInstance().setActivity(this.activity);
        //type:0  表示 usdk前缀格式
        //type:1  表示 http:// 格式
        //gameName是usdk前缀格式中才有属性
        if (type == 0) {
            AgreementHelper.showDialog(this.activity, BindRoleTipDialog.class, AgreementHelper.newParamBuilder()
                    .add("key_show_back", false)
                    .add("key_show_close", false)
                    .add("type", type)
                    .add("game_name", gameName)
                    .add("callback", dialogCallback)
            );
            return;
        }
        if (type == 1) {
            AgreementHelper.showDialog(this.activity, BindRoleTipDialog.class, AgreementHelper.newParamBuilder()
                    .add("key_show_back", false)
                    .add("key_show_close", false)
                    .add("type", type)
                    .add("title", title)
                    .add("content", content)
                    .add("callback", dialogCallback)
            );

        }
    }

    /**
     * Cancel drops the clip; sure reloads the cached roles, settles the event name, trims the
     * list, and opens the chooser.
     */
    private final BindRoleTipDialog.BindRoleListener dialogCallback = new BindRoleTipDialog.BindRoleListener() {
        @Override
        public void cancel() {
            reset();
        }

        @Override
        public void sure(int clickType) {
            List<RoleInfo> list = RoleCache.getInstance().getCachedRoles();
            // For any other clickType, eventName keeps the value from the server reply or from an
            // earlier clip.
            if (clickType == 0) {
                //clickType为0时使用客服绑定角色事件
                eventName = Event.SW_KF_ROLE_BIND.getValue();
            }
            //展示角色时，控制角色个数
            List<RoleInfo> showList = new ArrayList<>();
            //limitCount为0时不限制角色个数
            if (limitCount < 0) {
                limitCount = 0;
            }
            // Keeps the first limitCount roles: limitCount 3 with 5 cached roles keeps indexes 0
            // to 2, while 0 or a value of at least the list size keeps the full list.
            if (limitCount != 0 && limitCount < list.size()) {
                for (int i = 0; i < limitCount; i++) {
                    showList.add(list.get(i));
                }
                list = showList;
            }
            showChooseDialog(activity, list);
        }
    };


    /**
     * Clears clipPending before showing, so the same clip is not offered again. The list is
     * reversed in place before display, and eventName and data travel to the dialog as event_name
     * and event_data.
     */
    private void showChooseDialog(Activity activity, List<RoleInfo> cacheList) {
        Log.d(TAG, "showChooseDialog: cacheList = " + cacheList);
        this.clipPending = false;
        try {
            Collections.reverse(cacheList);
            AgreementHelper.showDialog(activity, AuthRoleDialog.class, AgreementHelper.newParamBuilder()
                    .add("key_show_back", false)
                    .add("key_show_close", false)
                    .add("cacheList", cacheList)
                    .add("key_type", "bind")
                    .add("event_name", eventName)
                    .add("event_data", data)
                    .add("listener", new IAuthConfirmListener() {
                        @Override
                        public void confirm(RoleInfo roleInfo) {
                        }
                    }));
        } catch (Throwable t) {
            Log.d(TAG, "showChooseDialog: " + t);
        }
    }

    /** Reads the clipboard's text when the game comes to the front and starts what it asks for. */
    public void checkClipboard(Activity activity) {
        try {
            ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
            // Only the first clip item is read, coerced to text; an empty clipboard passes null,
            // which resets the state.
            CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(activity);
            parseClipData(text == null ? null : text.toString());
            // Runs right after parsing, so a newly recognised clip is acted on straight away.
            startClipperLogic(activity);
        } catch (Throwable t) {
            Log.d(TAG, "checkClipboard: " + t);
        }
    }

    /**
     * Prefixed clips carry function and data; http clips carry only link and go to the server only
     * when game_id equals the running gid as a string, for example "101" for gid 101.
     */
    public void startClipperLogic(Activity activity) {
        if (!clipPending) {
            return;
        }
        if (!TextUtils.isEmpty(this.function) && !TextUtils.isEmpty(this.data)) {
            dispatchPendingFunction(activity);
        } else if (!TextUtils.isEmpty(this.link) && TextUtils.equals(this.gameId, String.valueOf(ChannelManager.getInstance().getGameInfo().getGid()))) {
            startHttpPrefixLogic(activity);
        }
    }

    /**
     * 处理usdk前缀剪切板数据对应的功能
     */
    private void dispatchPendingFunction(Activity activity) {
        if (!this.clipPending || TextUtils.isEmpty(this.data)) {
            return;
        }

        // h5bind leads to the role-binding tip and openInnerWebImm opens the stored URL in the
        // browser.
        if (TextUtils.equals(this.function, FUNC_H5_BIND)) {
            //获取游戏角色列表//展示 游戏选择框
            startH5BindFunction(activity);
        } else if (TextUtils.equals(this.function, FUNC_OPEN_INNER_WEB_IMM)) {
            startOpenInnerWebFunction(activity);
        } else if (TextUtils.equals(this.function, FUNC_OPEN_INNER_WEB_SR)) {

        }
    }

    /**
     * Public, so it rechecks the state; a missing data or gameId drops the clip. The type 0 dialog
     * needs no title or content because it shows gameName.
     */
    public void startH5BindFunction(Activity activity) {
        if (!this.clipPending || !this.function.equals(FUNC_H5_BIND) || TextUtils.isEmpty(this.data) || TextUtils.isEmpty(this.gameId)) {
            reset();
            return;
        }
        //获取游戏服务器角色缓存列表
        tryShowRoleDialog(activity, null, null, 0);
    }

    public void startOpenInnerWebFunction(Activity activity) {
        if (!this.clipPending || !this.function.equals(FUNC_OPEN_INNER_WEB_IMM) || TextUtils.isEmpty(this.data)) {
            return;
        }
        // Cleared before opening, so each clip opens the browser once; here data holds the URL.
        this.clipPending = false;
        Browser.openBrowser(activity, this.data, new IBrowserCallback() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailed(String code, String errorMsg) {
            }
        });
    }

    /**
     * Event names sent with a bind; SW_KF_ROLE_BIND is used when the user confirms with click type
     * 0.
     */
    public enum Event {
        SW_KF_ROLE_BIND("sw_kf_role_bind");
        private String value;

        Event(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

}
