/*
 * Hosts the browser dialog. It takes the config JSON and an optional webId from its intent extras,
 * sets the screen orientation from the parsed config, and shows the Browser dialog over itself
 * with callbacks read from ChannelManager. It forwards activity results to the dialog so file
 * chooser selections reach the page. When destroyed, which includes when Browser.closeBrowser
 * finishes it, it reports onClosed to the new-style callback.
 */
package com.ralsatec.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.baseact.BaseActivity;
import com.ralsatec.listener.IBrowserNewCallback;
import com.ralsatec.utils.ChannelManager;

import org.json.JSONObject;

public class BrowserActivity extends BaseActivity{

    public static final String TAG = "framelib." + BrowserActivity.class.getSimpleName();
    public static final String EXTRA_JSON_STR = "jsonStr";
    public static final String EXTRA_WEB_ID = "webId";

    /**
     * Kept for onDestroy; it is null for launches made by JSON alone.
     */
    public String webId;

    /**
     * Runs at once on the main thread and otherwise posts to the main looper. The webId extra is
     * added only when non-empty, so JSON-only launches read back null.
     */
    public static void startBrowser(final Context context, final String webId, final String jsonStr) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra(BrowserActivity.EXTRA_JSON_STR, jsonStr);
                if (!TextUtils.isEmpty(webId)) {
                    intent.putExtra(BrowserActivity.EXTRA_WEB_ID, webId);
                }
                context.startActivity(intent);
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(runnable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Chooser results land on this activity because Browser.openFileChooser starts it from
        // here, and they are then passed on to the dialog.
        Browser.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            Log.d(TAG, "intent is null..finish");
            finish();
            return;
        }

        String jsonStr = intent.getStringExtra(EXTRA_JSON_STR);
        webId = intent.getStringExtra(EXTRA_WEB_ID);

        if (TextUtils.isEmpty(jsonStr)) {
            Log.d(TAG, "jsonStr is null..finish:" + jsonStr);
            finish();
            return;
        }

        try {
            // The config is parsed here only to choose the orientation; the dialog parses jsonStr
            // again on its own.
            BrowserConfig config = BrowserConfig.parse(new JSONObject(jsonStr));
            //根据配置设置屏幕方向;0横,非0竖
            if (config.getOrientation() != 0){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } catch (Throwable throwable) {
            Log.d(TAG, "parse jsonStr is error..finish:" + jsonStr);
            throwable.printStackTrace();
            finish();
            return;
        }

        Log.d(TAG, "start open browser");
        // These are the callbacks stored by WebInfoLoader or startBrowserByJson before this
        // activity was started.
        Browser.showBrowserDialog(this, webId, jsonStr,
                ChannelManager.getInstance().getCallback(),
                ChannelManager.getInstance().getNewCallback());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the new-style callback has a closed notification; it receives the webId, which may
        // be null.
        IBrowserNewCallback newCallback = ChannelManager.getInstance().getNewCallback();
        if (newCallback != null) {
            newCallback.onClosed(webId);
        }
    }
}
