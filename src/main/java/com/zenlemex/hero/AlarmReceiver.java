/*
 * Passes every broadcast it receives to the live UnityPlayerActivity.
 */
package com.zenlemex.hero;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the "ELITOR_CLOCK" alarms that SetAlarm and SetRepeatAlarm set and hands each to the
 * running game's onBroadCast, which posts the notification.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // With no activity instance the broadcast is ignored, so nothing is posted for that alarm.
        if (UnityPlayerActivity.Instance != null) {
            UnityPlayerActivity.Instance.onBroadCast(intent);
        }
    }
}
