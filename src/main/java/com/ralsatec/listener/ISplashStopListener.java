/*
 * Callback told when the splash stops.
 */
package com.ralsatec.listener;

public interface ISplashStopListener {
    void onStop();
}
