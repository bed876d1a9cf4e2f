/*
 * Callbacks that YxIMManager fires for the auth result, the socket login reply, logout and
 * connection loss.
 */
package com.landevik.callback;

public interface LoginCallback {

    public void onInit(boolean success,String code,String error);

    public void onLogin(boolean success,String code, String error);

    public void onLogout();

    public void onUnexpectedError();
}
