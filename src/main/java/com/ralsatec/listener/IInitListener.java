/*
 * Init result: success, or failure with a message; TorsaTo wraps it.
 */
package com.ralsatec.listener;

public interface IInitListener {
    void onSuccess();

    void onFailed(String msg);
}
