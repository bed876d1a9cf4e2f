/*
 * General result callback: success or failure, each with int code and message.
 */
package com.ralsatec.listener;

public interface ICommonListener {
    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
