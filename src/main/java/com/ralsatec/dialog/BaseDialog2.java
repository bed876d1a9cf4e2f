/*
 * Thin Dialog subclass that only passes a context and an optional theme on to android.app.Dialog.
 */
package com.ralsatec.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain dialog (no frame, no arguments) for LoadingDialog.
 */
public class BaseDialog2 extends Dialog {

    public BaseDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog2(Context context) {
        super(context);
    }
}
