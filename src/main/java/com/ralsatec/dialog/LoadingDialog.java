/*
 * A spinning-icon loading dialog. Construction inflates the layout, finds the message text and
 * icon, and fills in the text. show posts a task that starts an endless rotation of the icon after
 * a short delay, and dismiss clears the animation and drops that task if it has not run yet. The
 * handler and spinRunnable are the shared state that links show to dismiss.
 */
package com.ralsatec.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.utils.ResUtils;

public class LoadingDialog extends BaseDialog2 {
    public Context context;
    public ImageView loadingIcon;
    public TextView messageView;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * dialog, so spinRunnable runs on that thread.
     */
    public final Handler handler = new Handler();
    public final Runnable spinRunnable = new Runnable() {
        @Override
        public void run() {
            startSpin();
        }
    };

    public void startSpin() {
        // The pivot is at 0.5 of the view's own width and height, so the icon turns about its
        // centre. It makes one full turn every 2000 ms at constant (linear) speed and restarts
        // forever until clearAnimation.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0,
                360,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // If the layout has no view with that id, the icon is null and nothing spins.
        if (loadingIcon != null) {
            loadingIcon.startAnimation(rotateAnimation);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        stopSpin();
        // stopSpin handles a spin that has already started. Removing the callback covers a dismiss
        // within 300 ms of show, which would otherwise start the spin after the dialog closed.
        handler.removeCallbacks(spinRunnable);
    }

    @Override
    public void setTitle(CharSequence title) {
        // This follows the same rule as initView: a non-empty title is shown, and a null or empty
        // one falls back to the default loading string. The fallback branch does not change
        // visibility.
        if (!TextUtils.isEmpty(title)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(title);
        } else {
            messageView.setText(ResUtils.getString(context, "hu_text_new_loading"));
        }
    }

    @Override
    public void show() {
        super.show();
        handler.postDelayed(spinRunnable, 300L);
    }

    public final void stopSpin() {
        if (loadingIcon != null) {
            loadingIcon.clearAnimation();
        }
    }

    public LoadingDialog(Context context) {
        // Only this constructor passes the loading style. The titled constructor uses the base
        // class's default theme.
        super(context, ResUtils.getStyleId(context, "loading_dialog_hu"));
        initView(context, null);
    }

    public LoadingDialog(Context context, CharSequence title) {
        super(context);
        initView(context, title);
    }

    public final void initView(Context context, CharSequence title) {
        this.context = context;
        // Android only accepts requestFeature before setContentView, so this order must stay.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the inflated layout visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(ResUtils.getLayoutId(context, "hu_rotate_dialog"));
        setCanceledOnTouchOutside(false);
        messageView = findViewById(ResUtils.getId(context, "txtContent"));
        loadingIcon = findViewById(ResUtils.getId(context, "iv_loading_hu"));
        if (!TextUtils.isEmpty(title)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(title);
        } else {
            messageView.setText(ResUtils.getString(context, "hu_text_new_loading"));
        }
    }
}
