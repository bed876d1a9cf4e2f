package com.ralsatec.browser;

/**
 * What the browser's toolbar asks of its window: share the page (onReset) and close.
 */
public interface WindowListener {
    void onReset();

    void onClose();
}
