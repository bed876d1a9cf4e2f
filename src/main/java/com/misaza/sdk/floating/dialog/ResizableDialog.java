/*
 * Sizes a dialog window from the display metrics. The constructors hide the soft keyboard and set
 * the full-screen window flag. show() applies a width and height that are computed once and
 * cached: landscape uses the full cached width, portrait 85% of it, both with the cached height.
 */
package com.misaza.sdk.floating.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ResizableDialog extends Dialog {
    /**
     * Above 480 dpi the base size shrinks by 480/densityDpi. Lower densities keep a factor of 1.
     */
    private static final float REFERENCE_DPI = 480;
    private static final float MIN_WIDTH_DP = 360;
    private static final float MIN_HEIGHT_DP = 255;
    public static final float SCREEN_WIDTH_RATIO = 0.85f;
    /**
     * Static, so the first computation is shared by every dialog in the process and is not
     * recomputed after rotation.
     */
    private static int cachedHeight;
    private static int cachedWidth;
    protected final DisplayMetrics metrics;
    protected Context context;

    public ResizableDialog(Context context) {
        super(context);
        this.context = context;
        metrics = context.getResources().getDisplayMetrics();
        applyWindowFlags();
    }

    public ResizableDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        metrics = context.getResources().getDisplayMetrics();
        applyWindowFlags();
    }

    public ResizableDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        metrics = context.getResources().getDisplayMetrics();
        applyWindowFlags();
    }

    private void applyWindowFlags() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * BaseFloatDialog overrides this, and the size methods below reach that override through
     * dynamic dispatch.
     */
    protected int dp(float dp) {
        return (int) (dp * metrics.density);
    }

    /**
     * At 3 px per dp on a 1080x2340 screen: 1080*0.8 = 864, the min with dp(255) = 765 gives 765,
     * and the floor keeps 765. The result is dp(255), lowered only by the cap at the smaller side.
     */
    public int getDialogHeight() {
        if (cachedHeight > 0) return cachedHeight;
        float densityScale = REFERENCE_DPI / metrics.densityDpi;
        if (densityScale > 1) densityScale = 1;
        int smallestDimension = Math.min(metrics.widthPixels, metrics.heightPixels);
        cachedHeight = (int) (smallestDimension * densityScale * 0.8);
        cachedHeight = Math.min(cachedHeight, dp(MIN_HEIGHT_DP));
        if (cachedHeight < dp(MIN_HEIGHT_DP)) {
            cachedHeight = dp(MIN_HEIGHT_DP);
        }
        if (cachedHeight > smallestDimension) {
            cachedHeight = smallestDimension;
        }
        return cachedHeight;
    }

    /**
     * At 3 px per dp on a 1080x2340 screen: 1080*0.9 = 972, the min with 1080 keeps 972, which is
     * under 1080 and so becomes (int)(1080*1.1) = 1188, and the cap at the smaller side gives
     * 1080.
     */
    public int getDialogWidth() {
        if (cachedWidth > 0) return cachedWidth;
        float densityScale = REFERENCE_DPI / metrics.densityDpi;
        if (densityScale > 1) densityScale = 1;
        int smallestDimension = Math.min(metrics.widthPixels, metrics.heightPixels);
        cachedWidth = (int) (smallestDimension * densityScale * 0.9);
        cachedWidth = Math.min(cachedWidth, dp(MIN_WIDTH_DP));
        if (cachedWidth < dp(MIN_WIDTH_DP)) {
            cachedWidth = (int) (dp(MIN_WIDTH_DP) * 1.1f);
        }
        if (cachedWidth > smallestDimension) {
            cachedWidth = smallestDimension;
        }
        return cachedWidth;
    }

    @Override
    public void show() {
        super.show();
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setLayout(getDialogWidth(), getDialogHeight());
        } else {
            getWindow().setLayout((int) (getDialogWidth() * SCREEN_WIDTH_RATIO), getDialogHeight());
        }
    }
}
