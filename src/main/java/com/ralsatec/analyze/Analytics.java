/*
 * Sends one request per event to the data server, off the caller's thread. Each public method
 * names its event and passes its own fields as alternating keys and values to send. send lays
 * these over the common request fields and queues the post.
 */
package com.ralsatec.analyze;

import android.content.Context;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.http.HttpApi;
import com.ralsatec.http.HttpParamUtils;
import com.ralsatec.utils.TaskExecutor;

import java.util.Map;

/**
 * Events for the data server (CompatHelper.getDataServerUrl() + "/event"), sent in the
 * background and not retried: each is the common fields, "event" and its own fields.
 */
public class Analytics {

    public static void trackEvent(Context context, String event) {
        send(event);
    }

    public static void track(Context context, String webId, String status, String msg) {
        send("web_result", "web_id", webId, "status", status, "msg", msg);
    }

    public static void trackOpen(Context context, String webId) {
        send("web_open", "web_id", webId);
    }

    public static void trackAgreeClick(Context context, String choice) {
        send("agree_click", "choice", choice);
    }

    public static void trackAgreeDone(Context context, String choice) {
        send("agree_done", "choice", choice);
    }

    public static void trackProtocolChoice(Context context, String choice) {
        send("protocol_choice", "choice", choice);
    }

    public static void onSdkPayStart(Context context, OrderInfo orderInfo) {
        send("sdk_pay_start", "cp_order_id", orderInfo.getCpOrderId(), "goods_id", orderInfo.getGoodsId());
    }

    public static void onChannelPayStart(Context context, OrderInfo orderInfo) {
        send("channel_pay_start", "cp_order_id", orderInfo.getCpOrderId(), "goods_id", orderInfo.getGoodsId());
    }

    public static void onPayResult(Context context, OrderInfo orderInfo, String status, String msg) {
        send("pay_result", "cp_order_id", orderInfo.getCpOrderId(), "status", status, "msg", msg);
    }

    public static void onBindRoleShow(Context context) {
        send("bind_role_show");
    }

    public static void onBindRoleSubmit(Context context, RoleInfo roleInfo) {
        send("bind_role_submit", "role_id", roleInfo.getRoleId(), "server_id", roleInfo.getServerId());
    }

    public static void onBindRoleSuccess(Context context, RoleInfo roleInfo) {
        send("bind_role_success", "role_id", roleInfo.getRoleId(), "server_id", roleInfo.getServerId());
    }

    public static void report(String domain, long ms, int httpCode, String msg) {
        // Numbers go as decimal strings: a 250 ms request with HTTP 200 sends ms "250" and
        // http_code "200".
        send("domain_speed", "domain", domain, "ms", String.valueOf(ms), "http_code", String.valueOf(httpCode), "msg", msg);
    }

    private static void send(String event, String... fields) {
        final Map<String, String> params = HttpParamUtils.commonParams();
        // Put before the event's own fields, so a field named "event" would replace it.
        params.put("event", event);
        // i steps over the values, so ("web_id", "a", "status", "ok") puts web_id=a and then
        // status=ok. An unpaired last key is dropped.
        for (int i = 1; i < fields.length; i += 2) {
            params.put(fields[i - 1], fields[i]);
        }
        // The URL is read on the calling thread, so the data server set at send time is used even
        // if it changes before the task runs.
        final String url = CompatHelper.getInstance().getDataServerUrl() + "/event";
        // send returns at once, and the caller never sees the result or a failure.
        TaskExecutor.getInstance().execute(() -> HttpApi.send(url, params));
    }
}
