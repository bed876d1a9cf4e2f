/*
 * Base of the framework's dialogs. It builds its views lazily and only once, inflates the subclass
 * layout under the bar, then runs the subclass hooks in a fixed order. Arguments set before the
 * first show are what readArguments sees, and the window size comes from isFullScreen,
 * useCustomSize and the layout size methods. dismiss always unregisters the dialog from
 * AgreementHelper; only when the dialog was showing does it also drop pending delayed tasks and
 * call onClose.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatec.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The framework's dialogs, shown through AgreementHelper: a frame with a title bar (back, title,
 * close) above the subclass's layout. On the first show it hands the arguments and the views to
 * the subclass's hooks getLayoutId, readArguments and initViews; on dismiss it calls onClose.
 */
public abstract class BaseDialog extends WindowDialog {
    /**
     * activity and hostActivity start equal; AgreementHelper.closeDialog compares hostActivity by
     * identity.
     */
    public Activity activity;
    public Activity hostActivity;
    public DisplayMetrics displayMetrics;
    /**
     * Set to the whole frame during build, so it is null before the first show.
     */
    public View maskView;
    /**
     * Empty until AgreementHelper hands over its builder's map, so getArgument works even on a
     * dialog shown without arguments.
     */
    private Map<String, Object> arguments = new HashMap<>();
    /**
     * Runs delayed tasks on the main thread; dismiss clears them so none fires after the dialog
     * closes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView titleView;
    private TextView backButton;
    private TextView closeButton;
    /**
     * Guards build, so a dialog shown again after a dismiss keeps its views and does not run the
     * hooks again.
     */
    private boolean built;

    public BaseDialog(Activity activity) {
        this(activity, ResUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    public BaseDialog(Activity activity, int themeId) {
        super(activity, themeId);
        this.activity = activity;
        this.hostActivity = activity;
        this.displayMetrics = activity.getResources().getDisplayMetrics();
    }

    void setArguments(Map<String, Object> arguments) {
        this.arguments = arguments;
    }

    /**
     * Zero inflates no layout, and the dialog then shows only the bar.
     */
    public int getLayoutId() {
        return 0;
    }

    /**
     * Called once from build; overrides should call super so that getArgument reads the same map.
     */
    public void readArguments(Map<String, Object> arguments) {
        this.arguments = arguments;
    }

    public Object getArgument(String key) {
        return arguments.get(key);
    }

    /**
     * Unchecked cast: a stored value whose type differs from def's fails as a ClassCastException
     * at the caller's assignment, not here; a missing or null value falls back to def.
     */
    @SuppressWarnings("unchecked")
    public <T> T getArgument(String key, T def) {
        Object value = arguments.get(key);
        return value == null ? def : (T) value;
    }

    /**
     * Runs after the content view is set and the arguments are read, so findViewById already finds
     * the subclass's views here.
     */
    public void initViews() {
    }

    /**
     * Consulted only when isFullScreen answers false.
     */
    public boolean useCustomSize() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    /**
     * True makes build call setCancelable(false) after the arguments have been applied.
     */
    public boolean isBlocking() {
        return false;
    }

    /** Nine tenths of the shorter screen side. */
    public int getLayoutWidth() {
        // Example: on a 1080 by 2340 screen the shorter side is 1080, giving 972 pixels; integer
        // division rounds down.
        return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) * 9 / 10;
    }

    public int getLayoutHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 12 dp at density 2.75 gives 33.0
     * plus 0.5, which is 33.
     */
    public int dp2px(float dp) {
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    public boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Writes into the bar's title view; before the first show there is no view, so the title is
     * dropped, not stored.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    /**
     * Needs the views from build, so a call before the first show throws a NullPointerException;
     * INVISIBLE keeps the button's space so the title stays centred.
     */
    public void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBackButtonVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void dismissDialog() {
        dismiss();
    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tasks posted here are removed by dismiss, but a task posted after dismiss still runs.
     */
    public void runDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void applyMaskBackground() {
    }

    /**
     * Full screen wins over a custom size; with neither, the window keeps the size its theme gives
     * it.
     */
    public void applyWindowLayout() {
        if (isFullScreen()) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (useCustomSize()) {
            getWindow().setLayout(getLayoutWidth(), getLayoutHeight());
        }
    }

    public void onClose() {
    }

    @Override
    public void show() {
        if (!built) {
            built = true;
            build();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Read before super.dismiss clears the showing state, so onClose runs once per real close
        // even if dismiss is called again.
        boolean showing = isShowing();
        super.dismiss();
        // Removed even when not showing, so a dialog that never appeared also leaves
        // AgreementHelper's list.
        AgreementHelper.forget(this);
        if (showing) {
            handler.removeCallbacksAndMessages(null);
            onClose();
        }
    }

    private void build() {
        LinearLayout frame = new LinearLayout(activity);
        frame.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = barButton("‹");
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        closeButton = barButton("×");
        bar.addView(backButton);
        // Zero width with weight 1 gives the title all the space between the two buttons.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(closeButton);
        frame.addView(bar);
        if (getLayoutId() != 0) {
            // Passing frame as the root attaches the inflated layout below the bar.
            View.inflate(activity, getLayoutId(), frame);
        }
        maskView = frame;
        setContentView(frame);
        // Arguments are read before the bar's visibility is set and before initViews, which may
        // use the fields set here.
        readArguments(arguments);
        // Only Boolean TRUE shows the button; a missing key or any other value hides it.
        setBackButtonVisible(Boolean.TRUE.equals(arguments.get("key_show_back")));
        setCloseVisible(Boolean.TRUE.equals(arguments.get("key_show_close")));
        if (isBlocking()) {
            setCancelable(false);
        }
        initViews();
        applyWindowLayout();
        applyMaskBackground();
    }

    private TextView barButton(String text) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextSize(22);
        button.setTextColor(Color.DKGRAY);
        button.setPadding(dp2px(12), 0, dp2px(12), 0);
        // Both bar buttons simply dismiss the dialog.
        button.setOnClickListener(v -> dismissDialog());
        return button;
    }
}
