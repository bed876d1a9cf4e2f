/*
 * Shows the data URI of an activity's launch intent as a long toast, or "URL: null" when there is
 * none.
 */
package com.mirevia.data.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

public class HeroBDCURLEnable {

    /**
     * The work is posted with runOnUiThread because Toast needs a thread with a Looper. Any
     * exception inside the runnable is caught there and not rethrown.
     */
    public static void init(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    handleIntent(activity.getIntent(), activity);
                    // Passes back the same intent object that getIntent returned, after
                    // handleIntent has read it.
                    activity.setIntent(activity.getIntent());
                } catch (Exception e) {
                    e.toString();
                }
            }
        });
    }

    public static void handleIntent(Intent intent, Activity activity) {
        try {
            // Both the intent and its data are checked, since getData() is null for intents
            // started without a URI.
            if (null != intent && null != intent.getData()) {
                Toast.makeText(activity, "URL: " + intent.getData().toString(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, "URL: null", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
