/*
 * Two no-argument callbacks, one for opening and one for closing.
 */
package com.misaza.sdk.floating.listener;

public interface ToggleListener {
    void onOpen();

    void onClose();
}
