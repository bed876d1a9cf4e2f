/*
 * Stand-in for the Unity engine's multi-window helper (com.unity3d.player), not the engine:
 * the engine keeps the window mode for its renderer, which is not here.
 */
package com.unity3d.player;

import android.app.Activity;

public class MultiWindowSupport {
    /**
     * Does nothing here; the activity is ignored.
     */
    public static void saveMultiWindowMode(Activity activity) {
    }
}
