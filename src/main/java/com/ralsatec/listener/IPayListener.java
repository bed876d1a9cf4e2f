/*
 * Pay result keyed by the game's order id; success also carries the SDK order id and extras.
 */
package com.ralsatec.listener;

public interface IPayListener {
    void onSuccess(String sdkOrderId, String cpOrderId, String extraParams);

    void onFailed(String cpOrderId, String msg);

    void onCancel(String cpOrderId);
}
