/*
 * Small working replacement for androidx.core's ActivityCompat (the library ships as an AAR
 * that the build can't use): asks for permissions through the platform call.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls the platform method directly, with no fallback below API 23, which androidx's
        // ActivityCompat has.
        activity.requestPermissions(permissions, requestCode);
    }
}
