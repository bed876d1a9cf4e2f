/*
 * Reports a payment by the game's order id: success with trade number and amount, failure, or
 * cancel.
 */
package com.torsato.listener;

public interface IPayListener {
    void onSuccess(String cpOrderId, String tradeSn, String amount);

    void onFailed(String cpOrderId, String msg);

    void onCancel(String cpOrderId);
}
