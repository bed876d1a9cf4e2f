/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), not the engine:
 * a plain view that takes the activity's lifecycle calls, and UnitySendMessage, which prints
 * each message to Unity as "Object.Method(payload)" and records it for tests.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<>());

    /**
     * The lifecycle listener is never called here.
     */
    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String payload) {
        String message = gameObject + "." + method + "(" + payload + ")";
        System.out.println(message);
        MESSAGES.add(message);
    }

    /** The messages sent to Unity so far, oldest first, each as "Object.Method(payload)". */
    public static List<String> messages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }

    /**
     * From here down every call is empty or answers false, while Unity's player hands these
     * intent, lifecycle, window and input events to the engine.
     */
    public void newIntent(Intent intent) {
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    public boolean injectEvent(MotionEvent event) {
        return false;
    }
}
