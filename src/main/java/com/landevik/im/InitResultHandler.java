/*
 * Receives the outcome of the auth request that YxIMManager.init sends. On success it copies the
 * IM server ip, port and token into the manager, then reports to the login callback. login()
 * checks these stored values and LoginTask connects with them, so init must succeed before login
 * can do anything.
 */
package com.landevik.im;

import com.landevik.callback.ResultCallback;
import com.landevik.model.InitResult;
import com.landevik.util.NetLog;

class InitResultHandler implements ResultCallback {
    final YxIMManager manager;

    InitResultHandler(YxIMManager manager) {
        this.manager = manager;
    }

    public void onInitResult(InitResult result) {
        NetLog.log("Init status=" + (result != null && result.isSuccess()));
        // The values are stored even when no callback is registered, so login() still works
        // without one.
        if (result != null && result.isSuccess()) {
            this.manager.ip = result.ip;
            this.manager.port = result.port;
            this.manager.loginToken = result.token;
            if (this.manager.loginCallback == null) {
                return;
            }
            this.manager.loginCallback.onInit(result.isSuccess(), String.valueOf(result.getCode()), result.getMessage());
        } else {
            if (this.manager.loginCallback == null) {
                return;
            }
            // A null result means the auth server gave no answer.
            this.manager.loginCallback.onInit(false, result == null ? "-1" : String.valueOf(result.getCode()), result == null ? "Auth request fail" : result.getMessage());
        }
    }

    @Override
    public void onResult(Object result) {
        // Expects an InitResult; any other type fails the cast with a ClassCastException.
        onInitResult((InitResult) result);
    }
}
