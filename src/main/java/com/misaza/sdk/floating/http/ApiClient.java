/*
 * Sends the floating menu's account, gift and buoy requests to a server whose base address comes
 * from the app manifest. Each public endpoint method puts its own fields in a map, passes the map
 * through ParamEncoder.buildParams, and hands the result and a path to sendRequest. sendRequest
 * builds a POST form, attaches the headers gathered on this instance and runs the request on the
 * one HttpClient set up in the constructor. The base URL and the header map live on the instance,
 * so later calls reuse the cached address and the same headers.
 */
package com.misaza.sdk.floating.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.misaza.sdk.floating.core.ExceptionLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Client for the floating-menu endpoints. Every call is a form POST to the configured base URL plus an
 * endpoint path, and any reply other than status 200 is thrown as an Exception.
 */
public class ApiClient {
    private static String LOG_TAG = "sdk.f.hr";

    private static final int timeout = 12000; // 超时时间12秒钟

    protected HttpClient client = null;
    /**
     * Key-value pairs that applyHeaders copies into headers before each request. Entries with an
     * empty key or value are skipped.
     */
    private HashMap<String, String> pendingHeaders = null;
    /**
     * Header values to send, one list per header name. sendRequest treats null and empty alike and
     * leaves the request's own empty header set in place.
     */
    private HashMap<String, List<String>> headers = null;
    /**
     * Base URL cached by serverUrl after the first manifest read that finds it.
     */
    private String serverUrl = null;

    public ApiClient() {
        // Connect and read use the same limit. Every request made by this instance goes through
        // this one client.
        client = new HttpClient.HttpClientBuilder().setConnectTimeout(timeout).setReadTimeout(timeout).build();
    }

    //-----------------------------------------------------------------------------------标准请求
    private HttpResponse sendRequest(Context context, String path, RequestParam[] params) throws Exception {
        HttpResponse response = null;
        // Default cause for a reply that arrives with a status other than 200. In that case the
        // try block ends without throwing, so this exception is the one wrapped below.
        Exception exception = new Exception("网络异常");
        boolean isSuccess = false;

        // This check sits outside the try, so a blank path or null params throws this exception
        // directly. Every other failure is wrapped.
        if (TextUtils.isEmpty(path) || (params == null)) {
            throw new Exception("h p p is null error");
        }

        try {
            // serverUrl can throw while it reads the manifest. That lands in the catch and is
            // rethrown wrapped, the same way as a network error.
            String url = serverUrl(context) + path;

            FormBody.FormBodyBuilder bodyBuilder = new FormBody.FormBodyBuilder();
            // Form fields are added in the order of the params array. In every endpoint below that
            // array comes from ParamEncoder.buildParams.
            for (int i = 0; i < params.length; i++) {
                bodyBuilder.add(params[i].getName(), params[i].getValue());
            }

            HttpRequest request = new HttpRequest.RequestBuilder()
                    .setUrl(url)
                    .setBody(bodyBuilder.build())
                    .post()
                    .build();

            // Pending headers are merged before the check below so that they are part of this
            // request.
            this.applyHeaders();
            if (headers != null && !headers.isEmpty()) {
                // Replaces the empty header set that the builder created. A call with no gathered
                // headers keeps that empty set.
                request.setHeaders(new Headers.HeadersBuilder().addAll(headers).build());
            }

            response = client.newCall(request).execute();
            // Only status 200 counts as success, so any other reply leaves isSuccess false.
            isSuccess = response.isSuccess();
        } catch (Exception e) {
            exception = e;
        }

        // A manifest failure, a failed call or a non-200 status all reach the caller as one
        // Exception. Its cause is the original error or the default created above. On success the
        // raw response is returned for the caller to parse.
        if (!isSuccess) {
            throw new Exception(exception);
        }
        return response;
    }

    /**
     * The server's base address, the manifest meta-data "floating_server_url".
     */
    private String serverUrl(Context context) throws Exception {
        // A lookup runs only while the cache is null, so once a URL is found the manifest is not
        // read again. A missing meta-data entry leaves the cache null, and the next call looks
        // again.
        if (serverUrl == null) {
            serverUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("floating_server_url");
        }
        return serverUrl;
    }

