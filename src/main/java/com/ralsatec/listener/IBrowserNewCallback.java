/*
 * Like IBrowserCallback, plus a close notice carrying the page's web id.
 */
package com.ralsatec.listener;

public interface IBrowserNewCallback {
    void onSuccess(String data);

    void onFailed(String code, String msg);

    void onClosed(String webId);
}
