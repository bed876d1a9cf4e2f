/*
 * Posts the callback to the activity's UI thread and passes the activity to it as the result.
 */
package org.cyritra.bloc.utils;

import android.app.Activity;

import org.cyritra.bloc.interfaces.CallBack;

/** Runs work for an activity on its UI thread while the activity is still alive. */
public class ActivityHelper {
    @SuppressWarnings("unchecked")
    public static void execute(final Activity activity, final CallBack callback) {
        activity.runOnUiThread(() -> {
            // Checked when the task runs, not when it is posted, so an activity that starts
            // finishing in between is skipped.
            if (callback != null && !activity.isFinishing()) {
                callback.onCall(activity);
            }
        });
    }
}
