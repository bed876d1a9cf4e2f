/*
 * Callback receiving an OAID result as a string.
 */
package com.ralsatec.listener;

public interface IOaidListener {
    void onOaidResult(String oaid);
}
