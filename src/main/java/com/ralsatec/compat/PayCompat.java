/*
 * Runs a two-stage purchase. First, pay caches the order and role and makes sure the goods price
 * table (orderMap) is loaded through HttpApi.getOrderList. Then startPay prices the order from
 * that table and hands it to the channel factory's pay. generateOrder, called afterwards with a
 * Handler, reuses the cached order and role to place the SDK order through HttpApi.pay, and
 * reports the outcome to the handler as an Order_State code. getOrderListOnBackground can fill the
 * table early for one channel ID, and the cache means generateOrder acts on the latest pay call.
 */
package com.ralsatec.compat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.Analytics;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.utils.ChannelManager;
import com.ralsatec.utils.OrderCache;
import com.ralsatec.utils.RoleReporter;
import com.ralsatec.utils.ChannelNameResolver;
import com.ralsatec.utils.ChannelConstants;
import com.ralsatec.utils.ConfigUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayCompat {
    /**
     * These are the message what codes sent to the generateOrder handler. The obj is a Bundle for
     * success and a String message for each of the other three codes.
     */
    public static final int Order_State_Success = 0;
    public static final int Order_State_Failed = 1;
    public static final int Order_State_Cancel = 2;
    public static final int Order_State_Switch_Pay = 3;
    private static final String LOG_TAG = "frameLib.PayCompat";
    /**
     * Maps goods id to configured price. It is null until a fetch parses, and a successful parse
     * is the only thing that replaces it, so a failed refresh keeps the old table.
     */
    private static Map<String, OrderConfig> orderMap;
    /**
     * Set by pay and never cleared in this class, so generateOrder works on the last order passed
     * to pay.
     */
    private static OrderInfo cacheOrderInfo;
    private static RoleInfo cacheRoleInfo;

    public static void generateOrder(final Activity activity, final Handler handler) {
        // Requires an earlier pay call; without a cached order and role it sends
        // Order_State_Failed at once.
        if (cacheOrderInfo != null && cacheRoleInfo != null) {

            // Copied into locals for the listener, so a later pay call that changes the cache does
            // not alter this order's callbacks.
            final OrderInfo orderInfo = cacheOrderInfo;
            final RoleInfo roleInfo = cacheRoleInfo;
            IPayListener listener = new IPayListener() {
                @Override
                public void onSuccess(String productOrderSn, String order, String orderParams) {
                    try {
                        Bundle bundle = new Bundle();
                        /* 支付完成之后回调道具信息 */
                        bundle.putString("global.caller.prop_id", orderInfo.getGoodsId());
                        bundle.putString("global.caller.prop_name", orderInfo.getGoodsName());
                        bundle.putInt("global.caller.amount", (int) orderInfo.getAmount());
                        // The SDK order number goes into the bundle and onto the order only when
                        // present; otherwise the cporder key is absent.
                        if (!TextUtils.isEmpty(productOrderSn)) {
                            bundle.putString("global.caller.cporder", productOrderSn);
                            orderInfo.setSdkOrderId(productOrderSn);
                        }
                        if (!TextUtils.isEmpty(orderParams)) {
                            orderInfo.setExtraParams(orderParams);
                        }

                        Analytics.onPayResult(activity, orderInfo, "1", "success");

                        // When switch pay is on, the result is reported as Order_State_Switch_Pay
                        // after a toast. In that case both the BEFORE_CHANNEL_PAY plugin and the
                        // success message are skipped.
                        if (ChannelManager.getInstance().isSwitchPay()) {
                            ConfigUtils.showToast(activity, ChannelManager.getInstance().getSwitchPayConfig().getTip());
                            handler.obtainMessage(Order_State_Switch_Pay, "切换支付").sendToTarget();
                            return;
                        }
                        PluginUtils.getInstance().invokePlugin(PluginNode.BEFORE_CHANNEL_PAY,
                                activity, orderInfo, roleInfo, RalsaTec.getInstance().getUserInfo(),
                                productOrderSn, order, orderParams);
                        handler.obtainMessage(Order_State_Success, bundle).sendToTarget();

                    } catch (Exception ex) {
                        // An exception here is only printed, and the handler then gets no message
                        // for this order.
                        ErrorUtils.printExceptionInfo(ex);
                    }
                }

                @Override
                public void onFailed(String orderSn, String msg) {
                    Analytics.onPayResult(activity, orderInfo, "0", msg);
                    handler.obtainMessage(Order_State_Failed, msg).sendToTarget();
                }

                @Override
                public void onCancel(String orderSn) {
                    Analytics.onPayResult(activity, orderInfo, "0", "cancel");
                    handler.obtainMessage(Order_State_Cancel, "支付取消！").sendToTarget();
                }
            };
            // Channel pay params are passed on only when non-empty and not the text "null" in any
            // letter case; otherwise an empty string reaches HttpApi.pay.
            String payParams = "";
            if (getFactoryBase() != null &&
                    getFactoryBase().getPay() != null) {
                String rPayParams = getFactoryBase().getPay().getChannelPayParams();
                if (!TextUtils.isEmpty(rPayParams) && !rPayParams.equalsIgnoreCase("null")) {
                    payParams = rPayParams;
                }
            }
            RoleReporter.setRole(roleInfo);
            OrderCache.addOrder(orderInfo);

            Log.d(LOG_TAG, "do sdk pay");

            Analytics.onSdkPayStart(activity, orderInfo);
            HttpApi.getInstance().pay(activity, orderInfo, roleInfo, payParams, false, listener);
        } else {
            Log.d(LOG_TAG, "gen order null");
            String errMsg = "客户端下单异常！";
            handler.obtainMessage(Order_State_Failed, errMsg).sendToTarget();
        }
    }

    private static IFactoryBase getFactoryBase() {
        return ChannelManager.getInstance().getFactoryBase();
    }

    public static void getOrderListOnBackground(Context context) {
        // Runs only when the resolved channel ID equals the current MAINLAND_CHANNEL_ID, which is
        // 18 or 7 depending on the set applyChannelConfig last copied. Other channels load the
        // table in pay instead.
        if (ChannelNameResolver.getInstance().getChannelId() == ChannelConstants.MAINLAND_CHANNEL_ID) {
            Log.d(LOG_TAG, "get OList back");
            HttpApi.getInstance().getOrderList(context, new ICommonListener() {
                @Override
                public void onSuccess(int i, String msg) {
                    Map<String, OrderConfig> temp = parseOrderConfig(msg);
                    if (temp != null) {
                        orderMap = temp;
                    }
                }

                @Override
                public void onFailed(int i, String msg) {

                }
            }, false);
        }
    }

    /**
     * Goes to the pay listener registered on RalsaTec; with none registered, the failure is
     * dropped.
     */
    private static void notifyPayFailed(String orderId, String msg) {
        RalsaTec instance = RalsaTec.getInstance();
        IPayListener listener = instance.getPayListener();
        if (listener != null) {
            listener.onFailed(orderId, msg);
        }
    }

    /**
     * Expects an object with a "data" array of objects holding "g" (goods id) and "a" (price).
     * Example: {"data":[{"g":"p1","a":6},{"g":"p1","a":12.5}]} yields one entry, p1 at 12.5,
     * because a repeated id overwrites. Non-object elements are skipped. A missing array or
     * invalid JSON returns null, and an empty array returns an empty map.
     */
    private static Map<String, OrderConfig> parseOrderConfig(String orderList) {
        try {
            JSONObject dataJ = new JSONObject(orderList);
            JSONArray pArray = dataJ.optJSONArray("data");
            if (pArray != null) {
                Map<String, OrderConfig> map = new HashMap<>();
                for (int i = 0; i < pArray.length(); i++) {
                    JSONObject obj = pArray.optJSONObject(i);
                    if (obj != null) {
                        OrderConfig config = new OrderConfig(obj);
                        map.put(config.goodsId, config);
                    }
                }
                return map;
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return null;
    }

    /**
     * Caches the order and role for generateOrder first, then starts the channel pay, fetching the
     * table beforehand when it is not loaded. A fetch failure reports the cp order id and message
     * to the global pay listener.
     */
    public static void pay(final Activity activity, final OrderInfo orderInfo, final RoleInfo roleInfo) {
        try {
            Log.d(LOG_TAG, "do channel pay");
            cacheOrderInfo = orderInfo;
            cacheRoleInfo = roleInfo;
            if (orderMap == null) {
                HttpApi.getInstance().getOrderList(activity, new ICommonListener() {
                    // startPay runs even when the response does not parse; if the table is still
                    // null, it then reports the goods as not configured.
                    public void onOrderListLoaded(String msg, Activity activity, OrderInfo paramOrderInfo, RoleInfo paramRoleInfo) {
                        Map<String, OrderConfig> temp = parseOrderConfig(msg);
                        if (temp != null) {
                            orderMap = temp;
                        }
                        startPay(activity, paramOrderInfo, paramRoleInfo);
                    }

                    @Override
                    public void onSuccess(int i, String msg) {
                        // Moved to the UI thread, so parsing and the channel pay call both happen
                        // there.
                        ConfigUtils.runOnUiThread(() -> onOrderListLoaded(msg, activity, orderInfo, roleInfo));
                    }

                    @Override
                    public void onFailed(int i, String msg) {
                        notifyPayFailed(orderInfo.getCpOrderId(), msg);
                    }
                }, false);
            } else {
                startPay(activity, orderInfo, roleInfo);
            }
        } catch (Exception ex) {
            ErrorUtils.printExceptionInfo(ex);
        }
    }

    private static void startPay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        Log.d(LOG_TAG, "startPay");
        try {
            if (orderMap != null) {
                OrderConfig config = orderMap.get(orderInfo.getGoodsId());
                if (config != null) {
                    // The price is the configured amount times 100, truncated to int, so an amount
                    // of 12.5 sets 1250. A missing "a" gives NaN, which the int cast turns into 0.
                    orderInfo.setAmount((int) (config.amount * 100d));
                    Analytics.onChannelPayStart(activity, orderInfo);
                    // Relies on the factory and its pay object existing; otherwise the exception
                    // is printed and no failure reaches the pay listener.
                    getFactoryBase().getPay().pay(activity, orderInfo, roleInfo);
                    return;
                }
            }
            // Reached when the goods id is absent from the table or no table is loaded; the order
            // then ends in a failure report instead of a channel pay.
            String msg = "未在中台配置此商品";
            notifyPayFailed(orderInfo.getCpOrderId(), msg);
        } catch (Exception ex) {
            ErrorUtils.printExceptionInfo(ex);
        }
    }

    public static boolean supportDelayOrder(Activity activity) {
        // Returns whatever the channel SDK's extension call reports for code 20009 with this
        // activity.
        return getFactoryBase().getSdk().callExtendApi(activity, 20009);
    }

    /**
     * One priced goods entry from the order list; the constructor fills only goodsId and amount.
     */
    public static class OrderConfig {
        public String goodsId;
        public String goodsName;
        public String goodsDesc;
        public double amount;

        /**
         * A null object leaves goodsId null and amount 0.0.
         */
        public OrderConfig(JSONObject j) {
            if (j != null) {
                goodsId = j.optString("g");
                amount = j.optDouble("a");
            }
        }
    }
}
