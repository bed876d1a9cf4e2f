/*
 * Window helpers that hide the system bars and control focus around showing a dialog.
 */
package com.ralsatec.utils;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Keeps the game full screen while the framework's dialogs show: a dialog's window is shown
 * unfocusable, takes the immersive system UI, and only then takes focus.
 */
public class DisplayUtils {
    /**
     * Sticky immersive flags: bars hidden, content laid out behind them, and a swipe shows them
     * only briefly.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void initWindow(Window window) {
        // Every helper does nothing for a null window.
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void refreshSystemUi(Window window) {
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(IMMERSIVE);
        }
    }

    public static void beforeShow(Window window) {
        if (window != null) {
            // Unfocusable while shown, so the new window does not take focus from the game and
            // bring the bars back.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public static void afterShow(Window window) {
        if (window != null) {
            // Clearing the flag lets the dialog take input again; pair each beforeShow with an
            // afterShow.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
