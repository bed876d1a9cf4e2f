/*
 * Single client for the framework's server. Each public call builds a field map from
 * HttpParamUtils, adding role fields for role calls, and request runs it on TaskExecutor: send
 * posts the form, parse turns the body into JSON, and the code chooses between onSuccess with the
 * raw body and onFailed with the server's msg. pay and getWebInfo wrap the listener to pull fields
 * out of the answer, while multipleCheckPayResult calls send itself in a polling loop. A server
 * that can't be reached gives an empty body, which parses to an empty object and code -1.
 */
package com.ralsatec.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.SwitchPayConfig;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IGetWebInfo;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.ISinglePayListener;
import com.ralsatec.utils.ChannelManager;
import com.ralsatec.utils.TaskExecutor;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The framework's server (the setting ralsatec_server_url). Each call is a form POST with the
 * common fields; the answer is a JSON object whose "code" is 0 on success, and the whole answer
 * goes to the listener (a failure gets its code and "msg"). Listeners are called on a background
 * thread.
 */
public class HttpApi {
    private static final String TAG = "ralsatec.http";
    /**
     * volatile, for the double-checked locking in getInstance.
     */
    private static volatile HttpApi instance;

    public static HttpApi getInstance() {
        if (instance == null) {
            synchronized (HttpApi.class) {
                if (instance == null) {
                    instance = new HttpApi();
                }
            }
        }
        return instance;
    }

    /** Verifies a channel sign-in (the channel's token) and answers the player's uid and token. */
    public void login(Context context, String channelToken, ICommonListener listener) {
        Map<String, String> params = HttpParamUtils.commonParams();
        params.put("channel_token", channelToken);
        // send writes any null value as an empty field, so a missing setting still sends the key.
        params.put("channel_game_id", RalsaTec.getInstance().getCustomParams("channel_game_id"));
        request("/user/login", params, listener);
    }

    public void getWebInfo(Activity activity, String webId, final IGetWebInfo listener) {
        Map<String, String> params = HttpParamUtils.commonParams();
        params.put("web_id", webId);
        request("/web/info", params, new ICommonListener() {
            @Override
            public void onSuccess(int code, String msg) {
                // The web-info listener gets the whole answer body, not one field of it.
                listener.onSuccess(msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg);
            }
        });
    }

    public void checkBindRoleCode(Activity activity, String link, ICommonListener listener) {
        Map<String, String> params = HttpParamUtils.commonParams();
        params.put("link", link);
        request("/kf/bind_code", params, listener);
    }

    public void uploadKfEvent(Activity activity, String eventName, String eventData, RoleInfo roleInfo, ICommonListener listener) {
        Map<String, String> params = roleParams(roleInfo);
        params.put("event", eventName);
        params.put("data", eventData);
        request("/kf/event", params, listener);
    }

    public void getOrderList(Context context, ICommonListener listener, boolean showLoading) {
        // Sends only the common fields.
        request("/pay/goods", HttpParamUtils.commonParams(), listener);
    }

    /**
     * Places the server order; success gives (productOrderSn, order, orderParams). The order (a
     * JSON text with the channel's sign) becomes the order's server message, the server's notify
     * address its callback url where the game gave none, and a "switch_pay" object ({tip}) says
     * that this order is to be paid another way.
     */
    public void pay(Activity activity, final OrderInfo orderInfo, RoleInfo roleInfo, String payParams, boolean showLoading, final IPayListener listener) {
        // Role fields go in only when a role is given; with null, only the common and order fields
        // are sent.
        Map<String, String> params = roleParams(roleInfo);
        params.put("cp_order_id", orderInfo.getCpOrderId());
        params.put("goods_id", orderInfo.getGoodsId());
        params.put("goods_name", orderInfo.getGoodsName());
        // The amount is sent as its decimal string.
        params.put("amount", String.valueOf(orderInfo.getAmount()));
        params.put("extra_params", orderInfo.getExtraParams());
        params.put("pay_params", payParams);
        request("/pay/order", params, new ICommonListener() {
            @Override
            public void onSuccess(int code, String msg) {
                // request already found code 0 in this body, so it parses; any missing field reads
                // as "".
                JSONObject answer = parse(msg);
                orderInfo.setServerMessage(answer.optString("order"));
                // A callback url the game set is kept; only an empty one takes the server's
                // notifyUrl.
                if (TextUtils.isEmpty(orderInfo.getCallbackUrl())) {
                    orderInfo.setCallbackUrl(answer.optString("notifyUrl"));
                }
                JSONObject switchPay = answer.optJSONObject("switch_pay");
                SwitchPayConfig config = null;
                if (switchPay != null) {
                    config = new SwitchPayConfig();
                    config.setTip(switchPay.optString("tip"));
                }
                // Set on every successful order, so an answer without switch_pay clears a config
                // left by an earlier order.
                ChannelManager.getInstance().setSwitchPayConfig(config);
                listener.onSuccess(answer.optString("productOrderSn"), answer.optString("order"), answer.optString("orderParams"));
            }

            @Override
            public void onFailed(int code, String msg) {
                // Gives the listener the game's own order id and the server's msg; the failure
                // code is not passed on.
                listener.onFailed(orderInfo.getCpOrderId(), msg);
            }
        });
    }

