/*
 * Keeps event settings and player ids in static fields shared by every caller. init must run
 * first, because commit drops events while endpoint is null. The factory methods create an Event
 * named for its event; callers chain setters and then call commit. commit adds the static fields
 * and serialises the JSON. It signs body plus key with ByteHasher.hash as the sign query parameter
 * and queues the POST on one background thread. Static values are read at commit, so an event
 * carries the settings current then, not at build time; failures are only logged.
 */
package org.cyritra.hdc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.misaza.sdk.floating.core.ByteHasher;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The game's data centre: its settings, the current player's ids, and the events that its
 * builders commit. Each event goes as JSON, signed with the key, to the event server that the
 * manifest setting "hdc_endpoint" names, one after another on a background thread.
 */
public class HDCCenter {
    private static final String TAG = "HDCCenter";
    /**
     * One sender thread serves the whole class, so events are posted in commit order and a slow
     * request delays the rest.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    /**
     * When true, commit also adds debugToken to every event.
     */
    private static boolean debug;
    private static String debugToken = "";
    private static int gameId;
    /**
     * Appended to the body before hashing; it stays empty unless setKey is called.
     */
    private static String key = "";
    private static String channelId = "";
    private static int gameServerId;
    private static String thirdUserId = "";
    private static String gameUserId = "";
    /**
     * Null until init finds hdc_endpoint; commit checks it to decide whether to send.
     */
    private static String endpoint;
    private static String deviceId = "";

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setDebugToken(String token) {
        debugToken = token;
    }

    public static void setGameId(int id) {
        gameId = id;
    }

    public static void setKey(String appKey) {
        key = appKey;
    }

    public static void setChannelId(String id) {
        channelId = id;
    }

    public static void setGameServerId(int serverId) {
        gameServerId = serverId;
    }

    public static void setThirdUserId(String userId) {
        thirdUserId = userId;
    }

    public static void setGameUserId(String userId) {
        gameUserId = userId;
    }

    /** Reads the event server's address and the device id; events committed before this are dropped. */
    public static void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            endpoint = info.metaData == null ? null : info.metaData.getString("hdc_endpoint");
        } catch (PackageManager.NameNotFoundException e) {
            endpoint = null;
        }
        // String.valueOf turns a null ANDROID_ID into the text "null" instead of leaving deviceId
        // null.
        deviceId = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static void enterGame(Context context) {
        // Committed at once; the other factories return a builder that the caller must commit.
        new Event("enterGame").commit(context);
    }

    public static Event orderStart(String orderId) {
        return new Event("orderStart").put("orderId", orderId);
    }

    /** code: 0 paid, 1 cancelled, 2 failed. */
    public static Event orderComplete(String orderId, int code) {
        return new Event("orderComplete").put("orderId", orderId).put("code", code);
    }

    public static Event playerRegister() {
        return new Event("playerRegister");
    }

    public static Event playerLogin() {
        return new Event("playerLogin");
    }

    /** One event; the player's ids and the settings are added when it is committed. */
    public static class Event {
        /**
         * Ordered JSON keeps insertion order: the event name first, then the builder's fields,
         * then the fields commit adds.
         */
        private final JSONObject fields = new JSONObject(true);

        Event(String name) {
            fields.put("event", name);
        }

        /**
         * Private, so only the typed setters and this class's factories add fields; a repeated
         * name overwrites the earlier value.
         */
        private Event put(String name, Object value) {
            fields.put(name, value);
            return this;
        }

        public Event setOrderAmount(int amount) {
            return put("orderAmount", amount);
        }

        public Event setCurrency(String currency) {
            return put("currency", currency);
        }

        public Event setCharge(int charge) {
            return put("charge", charge);
        }

        public Event setDonate(int donate) {
            return put("donate", donate);
        }

        public Event setGoldType(int goldType) {
            return put("goldType", goldType);
        }

        public Event setOrderType(String orderType) {
            return put("orderType", orderType);
        }

        public Event setRoleName(String roleName) {
            return put("roleName", roleName);
        }

        public Event setLevel(int level) {
            return put("level", level);
        }

        public Event setVipLevel(int vipLevel) {
            return put("vipLevel", vipLevel);
        }

        /** Overrides the player's game user id for this event. */
        public Event setGameUserId(String userId) {
            return put("gameUserId", userId);
        }

        public Event setRole(String roleId, String roleName) {
            // Writes roleName too, replacing any earlier setRoleName value on this event.
            return put("roleId", roleId).put("roleName", roleName);
        }

        /**
         * Each call adds the fields again and queues another send, so committing the same Event
         * twice sends it twice with a fresh time.
         */
        public void commit(Context context) {
            if (endpoint == null) {
                Log.w(TAG, "not initialised, event dropped: " + fields);
                return;
            }
            // putIfAbsent keeps a value set through Event.setGameUserId; otherwise the static game
            // user id is used.
            fields.putIfAbsent("gameUserId", gameUserId);
            // These puts overwrite any builder field with the same name, so for these keys the
            // static settings always win.
            fields.put("gameId", gameId);
            fields.put("channelId", channelId);
            fields.put("gameServerId", gameServerId);
            fields.put("thirdUserId", thirdUserId);
            fields.put("deviceId", deviceId);
            fields.put("time", System.currentTimeMillis());
            if (debug) {
                fields.put("debugToken", debugToken);
            }
            // Serialised once, and that same text is both hashed and sent, so the signature
            // matches the body exactly.
            String body = fields.toJSONString();
            // For example, body {"event":"enterGame"} with key k hashes the text
            // {"event":"enterGame"}k.
            String url = endpoint + "/event?sign=" + ByteHasher.hash(body + key);
            SENDER.execute(() -> send(url, body));
        }
    }

    private static void send(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The 10 s limits keep one stalled request from holding the shared sender thread
            // indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws on an HTTP error status, which lands in the catch below.
            try (InputStream in = connection.getInputStream()) {
                Log.d(TAG, "event sent: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // There is no retry, so an event that fails to send is lost.
            Log.w(TAG, "event not sent: " + e);
        }
    }
}
