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
 * the subclass's hooks, whichever names it uses: getLayoutId/getLayoutResId, readArguments/
 * applyArguments/applyParams, initViews/initContentViews; on dismiss it calls onClose, onDismissed,
 * release and onRelease.
 */
public abstract class BaseDialog extends WindowDialog {
    public Activity activity;
    public Activity hostActivity;
    public Activity context;
    public DisplayMetrics displayMetrics;
    public View maskView;
    private Map<String, Object> arguments = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView titleView;
    private TextView backButton;
    private TextView closeButton;
    private boolean built;

    public BaseDialog(Activity activity) {
        this(activity, ResUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    public BaseDialog(Activity activity, int themeId) {
        super(activity, themeId);
        this.activity = activity;
        this.hostActivity = activity;
        this.context = activity;
        this.displayMetrics = activity.getResources().getDisplayMetrics();
    }

    void setArguments(Map<String, Object> arguments) {
        this.arguments = arguments;
    }

    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    public void readArguments(Map<String, Object> arguments) {
        this.arguments = arguments;
    }

    public void applyArguments(Map<String, Object> arguments) {
        this.arguments = arguments;
    }

    public void applyParams(Map<String, Object> params) {
        this.arguments = params;
    }

    public Object getArgument(String key) {
        return arguments.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getArgument(String key, T def) {
        Object value = arguments.get(key);
        return value == null ? def : (T) value;
    }

    public Object getArg(String key) {
        return getArgument(key);
    }

    public <T> T getArgOr(String key, T def) {
        return getArgument(key, def);
    }

    public void initViews() {
    }

    public void initContentViews() {
    }

    public boolean useCustomSize() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isBlocking() {
        return false;
    }

    /** Nine tenths of the shorter screen side. */
    public int getLayoutWidth() {
        return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) * 9 / 10;
    }

    public int getLayoutHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int dp2px(float dp) {
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    public boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setTouchOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCloseButtonVisible(boolean visible) {
        setCloseVisible(visible);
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

    public void runDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void applyMaskBackground() {
    }

    public void applyWindowLayout() {
        if (isFullScreen()) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (useCustomSize()) {
            getWindow().setLayout(getLayoutWidth(), getLayoutHeight());
        }
    }

    public void onAfterShow() {
    }

    public void onClose() {
    }

    public void onDismissed() {
    }

    public void release() {
    }

    public void onRelease() {
    }

    @Override
    public void show() {
        if (!built) {
            built = true;
            build();
        }
        super.show();
        onAfterShow();
    }

    @Override
    public void dismiss() {
        boolean showing = isShowing();
        super.dismiss();
        AgreementHelper.forget(this);
        if (showing) {
            handler.removeCallbacksAndMessages(null);
            onClose();
            onDismissed();
            release();
            onRelease();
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
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(closeButton);
        frame.addView(bar);
        if (getLayoutId() != 0) {
            View.inflate(activity, getLayoutId(), frame);
        }
        maskView = frame;
        setContentView(frame);
        readArguments(arguments);
        applyArguments(arguments);
        applyParams(arguments);
        setBackButtonVisible(Boolean.TRUE.equals(arguments.get("key_show_back")));
        setCloseVisible(Boolean.TRUE.equals(arguments.get("key_show_close")));
        if (isBlocking()) {
            setCancelable(false);
        }
        initViews();
        initContentViews();
        applyWindowLayout();
        applyMaskBackground();
    }

    private TextView barButton(String text) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextSize(22);
        button.setTextColor(Color.DKGRAY);
        button.setPadding(dp2px(12), 0, dp2px(12), 0);
        button.setOnClickListener(v -> dismissDialog());
        return button;
    }
}
