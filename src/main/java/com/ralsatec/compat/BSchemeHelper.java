/*
 * Holds one deep-link request parsed from an incoming URI and carries it out later.
 * putDeepLinkData reads the host as the function and the base64 baseUrl query value as
 * functionUrl, then sets schemePending; the is...Intent checks read that state, and
 * startSchemeFunction, startRoleAuthSchemeFunction and openInnerWeb act on it. Role authorization
 * appends a roleId and serverId to functionUrl and opens it, using either the current role or one
 * picked from the cached roles. Mainland auth login hands the URL to the channel SDK, and inner
 * web opens the in-app browser. The fields are shared between main-thread posts and TaskExecutor
 * tasks, and the action paths clear schemePending once they act.
 */
package com.ralsatec.compat;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.browser.Browser;
import com.ralsatec.dialog.AgreementHelper;
import com.ralsatec.dialog.AuthLoginTipDialog;
import com.ralsatec.dialog.AuthRoleDialog;
import com.ralsatec.listener.IAuthConfirmListener;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.utils.ChannelManager;
import com.ralsatec.utils.RoleCache;
import com.ralsatec.utils.TaskExecutor;
import com.ralsatec.utils.UrlLauncher;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class BSchemeHelper {
    private static final String TAG = "framelib.BSchemeHelper";
    // 打开内置H5页面
    private final static String FUNC_OPEN_INNER_WEB_IMM = "openInnerWebImm";
    private final static String FUNC_CNMALL = "cnmall"; // 角色授权
    private final static String FUNC_ACCMALL = "accmall"; // 国服授权登录


    private static volatile BSchemeHelper instance = null;

    public static BSchemeHelper getInstance() {
        if (instance == null) {
            synchronized (BSchemeHelper.class) {
                if (instance == null) {
                    instance = new BSchemeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Set only after putDeepLinkData has parsed a supported link; the role and login paths clear
     * it when they act.
     */
    private boolean schemePending = false;

    //判断是否角色授权链接
    public boolean isOpenRoleAuthIntent() {
        // Each check needs a pending request, a matching function and a non-empty URL; a cnmall
        // link whose URL failed the host check has an empty functionUrl, so this reports false.
        return schemePending && TextUtils.equals(function, FUNC_CNMALL) && !TextUtils.isEmpty(functionUrl);
    }

    public  boolean isMainlandAuthLoginIntent() {
        return schemePending && TextUtils.equals(function, FUNC_ACCMALL) && !TextUtils.isEmpty(functionUrl);
    }

    //判断是否打开内置H5页面
    public boolean isOpenInnerWebIntent() {
        return schemePending && TextUtils.equals(function, FUNC_OPEN_INNER_WEB_IMM) && !TextUtils.isEmpty(functionUrl);
    }


    private String function;

    private String functionUrl;

    private void callFunction(final Activity activity, String roleId, String serverId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(function) || TextUtils.isEmpty(functionUrl)) {
                    return;
                }
                Uri.Builder builder = Uri.parse(functionUrl).buildUpon();
                builder.appendQueryParameter("roleId", roleId);
                builder.appendQueryParameter("serverId", serverId);
                String resultUrl = builder.build().toString();

                Log.d(TAG, "callFunction: "+resultUrl);

                UrlLauncher.open(activity, resultUrl);
            }
        });
    }

    /**
     * The baseUrl value is base64-decoded with NO_WRAP and read as UTF-8; a missing value or
     * invalid base64 throws, so the result is "", which makes every is...Intent check false.
     */
    private String getBaseUrl(Uri uri) {
        try {
            String b64url = uri.getQueryParameter("baseUrl");
            Log.d(TAG, "getBaseUrl before base: " + b64url);
            String redirectUrl = new String(Base64.decode(b64url, Base64.NO_WRAP), StandardCharsets.UTF_8);
            Log.d(TAG, "getBaseUrl after base: " + redirectUrl);
            return redirectUrl;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * True only for an http or https URL whose host equals, ignoring case, the host of the
     * ralsatec_server_url custom param; a missing param becomes the text "null", which has no
     * host, so the result is false.
     */
    private static boolean isOwnServerUrl(String url) {
        Uri uri = Uri.parse(url);
        String own = Uri.parse(String.valueOf(RalsaTec.getInstance().getCustomParams("ralsatec_server_url"))).getHost();
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && own != null && own.equalsIgnoreCase(uri.getHost());
    }

    /**
     * function is stored even for an unsupported host, but the method then returns false, so
     * putDeepLinkData does not mark the request pending.
     */
    private boolean parseSchemeUri(Uri uri) {
        try {
            Log.d(TAG, "uri = " + uri.toString());
            this.function = uri.getHost();
            Log.d(TAG, "mFunction = " + function);
            if (!TextUtils.isEmpty(function) && (function.equals(FUNC_CNMALL) || function.equals(FUNC_OPEN_INNER_WEB_IMM) || function.equals(FUNC_ACCMALL))) {
                this.functionUrl = getBaseUrl(uri);
                // A cnmall URL will receive role ids, so any other host is blanked, which makes
                // isOpenRoleAuthIntent false.
                if (function.equals(FUNC_CNMALL) && !isOwnServerUrl(functionUrl)) {
                    // 角色id只发给应用自己的服务器（ralsatec_server_url）
                    this.functionUrl = "";
                }
                Log.d(TAG, "functionUrl = " + functionUrl);
            } else {
                Log.w(TAG, "not pup scheme link");
                return false;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Shown when no role is cached; it has no callback, so nothing more happens on this path.
     */
    private void showAuthDialog(final Activity activity) {
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        AgreementHelper.showDialog(activity, AuthLoginTipDialog.class, AgreementHelper.newParamBuilder()
                                .add("key_show_back", false)
                                .add("key_show_close", false));

                    }
                }
        );
    }

    /**
     * Clears schemePending on the UI thread before showing. The list is reversed in place, and
     * confirming a role calls callFunction with its ids, while a null role does nothing.
     */
    private void showChooseDialog(final Activity activity, final List<RoleInfo> cacheList) {
        Log.d(TAG, "showChooseDialog: cacheList = " + cacheList);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                schemePending = false;
                try {
                    Collections.reverse(cacheList);
                    AgreementHelper.showDialog(activity, AuthRoleDialog.class, AgreementHelper.newParamBuilder()
                            .add("key_show_back", false)
                            .add("key_show_close", false)
                            .add("cacheList", cacheList)
                            .add("key_type", "auth")
                            .add("listener", new IAuthConfirmListener() {
                                @Override
                                public void confirm(RoleInfo roleInfo) {
                                    if (roleInfo == null) {
                                        return;
                                    }
                                    String roleId = roleInfo.getRoleId();
                                    String serverId = roleInfo.getServerId();
                                    //带上所选角色打开链接
                                    callFunction(activity, roleId, serverId);
                                }
                            }));
                } catch (Throwable t) {
                }
            }
        });
    }

    /**
     * Acts only while isOpenInnerWebIntent holds, passing the caller's callback straight to the
     * browser.
     */
    public void openInnerWeb(Activity activity, IBrowserCallback browserCallback) {
        if (!isOpenInnerWebIntent()) {
            return;
        }
        Browser.openBrowser(activity, this.functionUrl, browserCallback);
    }

    // 国服授权登录
    private void startMainlandAuthLoginScheme(Activity activity){
        try {
            Log.d(TAG, "startMainlandAuthLoginScheme: bScheme = " + schemePending + ", functionUrl = " + functionUrl + ", mFunction = " + function);
            if (!schemePending || TextUtils.isEmpty(functionUrl) || TextUtils.isEmpty(function)) {
                Log.d(TAG, "startMainlandAuthLoginScheme: return");
                return;
            }
            // Cleared before the channel SDK's extended API call receives functionUrl, so an
            // exception from that call still leaves the request used up.
            this.schemePending = false;
            ChannelManager.getInstance().getFactoryBase().getSdk().callExtendApiNew(27,activity,functionUrl);
        } catch (Throwable tr) {
        }
    }

    /**
     * A null URI or an unsupported host leaves schemePending as it was; a supported link
     * overwrites any earlier request and marks it pending.
     */
    public void putDeepLinkData(Uri uri) {
        try {
            Log.d(TAG, "putDeepLinkData: " + uri);
            if (uri == null) {
                return;
            }
            if (!parseSchemeUri(uri)) {
                return;
            }
            schemePending = true;
        } catch (Throwable t) {
        }
    }

    /**
     * Runs on TaskExecutor so the role cache is read off the UI thread. With no cached roles it
     * clears pending and shows the auth tip; otherwise the chooser clears pending itself once
     * shown.
     */
    private void startSchemeWithCache(final Activity activity) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "startCacheScheme: bScheme = " + schemePending + ", functionUrl = " + functionUrl + ", mFunction = " + function);

                    if (!schemePending || TextUtils.isEmpty(functionUrl) || TextUtils.isEmpty(function)) {
                        Log.d(TAG, "startCacheScheme: return");
                        return;
                    }

                    List<RoleInfo> cacheList = RoleCache.getInstance().getCachedRoles();
                    if (cacheList == null || cacheList.isEmpty()) {// 未授权
                        Log.d(TAG, "showAuthTipDialog: showAuthTip");
                        schemePending = false;
                        showAuthDialog(activity);
                    } else {// 已授权，弹窗列出缓存的角色
                        showChooseDialog(activity, cacheList);
                    }
                } catch (Throwable t) {
                }
            }
        });
    }

    /**
     * Uses the role the channel reports as current; with no current role or an empty id it returns
     * and keeps the request pending, so a later call can still act on it.
     */
    private void startSchemeWithRole(final Activity activity) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "startScheme: bScheme = " + schemePending + ", functionUrl = " + functionUrl + ", mFunction = " + function);
                    if (!schemePending || TextUtils.isEmpty(functionUrl) || TextUtils.isEmpty(function) || ChannelManager.getInstance().getCurrentRole() == null) {
                        Log.d(TAG, "startSchemeFunction: return");
                        return;
                    }
                    String roleId = ChannelManager.getInstance().getCurrentRole().getRoleId();
                    String serverId = ChannelManager.getInstance().getCurrentRole().getServerId();
                    if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
                        Log.d(TAG, "startSchemeFunction0: roleId or serverId is empty, roleId = " + roleId + ", serverId = " + serverId);
                        return;
                    }
                    schemePending = false;
                    //带上当前角色打开授权链接
                    callFunction(activity, roleId, serverId);
                } catch (Throwable t) {
                }
            }
        });
    }

    // 角色授权（使用当前角色）
    public void startRoleAuthSchemeFunction(final Activity activity) {
        // Posting to the main looper runs the check in order with other main-thread work, before
        // the background role lookup starts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isOpenRoleAuthIntent()) {
                    startSchemeWithRole(activity);
                    return;
                }
            }
        });
    }



    // 角色授权或国服授权登录
    public void startSchemeFunction(final Activity activity) {
        // Both checks run, but function holds one value, so at most one of them matches.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isOpenRoleAuthIntent()) {
                    startSchemeWithCache(activity);
                }
                if (isMainlandAuthLoginIntent()) {
                    startMainlandAuthLoginScheme(activity);
                }
            }
        });
    }
}