    /** Asks every intervalMs whether the order is paid, for at most totalMs. */
    public void multipleCheckPayResult(Activity activity, final String sdkOrderId, final String cpOrderId, final int totalMs, final int intervalMs, final ISinglePayListener listener) {
        // Built once and reused by every poll.
        final Map<String, String> params = HttpParamUtils.commonParams();
        params.put("sdk_order_id", sdkOrderId);
        params.put("cp_order_id", cpOrderId);
        TaskExecutor.getInstance().execute(() -> {
            // Example: totalMs 10000 and intervalMs 2000 give about five checks; the first runs at
            // once, and the last sleep may run past the end time.
            long end = System.currentTimeMillis() + totalMs;
            // -1 is also what optInt gives for an unreachable server, so onFailed gets -1 if no
            // answer ever arrived.
            int code = -1;
            do {
                JSONObject answer = parse(send(url("/pay/check"), params));
                code = answer.optInt("code", -1);
                // Success needs both code 0 and paid true; an answer with paid false keeps the
                // polling going.
                if (code == 0 && answer.optBoolean("paid")) {
                    listener.onSuccess(sdkOrderId, cpOrderId, answer.optString("payCode"));
                    return;
                }
                try {
                    Thread.sleep(intervalMs);
                } catch (InterruptedException e) {
                    // An interrupt ends polling early and reports failure with the last code seen.
                    break;
                }
            } while (System.currentTimeMillis() < end);
            // Reports the last code seen: 0 when the server answered but never said the order was
            // paid.
            listener.onFailed(sdkOrderId, cpOrderId, code);
        });
    }

    private static Map<String, String> roleParams(RoleInfo roleInfo) {
        Map<String, String> params = HttpParamUtils.commonParams();
        // A null role leaves these keys out rather than sending them empty.
        if (roleInfo != null) {
            params.put("server_id", roleInfo.getServerId());
            params.put("role_id", roleInfo.getRoleId());
            params.put("role_name", roleInfo.getRoleName());
        }
        return params;
    }

    private static String url(String path) {
        // Joined with no separator; the paths here start with "/", so a base ending in "/" gives a
        // doubled slash.
        return RalsaTec.getInstance().getCustomParams("ralsatec_server_url") + path;
    }

    private void request(final String path, final Map<String, String> params, final ICommonListener listener) {
        TaskExecutor.getInstance().execute(() -> {
            String body = send(url(path), params);
            JSONObject answer = parse(body);
            // An empty or non-JSON body parses to an empty object, so the code is -1 and onFailed
            // gets "network error" unless the answer carried a msg.
            int code = answer.optInt("code", -1);
            if (code == 0) {
                // Success passes the raw body text, and listeners parse it themselves.
                listener.onSuccess(code, body);
            } else {
                listener.onFailed(code, answer.optString("msg", "network error"));
            }
        });
    }

    /** POSTs the fields as a form and answers the body, or "" when the server can't be reached. */
    public static String send(String url, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> field : params.entrySet()) {
                // Fields are joined with "&" in the map's order, which the LinkedHashMap from
                // commonParams keeps as inserted; keys and values are URL-encoded as UTF-8.
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds to connect and fifteen per read; a timeout lands in the catch and
            // answers "".
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Status 400 and above reads the error stream, so a JSON error body from the server
            // still reaches the caller.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                // A null stream gives an empty body.
                return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + url, e);
            return "";
        }
    }

    private static JSONObject parse(String body) {
        try {
            // Any parse failure, an empty body included, gives an empty object, so callers read
            // defaults instead of handling exceptions.
            return new JSONObject(body);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
