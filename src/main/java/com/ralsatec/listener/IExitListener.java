/*
 * Exit result: success, or failure with a reason message.
 */
package com.ralsatec.listener;

public interface IExitListener {
    void onSuccess();

    void onFailed(String msg);
}
