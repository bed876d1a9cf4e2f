/*
 * Base for dialogs that return true from both useCustomSize and isFullScreen; subclasses supply
 * the layout and the views.
 */
package com.ralsatec.dialog;

import android.app.Activity;

/**
 * 全屏 Dialog 基类
 */
public abstract class FullScreenDialog extends BaseDialog {

    public FullScreenDialog(Activity activity) {
        super(activity);
    }

    public FullScreenDialog(Activity activity, int themeId) {
        super(activity, themeId);
    }

    @Override
    public boolean useCustomSize() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
