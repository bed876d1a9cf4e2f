/*
 * Shows a fullscreen, transparent dialog that hosts a web view and loads a page described by a
 * JSON config parsed into BrowserConfig. The static entry points either fetch that JSON for a
 * webId through WebInfoLoader, or start BrowserActivity directly with caller-supplied JSON. The
 * activity then calls showBrowserDialog, and the dialog's onCreate parses the config and loads the
 * URL; ids starting with "bloc." get role and signing parameters added first. The static fields
 * instance and currentActivity are shared by every path: closeBrowser dismisses the dialog and
 * finishes the host activity. File chooser results return through BrowserActivity.onActivityResult
 * and dispatchActivityResult into the pending ValueCallback fields.
 */
package com.ralsatec.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.Analytics;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.dialog.WindowDialog;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IBrowserNewCallback;
import com.ralsatec.utils.ChannelManager;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.ResUtils;

import org.json.JSONObject;

public class Browser extends WindowDialog implements WindowListener
{
    /**
     * Set by showBrowserDialog and cleared by closeBrowser. It is used to launch external intents
     * and the file chooser, so openFileChooser does nothing while it is null.
     */
    public static Activity currentActivity;
    /**
     * Bound to the main looper, so the delayed success and failure runnables always run on the UI
     * thread, whatever thread posted them.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final String TAG = "framelib.Browser";

    public Activity activity;
    public WebHelper webHelper;
    public final String webId;
    public final String jsonStr;
    public IBrowserCallback callback;
    public IBrowserNewCallback newCallback;

    /**
     * Pending single-Uri callback, stored by the three openFileChooser overloads in the chrome
     * client; handleActivityResult delivers a result to it and clears it.
     */
    public ValueCallback<Uri> fileCallback;
    /**
     * Pending multi-Uri callback, stored by onShowFileChooser; handleFileResult or the cancel
     * branch of handleActivityResult delivers a value and nulls it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Shared by openFileChooser and the result handlers. A result with any other request code
     * cancels a pending chooser.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 10119;

    /**
     * Filled in handleResponse only when the config status is 1, the id is not a "bloc." id and
     * currentActivity is set; handleUrl then adds it as the "data" query parameter.
     */
    public String extraData;

    /**
     * The dialog currently showing. showBrowserDialog replaces it, and closeBrowser and
     * onDetachedFromWindow clear it; dispatchActivityResult drops results while it is null.
     */
    public static Browser instance;

    /**
     * Window features are set up here because requestWindowFeature must come before
     * setContentView, which only runs later in onCreate.
     */
    public Browser(Activity activity, String webId, String jsonStr, IBrowserCallback callback, IBrowserNewCallback newCallback) {
        super(activity, ResUtils.getStyleId(activity, "HuThemeCustomDialog"));
        this.webId = webId;
        this.callback = callback;
        this.newCallback = newCallback;
        this.jsonStr = jsonStr;
        this.activity = activity;

        setupWindow();
    }

