/*
 * Callback fired when the player agrees to the protocols.
 */
package com.ralsatec.listener;

public interface IProtocolListener {
    void onAgree();
}
