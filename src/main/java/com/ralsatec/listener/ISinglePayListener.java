/*
 * Pay result with SDK and game order ids, plus pay code or int error code.
 */
package com.ralsatec.listener;

public interface ISinglePayListener {
    void onSuccess(String sdkOrderId, String cpOrderId, String payCode);

    void onFailed(String sdkOrderId, String cpOrderId, int errorCode);
}
