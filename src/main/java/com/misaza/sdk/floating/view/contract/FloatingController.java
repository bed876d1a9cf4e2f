/*
 * Declares what a floating dialog must answer: showing, hiding and resuming it, a finished flag
 * that is read and set, teardown, the host activity's configuration, result and new-intent events,
 * and its two views.
 */
package com.misaza.sdk.floating.view.contract;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

/**
 * A floating dialog as DialogManager keeps it in its per-activity stack.
 */
public interface FloatingController {
    void show();

    void hideDialog();

    void resume();

    /**
     * True once the dialog is finished.
     */
    boolean isFinished();

    void finish();

    void onHidden();

    void destroy();

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void setFinished(boolean finished);

    View getFloatView();

    View getContentView();

    /**
     * A no-op unless an implementation overrides it.
     */
    default void release() {
    }
}
