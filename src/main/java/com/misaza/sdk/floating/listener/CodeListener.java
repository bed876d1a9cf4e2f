/*
 * Callback pair: an int result, or a failure code with a message.
 */
package com.misaza.sdk.floating.listener;

public interface CodeListener {
    void onCodeResult(int result);

    void onFail(int code, String msg);
}