    public final void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Fullscreen
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Transparent background
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Touches outside do not dismiss the dialog; it closes only through onClose, back handling
        // or closeBrowser.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 28, the content may extend into the display cutout on the short edges and is
        // laid out behind the system bars; older versions only get the no-title, fullscreen flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            //允许延伸到刘海屏
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            View decorView = window.getDecorView();
            //指示 Activity 里的内容应当显示在屏幕边缘的区域。
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }else{
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            //Full screen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The WebHelper must exist before loadPageData, which immediately calls showLoading or
        // showNetworkError on it.
        webHelper = new WebHelper(getContext(), this, webId);
        setContentView(webHelper);
        loadPageData(webId, jsonStr);
    }

    @Override
    public void show() {
        super.show();
        // The size is set after super.show, so the dialog window fills the screen in both
        // directions.
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * There are two ways to fail, and both end in failDelayed. Offline, the network-error view is
     * shown and the message is ErrorCode.NET_ERROR. Online, a JSON or config parse exception
     * supplies its own message, which may be null. Only a successful parse reaches handleResponse.
     */
    public final void loadPageData(String webId, String jsonStr) {
        boolean isNetworkEnable = isNetworkEnable(getContext());
        String network_error = "";
        if (isNetworkEnable) {
            webHelper.showLoading();
            try {
                BrowserConfig config = BrowserConfig.parse(new JSONObject(jsonStr));
                handleResponse(config, webId);
                // Returning here is what skips failDelayed on success.
                return;
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
                network_error = e.getMessage();
            }
        }else {
            webHelper.showNetworkError();
            network_error = ErrorCode.NET_ERROR.getCodeAndMessage(getContext());
        }
        //网络未允许，或解析有异常
        failDelayed(webId, network_error);
    }

    /**
     * One second after the call, it records a "0" event with the message, tells both callbacks
     * onFailed and then closes everything. Nothing hides the loading or error view before then, so
     * it stays on screen for that second.
     */
    public final void failDelayed(final String webId, final String msg) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //网络未允许，或解析有异常，埋点，提示msg
                Analytics.track(getContext(), webId, "0", msg);
                if (callback != null) {
                    callback.onFailed(webId, msg);
                }
                if (newCallback != null) {
                    newCallback.onFailed(webId, msg);
                }
                // closeBrowser also finishes the host activity, so BrowserActivity.onDestroy will
                // additionally report onClosed.
                closeBrowser();
            }
        }, 1000L);
    }

    public final void handleResponse(final BrowserConfig config, final String webId) {
        // The "1" success event is recorded as soon as the config has parsed, before any page has
        // loaded.
        Analytics.track(getContext(), webId, "1", "success");

        ConfigUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                // Status 1 turns on the extra data: it is attached as a query parameter for normal
                // pages and passed as a flag to BlocUtils.buildUrl for bloc pages.
                boolean isListenExtraData = config.getStatus() == 1;
                // Example: webId "bloc.shop" gives isBloc true and tag "bloc"; "shop", "" or null
                // give "normal".
                final boolean isBloc = !TextUtils.isEmpty(webId) && webId.startsWith("bloc.");
                String webViewTag = isBloc ? "bloc" : "normal";
                BlocWebView webView = createWebView(webViewTag);
                // createWebView returns null once webHelper is gone (after onDetachedFromWindow),
                // and then nothing is loaded.
                if (webView == null) {
                    return;
                }
                if (isListenExtraData && !isBloc && Browser.getCurrentActivity() != null) {
                    extraData = ExtraDataHelper.getExtraData(Browser.getCurrentActivity());
                }

                if (webHelper != null) {
                    // Toolbar buttons are added before the page load starts, in the order the
                    // config lists them.
                    for (BrowserConfig.ToolbarButton button : config.getButtons()) {
                        webHelper.addToolbarButton(button);
                    }
                }

                Log.d(TAG, "url:" + config.getUrl());

                // Bloc pages go through loadUrlOrIntent, which never adds extraData; normal pages
                // go through handleUrl, which does.
                if (isBloc) {
                    loadWithRoleInfo(webView, config, isListenExtraData);
                } else {
                    handleUrl(webView, config.getUrl());
                }
            }
        });
    }

    /**
     * Collects the partner from the channel id, plus server and role fields from the current role
     * (empty strings when there is no role), and has BlocUtils build the parameter string and the
     * final URL with a timestamp. The finally block makes sure something is always loaded: if
     * anything throws before the url is reassigned, the unmodified config URL is used.
     */
    public final void loadWithRoleInfo(BlocWebView webView, BrowserConfig config, boolean isListenExtraData) {
        String url = config.getUrl();

        try {
            String sign_time = BlocUtils.currentTimestamp();
            String partner = RalsaTec.getInstance().getChannelId() + "";

            String url_sid = "";
            String server_name = "";
            String url_uid = "";
            String actor_name = "";
            String actor_level = "";
            String actor_vip = "";
            RoleInfo roleInfo = ChannelManager.getInstance().getCurrentRole();
            if (roleInfo != null) {
                url_sid = roleInfo.getServerId();
                server_name = roleInfo.getServerName();
                url_uid = roleInfo.getRoleId();
                actor_name = roleInfo.getRoleName();
                actor_level = roleInfo.getRoleLevel();
                actor_vip = roleInfo.getVipLevel();
            }

            // The last argument is always the literal "0".
            String roleInfoStr = BlocUtils.buildRoleParams(partner,
                    url_sid,
                    server_name,
                    url_uid,
                    actor_name,
                    actor_level,
                    actor_vip,
                    "0");

            url = BlocUtils.buildUrl(activity, url, roleInfoStr, sign_time, isListenExtraData);

        } catch (Throwable throwable) {
            ErrorUtils.printExceptionInfo(throwable);
        } finally {
            loadUrlOrIntent(webView, url);
        }
    }

    /**
     * Routes by scheme. http and https load in the view, "usdkultra" is handed to ExternalBrowser,
     * and any other scheme, including a string with none, becomes an ACTION_VIEW intent from
     * currentActivity in a new task, with its exceptions printed. It differs from handleUrl in
     * adding no extraData and no BROWSABLE category.
     */
    public final void loadUrlOrIntent(WebView view, String url) {
        if (view != null) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                view.loadUrl(url);
            } else if ("usdkultra".equals(scheme)) {
                ExternalBrowser.openExternalBrowser(currentActivity, uri);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    currentActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true once the URL has been loaded, handed off or sent as an intent. When
     * shouldOverrideUrlLoading returns that true, the WebView does not load the URL itself. It
     * returns false only when view is null or something inside the outer try throws.
     */
    public final boolean handleUrl(WebView view, String url) {
        if (view != null) {
            try {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    String data = Uri.parse(url).getQueryParameter("data");
                    if (extraData != null && TextUtils.isEmpty(data)) {
                        Uri.Builder builder = Uri.parse(url).buildUpon();
                        builder.appendQueryParameter("data", extraData);
                        url = builder.build().toString();
                        Log.d(TAG, "loadUrl...finalUrl: " + url);
                    }
                    view.loadUrl(url);
                    return true;
                } else if (scheme.equals("usdkultra")) {
                    ExternalBrowser.openExternalBrowser(currentActivity, uri);
                    return true;
                } else {
                    //intent open
                    try {
                        // Failures to start the intent are ignored, but true is still returned, so
                        // the WebView never tries to load the non-web scheme itself.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        currentActivity.startActivity(intent);
                    } catch (Throwable e) {
                    }
                    return true;
                }
            } catch (Throwable throwable) {

            }
        }
        return false;
    }

    /**
     * True only when there is an active network and it reports isAvailable; no active network
     * counts as offline.
     */
    public final boolean isNetworkEnable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * The tag ("bloc" or "normal") is forwarded to createBlocWebView.
     */
    public final BlocWebView createWebView(String webViewTag) {
        // Both clients are built for each call. The chrome client sends every file chooser entry
        // point into Browser.openFileChooser, and the view client reports page starts and routes
        // navigations.
        final WebViewClient webViewClient;
        final WebChromeClient webChromeClient;
        webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is only stored here; it is answered later, when the chooser result
                // comes back through handleActivityResult.
                Browser.this.filePathCallback = filePathCallback;

                String acceptType = "*/*";
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < acceptTypes.length; i++) {
                        sb.append(acceptTypes[i]);
                        if (i < acceptTypes.length - 1) {
                            sb.append(";");
                        }
                    }
                    acceptType = sb.toString();
                }
                Browser.this.openFileChooser(acceptType);
                // Returning true means the app now owns filePathCallback and must eventually pass
                // it a value.
                return true;
            }

            // These overloads carry no @Override. They store the single-Uri callback and share the
            // same chooser path.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                fileCallback = valueCallback;
                Browser.this.openFileChooser(null);
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                fileCallback = valueCallback;
                Browser.this.openFileChooser(acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                fileCallback = valueCallback;
                Browser.this.openFileChooser(acceptType);
            }
        };


        webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (webHelper != null) {
                    webHelper.notifyPageStarted();
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // URLs containing "typeHero=secondPage" open in a new BlocWebView that webHelper
                // creates with the same clients and tag. The current view is not navigated, and
                // every other URL goes through handleUrl.
                if (url.contains("typeHero=secondPage")){
                    BlocWebView webView = Browser.this.webHelper.createBlocWebView(this, webChromeClient,webViewTag);
                    webView.loadUrl(url);
                    return true;
                }else {
                    return Browser.this.handleUrl(view, url);
                }
            }
        };
        // Returns null once webHelper has been destroyed; handleResponse checks for this.
        return webHelper != null ? webHelper.createBlocWebView(webViewClient, webChromeClient, webViewTag) : null;
    }


    /**
     * By id: the config JSON is fetched first, and BrowserActivity starts only when the fetch
     * succeeds.
     */
    public static void openBrowser(Activity activity, String webId, IBrowserCallback callback) {
        Log.d(TAG, "openBrowser...webId: " + webId);

        loadWebInfo(activity, webId, callback, null);
    }

    public static void openBrowserWithNewCallback(Activity activity, String webId, IBrowserNewCallback newCallback) {
        Log.d(TAG, "openBrowser..new...webId: " + webId);

        loadWebInfo(activity, webId, null, newCallback);
    }

    /**
     * By JSON: no fetch and an empty webId, so loadPageData goes straight to the supplied config.
     */
    public static void openBrowserByJson(Activity activity, String jsonStr, IBrowserCallback callback) {
        Log.d(TAG, "openBrowserByJson...json: " + jsonStr);

        startBrowserByJson(activity, jsonStr, callback, null);
    }

    public static void openBrowserByJsonWithNewCallback(Activity activity, String jsonStr, IBrowserNewCallback newCallback) {
        Log.d(TAG, "openBrowserByJson...json: " + jsonStr);

        startBrowserByJson(activity, jsonStr, null, newCallback);
    }

    /**
     * The callbacks are stored in ChannelManager because BrowserActivity receives only strings
     * through its intent and reads them back from there when it shows the dialog.
     */
    public static void startBrowserByJson(final Activity activity, final String jsonStr, final IBrowserCallback callback, final IBrowserNewCallback newCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Analytics.trackOpen(activity, "");

                ChannelManager.getInstance().setCallback(callback);
                ChannelManager.getInstance().setNewCallback(newCallback);
                startBrowserActivity(activity, "", jsonStr);
            }
        });
    }

    /**
     * Posting to the UI thread lets WebInfoLoader show its loading dialog; the callbacks travel
     * inside the loader.
     */
    public static void loadWebInfo(final Activity activity, String webId, IBrowserCallback callback, IBrowserNewCallback newCallback) {
        activity.runOnUiThread(new WebInfoLoader(activity, webId, callback, newCallback));
    }

    /**
     * BrowserActivity.startBrowser checks the thread again, so reaching it through runOnUiThread
     * runs it directly.
     */
    public static void startBrowserActivity(final Activity activity, final String webId, final String jsonStr) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrowserActivity.startBrowser(activity, webId, jsonStr);
            }
        });
    }

    /**
     * Any dialog still showing is dismissed first, so only one is ever open. currentActivity is
     * set before the constructor runs because later steps (extra data, intents, the file chooser)
     * read it.
     */
    public static void showBrowserDialog(Activity activity, String webId, String jsonStr, IBrowserCallback callback, IBrowserNewCallback newCallback) {
        try {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
            }
            currentActivity = activity;
            instance = new Browser(activity, webId, jsonStr, callback, newCallback);
            instance.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Static so the delayed failure runnables can call it without a dialog reference. It dismisses
     * and clears instance, then finishes the host activity. A second call finds both fields null
     * and does nothing.
     */
    public static void closeBrowser() {
        try {
            if (instance != null && instance.isShowing()){
                instance.dismiss();
                instance = null;
            }
            if (currentActivity != null) {
                currentActivity.finish();
                currentActivity = null;
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }
    public static Activity getCurrentActivity() {
        return currentActivity;
    }
    /**
     * Static twin of failDelayed, used when fetching the web info fails. After one second it
     * records the "0" event, notifies both callbacks and closes any browser still open.
     */
    public static void notifyFailure(final Activity activity, final String webId, final String msg, final IBrowserCallback callback, final IBrowserNewCallback newCallback) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Analytics.track(activity, webId, "0", msg);
                if (callback != null) {
                    callback.onFailed(webId, msg);
                }
                if (newCallback != null) {
                    newCallback.onFailed(webId, msg);
                }
                closeBrowser();
            }
        }, 1000L);
    }

    /**
     * Notifies success one second later and closes nothing. It is used after the config fetch,
     * before the page itself has loaded.
     */
    public static void notifySuccess(final Activity activity, final String webId, final IBrowserCallback callback, final IBrowserNewCallback newCallback) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(webId);
                }
                if (newCallback != null) {
                    newCallback.onSuccess(webId);
                }
            }
        }, 1000L);
    }

    /**
     * Only the shown dialog can receive file chooser results; with no instance they are dropped.
     */
    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (instance != null){
            instance.handleActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Serves the multi-Uri callback. A cancelled or empty result delivers null, which the WebView
     * treats as no selection. ClipData items become the array, but when the intent also has a data
     * string, that single URI replaces the array. The callback is nulled afterwards so that a
     * later result cannot answer it twice.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (filePathCallback != null) {
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            }
        }
    }

    /**
     * With the chooser request code, filePathCallback takes precedence and is answered by
     * handleFileResult; otherwise fileCallback gets data.getData() or null. With any other code,
     * whichever callback is pending receives null, so the page is not left waiting. fileCallback
     * is cleared on every branch that reaches the end.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (fileCallback == null && filePathCallback == null) {
                return;
            }

            // Computed before the branch but used only for the single-Uri callback.
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }

            if (filePathCallback != null) {
                handleFileResult(requestCode, resultCode, data);
                return;
            }

            if (fileCallback == null) {
                return;
            }
            fileCallback.onReceiveValue(result);
        } else {
            if (fileCallback == null) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                return;
            }
            fileCallback.onReceiveValue(null);
        }
        fileCallback = null;
    }

    /**
     * The chooser is started from currentActivity so the result arrives in
     * BrowserActivity.onActivityResult and is routed back here. If currentActivity is null it
     * returns, and the stored callback stays pending.
     */
    public final void openFileChooser(String acceptType) {
        if (getCurrentActivity() == null) {
            return;
        }

        String type = "*/*";

        if (TextUtils.isEmpty(acceptType)) {
            type = "*/*";
        } else {
            type = acceptType;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Several types come joined by ";" (onShowFileChooser): any type, narrowed by the list of them.
        intent.setType(type.contains(";") ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, type.split(";"));
        getCurrentActivity().startActivityForResult(Intent.createChooser(intent, ""), FILE_CHOOSER_REQUEST_CODE);
    }

    @Override
    public void onShare() {
        try {
            String webUrl = "";
            if (webHelper != null) {
                webUrl = webHelper.getOriginalUrl();
            }
            if (TextUtils.isEmpty(webUrl)) {
                return;
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            Uri uri = Uri.parse(webUrl);
            Uri.Builder uriBuilder = uri.buildUpon();
            uriBuilder.appendQueryParameter("share", "1");
            uri = uriBuilder.build();

            shareIntent.putExtra(Intent.EXTRA_TEXT, ConfigUtils.getAppName(getContext()) + "\n\n" + uri.toString());
            shareIntent.setType("text/plain");
            getContext().startActivity(Intent.createChooser(shareIntent, "Share"));

        } catch (Throwable throwable) {
            ErrorUtils.printExceptionInfo(throwable);
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is left to webHelper; the browser closes from here only when webHelper
        // is already gone.
        if (webHelper != null) {
            webHelper.goBack();
        } else {
            closeBrowser();
        }
    }

    @Override
    public void onClose() {
        closeBrowser();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (webHelper != null) {
            webHelper.destroy();
            webHelper = null;
        }
        instance = null;
    }
}