    //-----------------------------------------------------------------------------------Header
    private void applyHeaders() {
        try {
            // Nothing is merged until pendingHeaders has been filled.
            if (pendingHeaders == null)
                return;

            Iterator<Map.Entry<String, String>> iterator = pendingHeaders.entrySet()
                    .iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Pairs with an empty key or value are dropped, not sent.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        addHeader(key, value);
                    }
                }
            }
        } catch (Exception e) {
            // A failure while merging discards every gathered header, so the request goes out
            // without any.
            headers = null;
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Headers add up across calls, and a second value for a key joins the first. On failure
     * headers becomes null, and sendRequest treats null the same as empty.
     */
    public void addHeader(String key, String value) {
        List list = null;
        try {
            if (headers == null) {
                headers = new HashMap<>();
            }
            // An existing key gets the new value appended. For example, adding k→a and then k→b
            // leaves [a, b] under k.
            if (headers.containsKey(key)) {
                list = headers.get(key);
            }
            if (list == null) {
                list = new ArrayList();
            }
            list.add(value);
            // For a key that already exists this stores the same list object again, so only a new
            // list really needs the put.
            headers.put(key, list);
        } catch (Exception e) {
            // Any failure throws away the whole map, not only the value being added.
            headers = null;
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 获取浮标配置
     */
    public HttpResponse getBuoyConfig(Context context) throws Exception {
        // With an empty map, the request carries only what buildParams produces from the context.
        // The other endpoints that take no arguments work the same way.
        HashMap<String, Object> map = new HashMap<>();
        return sendRequest(context, "/v1/buoy/conf.lg", ParamEncoder.buildParams(context, map));
    }

    /**
     * 获取帐号信息
     */
    public HttpResponse getAccountInfo(Context context) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        return sendRequest(context, "/v1/account/info.lg", ParamEncoder.buildParams(context, map));
    }

    /**
     * 获取绑定帐号验证码
     */
    public HttpResponse getBindCode(Context context, String tel) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        // The number passed in is sent as the phone field, and the server replies with the bind
        // code outcome.
        map.put("phone", tel);
        return sendRequest(context, "/v1/account/getbindcode.lg", ParamEncoder.buildParams(context, map));
    }

    /**
     * 获取换绑帐号验证码
     */
    public HttpResponse getChangeCode(Context context) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        return sendRequest(context, "/v1/account/getchangecode.lg", ParamEncoder.buildParams(context, map));
    }

    /**
     * Buoy reminder data. The request holds only what buildParams derives from the context.
     */
    public HttpResponse getBuoyRemind(Context context) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        return sendRequest(context, "/v1/buoyRemind/remindGet.lg", ParamEncoder.buildParams(context, map));
    }

    /**
     * 获取礼包数量
     */
    public HttpResponse getGiftCount(Context context) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        return sendRequest(context, "/v1/gift/count.lg", ParamEncoder.buildParams(context, map));
    }

    /**
     * 已领取的礼包
     */
    public HttpResponse getReceivedGifts(Context context) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        return sendRequest(context, "/v1/gift/receivedList.lg", ParamEncoder.buildParams(context, map));
    }

    /**
     * 所有礼包
     */
    public HttpResponse getGiftList(Context context) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("eventType", "");
        return sendRequest(context, "/v1/gift/list.lg", ParamEncoder.buildParams(context, map));
    }

    /**
     * 获取子帐号列表
     */
    public HttpResponse getSubList(Context context) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        return sendRequest(context, "/v1/account/subList.lg", ParamEncoder.buildParams(context, map));
    }

    /**
     * 创建子帐号
     */
    public HttpResponse createSubAccount(Context context, String name) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", name);
        return sendRequest(context, "/v1/account/createSub.lg", ParamEncoder.buildParams(context, map));
    }

    /**
     * The chosen sub-account id is sent as subUid.
     */
    public HttpResponse selectSubAccount(Context context, String uid) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("subUid", uid);
        return sendRequest(context, "/v1/account/selectSub.lg", ParamEncoder.buildParams(context, map));
    }

    /**
     * 领取礼物
     */
    public HttpResponse receiveGift(Context context, String giftId) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("gpId", giftId);
        map.put("deviceNum", "");
        return sendRequest(context, "/v1/gift/receive.lg", ParamEncoder.buildParams(context, map));
    }

    /**
     * 获取游戏历史列表
     */
    public HttpResponse getGameHistory(Context context) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        return sendRequest(context, "/v1/account/gamehistory.lg", ParamEncoder.buildParams(context, map));
    }

    /**
     * 验证帐号手机
     */
    public HttpResponse verifyPhone(Context context, String tel, String code) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        // Sends both the phone number and the code the user entered in one request.
        map.put("phone", tel);
        map.put("vcode", code);
        return sendRequest(context, "/v1/account/verify.lg", ParamEncoder.buildParams(context, map));
    }

    /**
     * 验证帐号原手机
     */
    public HttpResponse verifyTel(Context context, String code) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", code);
        return sendRequest(context, "/v1/account/verifytel.lg", ParamEncoder.buildParams(context, map));
    }

    /**
     * 验证帐号原手机获取的验证码
     */
    public HttpResponse verifyPassPhoneCode(Context context, String code) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("vcode", code);
        return sendRequest(context, "/v1/account/verifypassphonecode.lg", ParamEncoder.buildParams(context, map));
    }

    /**
     * 验证绑定帐号是否正确
     */
    public HttpResponse verifyChangeCode(Context context, String code) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("vcode", code);
        return sendRequest(context, "/v1/account/verifychangecode.lg", ParamEncoder.buildParams(context, map));
    }

    /**
     * 获取原手机验证码
     */
    public HttpResponse getPassPhoneCode(Context context) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        return sendRequest(context, "/v1/account/getpassphonecode.lg", ParamEncoder.buildParams(context, map));
    }

    /**
     * 获取实名认证状态
     */
    public HttpResponse getIdCardStatus(Context context) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        return sendRequest(context, "/v1/account/idcardstatus.lg", ParamEncoder.buildParams(context, map));
    }
}
