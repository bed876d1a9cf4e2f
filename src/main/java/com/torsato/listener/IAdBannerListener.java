/*
 * Callbacks for a banner ad: shown with its ad unit id, failed with a message, clicked, or closed.
 */
package com.torsato.listener;

public interface IAdBannerListener {
    void onShowSuccess(String adUnitId);

    void onShowFailed(String msg);

    void onClicked();

    void onClosed();
}
