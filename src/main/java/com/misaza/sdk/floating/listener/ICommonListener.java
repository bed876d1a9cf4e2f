/*
 * Callback pair that hands over raw JSON text on success, or a code with a message.
 */
package com.misaza.sdk.floating.listener;

public interface ICommonListener {
    void onSuccess(String json);

    void onFail(int code, String msg);
}
