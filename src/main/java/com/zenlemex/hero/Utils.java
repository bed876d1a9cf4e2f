/*
 * Puts an activity's window into immersive full-screen mode by setting system UI flags on its
 * decor view.
 */
package com.zenlemex.hero;

import android.app.Activity;
import android.view.View;

public class Utils {
    /**
     * Hides the status and navigation bars and lays the content out under them. Sticky, so a
     * swipe shows the bars only for a moment; the activity applies it again when it regains focus.
     */
    public static void fullScreen(Activity activity) {
        // The LAYOUT_* flags size the content as if the bars were already hidden, so it doesn't
        // shift when the bars briefly reappear.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
