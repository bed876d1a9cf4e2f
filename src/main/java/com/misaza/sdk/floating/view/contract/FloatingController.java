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

    void remove();

    /**
     * True once the dialog is finished.
     */
    boolean isShowing2();

    void onPause();

    void dismiss2();

    void destroy();

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void setTouchable(boolean touchable);

    View getFloatView();

    View getContentView();

    default void release() {
    }
}
