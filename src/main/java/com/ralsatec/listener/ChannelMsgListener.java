/*
 * A forwarding proxy for IChannelMsgListener whose equality and hash follow the identity of the
 * listener it wraps.
 */
package com.ralsatec.listener;

/**
 * Hands results on to the wrapped listener; equal to any proxy of the same listener, so a listener
 * added twice is found once.
 */
public class ChannelMsgListener implements IChannelMsgListener {
    private final IChannelMsgListener listener;

    public ChannelMsgListener(IChannelMsgListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChannelMsg(String msg) {
        listener.onChannelMsg(msg);
    }

    @Override
    public boolean equals(Object other) {
        // Reference comparison of the wrapped listeners, so proxies of two distinct listeners that
        // are equal by their own equals stay distinct.
        return other instanceof ChannelMsgListener && ((ChannelMsgListener) other).listener == listener;
    }

    @Override
    public int hashCode() {
        // The identity hash agrees with the reference test above, so equal proxies fall in the
        // same hash bucket.
        return System.identityHashCode(listener);
    }
}
