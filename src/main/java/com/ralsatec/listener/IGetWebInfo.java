/*
 * Web info result: JSON text on success, code and message on failure.
 */
package com.ralsatec.listener;

public interface IGetWebInfo {
    void onSuccess(String json);

    void onFailed(int code, String msg);
}
