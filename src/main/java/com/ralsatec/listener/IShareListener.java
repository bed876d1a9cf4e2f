/*
 * Share outcome callback; every case reports the int channel shared to.
 */
package com.ralsatec.listener;

public interface IShareListener {
    void onShareSucceed(int channel);

    void onShareFailed(int channel, String msg);

    void onShareCancel(int channel);
}
