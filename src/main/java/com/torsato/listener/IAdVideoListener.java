/*
 * Callbacks for a video ad: played to the end, failed with a message, clicked, or closed.
 */
package com.torsato.listener;

public interface IAdVideoListener {
    void onPlayComplete();

    void onPlayFailed(String msg);

    void onClicked();

    void onClosed();
}
