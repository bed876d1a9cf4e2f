/*
 * Keeps a process-wide paying flag and relays a server check of an order's payment result to the
 * caller's listener.
 */
package com.ralsatec.channel.uc.utils;

import android.app.Activity;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.ISinglePayListener;

public class PayUtils {

    /**
     * Static and unsynchronized; it changes only through setPaying, and the code here never sets
     * it.
     */
    private static boolean paying = false;//用于标记当前是否在执行支付流程，true为正在支付流程，false为不是支付流程
    public static boolean isPaying() {
        return paying;
    }

    public static void setPaying(boolean paying) {
        PayUtils.paying = paying;
    }

    /**
     * Runs HttpApi.multipleCheckPayResult with the order's sdk and cp ids and the fixed arguments
     * 5000 and 1000. Success passes through unchanged, while failure always reaches the listener
     * with error code 0 in place of the received code. A null order fails at once with empty ids
     * and code 0.
     */
    public static void checkPayResult(Activity act, OrderInfo orderInfo, final ISinglePayListener listener) {
        if (orderInfo != null) {
            String sdkOrderId = orderInfo.getSdkOrderId();
            String cpOrderId = orderInfo.getCpOrderId();
            HttpApi.getInstance().multipleCheckPayResult(act, sdkOrderId, cpOrderId, 5000, 1000, new ISinglePayListener() {
                @Override
                public void onSuccess(String sdkOrderId, String cpOrderId, String payCode) {
                    listener.onSuccess(sdkOrderId, cpOrderId, payCode);
                }

                @Override
                public void onFailed(String sdkOrderId, String cpOrderId, int errorCode) {
                    listener.onFailed(sdkOrderId, cpOrderId, 0);
                }
            });
        } else {
            listener.onFailed("", "", 0);
        }
    }
}
