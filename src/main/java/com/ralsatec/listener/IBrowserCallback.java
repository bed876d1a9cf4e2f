/*
 * Browser result: success with data, or failure with code and message.
 */
package com.ralsatec.listener;

public interface IBrowserCallback {
    void onSuccess(String data);

    void onFailed(String code, String msg);
}
