/*
 * Declares two argument-less void callbacks, so an implementation gets no page state through them.
 */
package com.ralsatec.browser;

/**
 * What the browser's toolbar asks of its window: share the page and close.
 */
public interface WindowListener {
    void onShare();

    void onClose();
}
