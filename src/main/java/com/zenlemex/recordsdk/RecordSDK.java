/*
 * One RecordSDK per process holds the client description and the current session. init reads the
 * endpoint from the manifest, builds the client JSON and queues a POST to /init. On code 0 it
 * stores the ServerBean on the main thread and calls onSuccess; otherwise onFail gets the server's
 * msg or the exception text. Every action method feeds into record, which drops the action while
 * there is no session and otherwise queues a POST to /action. Because one executor sends
 * everything, requests leave in the order they were queued.
 */
package com.zenlemex.recordsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlemex.bean.ServerBean;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The game's record SDK ("bdcsdk"). init opens a session with the record server that the
 * manifest setting "record_endpoint" names; its answer, the ServerBean, goes to the listener.
 * After that each action (the game's reports, pause and resume) is recorded there with the
 * session, the channel and the ads JSON. Server calls run in order on a background thread;
 * the listeners hear back on the main thread.
 */
public class RecordSDK {
    private static final String TAG = "RecordSDK";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile RecordSDK instance;

    /**
     * Because a single thread runs every POST, /init goes out before any action queued after it,
     * and actions keep their order.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private OnInitListener onInitListener;
    private OnServerBeanListener onServerBeanListener;
    private String endpoint;
    /**
     * Starts empty and is replaced by each init; record embeds whatever client is current when the
     * action is built.
     */
    private JSONObject client = new JSONObject();
    /**
     * Null until /init succeeds. It is written on the main thread and read by whichever thread
     * calls record, hence volatile.
     */
    private volatile ServerBean serverBean;
    /**
     * Never null, because updataAdsJson turns null into an empty string.
     */
    private volatile String adsJson = "";

    public interface OnInitListener {
        void onSuccess();

        void onFail(String message);
    }

    public interface OnServerBeanListener {
        void onChange(ServerBean serverBean);
    }

    public static RecordSDK getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (RecordSDK.class) {
                if (instance == null) {
                    instance = new RecordSDK();
                }
            }
        }
        return instance;
    }

    public void setOnInitListener(OnInitListener listener) {
        onInitListener = listener;
    }

    /** The listener hears the current ServerBean at once, if a session is open. */
    public void setOnServerBeanListener(OnServerBeanListener listener) {
        onServerBeanListener = listener;
        if (listener != null && serverBean != null) {
            listener.onChange(serverBean);
        }
    }

    public void init(Activity activity, String channelName, String channelId, String appChannelId) {
        Context context = activity.getApplicationContext();
        // Clearing the session first makes record drop actions until the new /init answer arrives,
        // so no action is sent under an old session.
        serverBean = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle or key leaves endpoint null, which makes post throw and
            // init report onFail.
            endpoint = info.metaData == null ? null : info.metaData.getString("record_endpoint");
        } catch (PackageManager.NameNotFoundException e) {
            endpoint = null;
        }
        // Built on the caller's thread; deviceId here is read from Settings.Secure ANDROID_ID.
        client = new JSONObject(true)
                .fluentPut("channelName", channelName)
                .fluentPut("channelId", channelId)
                .fluentPut("appChannelId", appChannelId)
                .fluentPut("packageName", context.getPackageName())
                .fluentPut("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // Serialised now, so the queued task sends a snapshot that a later init can't change.
        String body = client.toJSONString();
        sender.execute(() -> {
            String failure;
            try {
                JSONObject answer = post("/init", body);
                // getIntValue reads a missing code as 0, so such an answer counts as success. If
                // data is then missing, the ServerBean constructor throws and the catch reports a
                // failure.
                if (answer.getIntValue("code") == 0) {
                    ServerBean bean = new ServerBean(answer.getJSONObject("data"));
                    onMain(() -> {
                        // Set on the main thread in the same task as onSuccess, so the session is
                        // in place when onSuccess runs and record accepts actions from then on.
                        serverBean = bean;
                        if (onInitListener != null) {
                            onInitListener.onSuccess();
                        }
                    });
                    return;
                }
                failure = answer.getString("msg");
            } catch (Exception e) {
                // The exception's toString, class name plus message, becomes the failure text.
                failure = String.valueOf(e);
            }
            // Copied into an effectively final local because failure is assigned on two paths and
            // the lambda can't capture it.
            String message = failure;
            onMain(() -> {
                if (onInitListener != null) {
                    onInitListener.onFail(message);
                }
            });
        });
    }

    public void onPause() {
        record(new JSONObject().fluentPut("action", "pause"));
    }

    public void onResume() {
        record(new JSONObject().fluentPut("action", "resume"));
    }

    /** The ads JSON sent with every later action. */
    public void updataAdsJson(String json) {
        // Only actions recorded after this call carry the new value; bodies already built keep the
        // old one.
        adsJson = json == null ? "" : json;
    }

    public void toRecordActionByJson(String json) {
        try {
            // Malformed text or a non-object such as an array makes parseObject throw, so the
            // input is logged and not recorded.
            record(JSON.parseObject(json));
        } catch (Exception e) {
            Log.w(TAG, "not a JSON object, not recorded: " + json);
        }
    }

    public void toRecordAction(HashMap<String, String> map) {
        // A null map makes the HashMap copy throw NullPointerException before anything is
        // recorded.
        record(new JSONObject(new HashMap<>(map)));
    }

    /** Actions before a session is open are dropped. */
    private void record(JSONObject action) {
        // Read once into a local so the check and the use see the same session even if init clears
        // it meanwhile.
        ServerBean bean = serverBean;
        if (bean == null) {
            Log.w(TAG, "no session, not recorded: " + action);
            return;
        }
        // Built and serialised here, so the queued send uses the session, client, ads JSON and
        // time current at the call.
        String body = new JSONObject(true)
                .fluentPut("sessionId", bean.getSessionId())
                .fluentPut("client", client)
                .fluentPut("adsJson", adsJson)
                .fluentPut("time", System.currentTimeMillis())
                .fluentPut("action", action)
                .toJSONString();
        sender.execute(() -> {
            try {
                JSONObject answer = post("/action", body);
                // Refusals and send failures are only logged; an action is never retried.
                if (answer.getIntValue("code") != 0) {
                    Log.w(TAG, "action refused: " + answer.getString("msg"));
                }
            } catch (Exception e) {
                Log.w(TAG, "action not sent: " + e);
            }
        });
    }

    private JSONObject post(String path, String body) throws Exception {
        // Without an endpoint, /init fails here and no session opens, so record then drops every
        // action as well.
        if (endpoint == null) {
            throw new IllegalStateException("no record_endpoint setting");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + path).openConnection();
        // The 10 s limits keep one stalled request from holding the single sender thread, and
        // every call queued behind it, indefinitely.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so those answers arrive as exceptions
        // rather than parsed JSON.
        try (InputStream in = connection.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static void onMain(Runnable task) {
        // Posting to a Handler on the main Looper runs the task there later, even when it is
        // called from the main thread.
        new Handler(Looper.getMainLooper()).post(task);
    }
}
