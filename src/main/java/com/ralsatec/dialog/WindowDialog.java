/*
 * Dialog that hands its window to DisplayUtils for system UI handling. The window is set up in
 * every constructor, refreshed whenever it regains focus, and wrapped around show: beforeShow runs
 * before the base show, then refreshSystemUi and afterShow run after it.
 */
package com.ralsatec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralsatec.utils.DisplayUtils;

public class WindowDialog extends Dialog {

    public WindowDialog(Context context) {
        super(context);
        DisplayUtils.initWindow(getWindow());
    }

    /**
     * Each constructor calls initWindow, so that show's system UI steps find the window set up.
     */
    public WindowDialog(Context context, int themeResId) {
        super(context, themeResId);
        DisplayUtils.initWindow(getWindow());
    }

    public WindowDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        DisplayUtils.initWindow(getWindow());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus triggers a refresh; losing focus leaves the window unchanged.
        if (hasFocus) {
            DisplayUtils.refreshSystemUi(getWindow());
        }
    }

    @Override
    public void show() {
        DisplayUtils.beforeShow(getWindow());
        super.show();
        DisplayUtils.refreshSystemUi(getWindow());
        DisplayUtils.afterShow(getWindow());
    }
}
