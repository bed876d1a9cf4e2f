/*
 * A forwarding proxy for IOaidListener; two proxies match when they wrap the very same listener
 * object.
 */
package com.ralsatec.listener;

/**
 * Hands results on to the wrapped listener; equal to any proxy of the same listener, so a listener
 * added twice is found once.
 */
public class OaidListener implements IOaidListener {
    private final IOaidListener listener;

    public OaidListener(IOaidListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOaidResult(String oaid) {
        listener.onOaidResult(oaid);
    }

    @Override
    public boolean equals(Object other) {
        // The wrapped listener's own equals is never consulted; only the reference counts.
        return other instanceof OaidListener && ((OaidListener) other).listener == listener;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: one listener gives every proxy of it the same identity hash.
        return System.identityHashCode(listener);
    }
}
