/*
 * Callback told of entrance changes and of messages by event type.
 */
package com.ralsatec.listener;

public interface IEventListener {
    void onEntranceChange();

    void onReceiveMessage(String eventType);
}
