/*
 * Builds a floating dialog that cannot be cancelled, whose window holds a rounded root layout, a
 * toolbar slot and a content frame. DialogManager creates a subclass through its public
 * single-Activity constructor, then calls setParams, initDialog and show in that order. initDialog
 * inflates the toolbar, applies the back, close and title options that setParams read, inserts the
 * subclass's getLayoutId() view and calls setupContent. The toolbar's back and close buttons hand
 * control to DialogManager's per-activity stack, and finish sets the flag that tells the manager
 * to drop this dialog. A per-instance Handler carries delayed work, including the manager's
 * replace-mode teardown of the previous dialog.
 */
package com.misaza.sdk.floating.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misaza.sdk.floating.core.AppUtils;
import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.view.contract.FloatingController;

import java.util.Map;

public abstract class BaseFloatDialog extends ResizableDialog implements FloatingController, View.OnClickListener {
    /**
     * Options from setParams. While this is null, every getParamOr call returns its default.
     */
    private Map<String, Object> params;
    protected Activity activity;
    /**
     * Cleared on the first fade-in, so show() animates a dialog at most once however often it is
     * shown again.
     */
    private boolean firstShow = true;
    protected BaseFloatDialog instance;
    protected LinearLayout rootLayout;
    protected FrameLayout contentFrame;
    protected RelativeLayout toolbar;
    protected ImageView backButton;
    protected TextView titleView;
    protected ImageView closeButton;
    /**
     * Backs isFinished(). Once it is true, DialogManager treats the dialog as finished and drops
     * it from the activity's stack. Only finish and setFinished set it.
     */
    private boolean finished = false;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the dialog. post, postDelayed and removeTask all go through it, and
     * DialogManager's replace mode schedules the old dialog's destruction here.
     */
    protected Handler handler = new Handler();
    /**
     * These three are read from params in setParams and applied once in initDialog. With null
     * params they become true, true and an empty title.
     */
    private boolean showBack;
    private boolean showClose;
    private String dialogTitle;
    private boolean fullScreen;

    public BaseFloatDialog(Activity activity) {
        this(activity, ResourceUtil.getStyleId(activity, "UFloatDialogStyle"));
    }

    public BaseFloatDialog(Activity activity, int style) {
        super(activity, style);
        initWindow(activity);
    }

    private void initWindow(Activity activity) {
        instance = this;
        this.activity = activity;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Calls the superclass setter because this class's own setContentView writes into
        // contentFrame, which stays null until initDialog runs.
        super.setContentView(ResourceUtil.getLayoutId(activity, "u_float_dialog_base_toolbar"));
    }

    /**
     * The toolbar layout must contain all four ids. A missing back or close button makes
     * setOnClickListener throw on null.
     */
    private void bindToolbar(View view) {
        toolbar = view.findViewById(ResourceUtil.getViewId(activity, "u_float_toolbar"));
        backButton = view.findViewById(ResourceUtil.getViewId(activity, "u_float_toolbar_back"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        titleView = view.findViewById(ResourceUtil.getViewId(activity, "u_float_toolbar_title"));
        closeButton = view.findViewById(ResourceUtil.getViewId(activity, "u_float_toolbar_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });
    }

    @Override
    public int dp(float v) {
        // Overrides ResizableDialog.dp, so the window sizing there also converts through
        // AppUtils.dpToPx for these dialogs.
        return AppUtils.dpToPx(activity, v);
    }

    /**
     * Reads the tag stored under the view's own id, not the plain tag. The value is turned into
     * text and parsed, so an Integer 5 or the string "5" both give 5. A missing tag gives 0, and
     * text such as "abc" gives 0 after the parse failure is printed.
     */
    public int getTagValue(View view) {
        Object object = view.getTag(view.getId());
        if (null == object) {
            return 0;
        }
        try {
            String tag = "" + object;
            return Integer.parseInt(tag);
        } catch (Exception t) {
            t.printStackTrace();
        }
        return 0;
    }

    public <T extends View> T findViewByName(String name) {
        return findViewById(ResourceUtil.getViewId(activity, name));
    }

    /**
     * A key mapped to null also yields the default. The cast is unchecked, so a stored value of
     * another type fails with ClassCastException where the caller assigns it, for example in
     * setParams when key_show_back holds a String.
     */
    public <T> T getParamOr(String key, T defaultValue) {
        if (params == null) {
            return defaultValue;
        }
        Object object = params.get(key);
        if (object == null) {
            return defaultValue;
        }
        return (T) object;
    }

    @Override
    public void onHidden() {
    }

    public abstract int getLayoutId();

    public abstract void setupContent();

    public DialogManager.ParamBuilder<String, Object> getParamBuilder() {
        return DialogManager.newParams();
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onBackPressed() {

    }

    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long mills) {
        handler.postDelayed(runnable, mills);
    }

    /**
     * Must run before initDialog, which applies these values. showDialogInternal calls it even
     * when params is null.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
        this.showBack = getParamOr("key_show_back", true);
        this.showClose = getParamOr("key_show_close", true);
        this.dialogTitle = getParamOr("key_dialog_title", "");
    }

    @Override
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public <T> T getParam(String key) {
        return getParamOr(key, null);
    }

    @Override
    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void setTitleSize(float size) {
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    public void removeTask(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    /**
     * INVISIBLE keeps the button's space in the toolbar. Before initDialog the button is null and
     * the call is ignored.
     */
    public void setCloseVisible(boolean visible) {
        if (this.closeButton != null) {
            closeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public String getStringByName(String name) {
        return activity.getString(ResourceUtil.getStringId(activity, name));
    }

    // Shows the dialog if it is not visible yet.
    @Override
    public void resume() {
        if (!isShowing()) {
            show();
        }
    }

    public void setBackVisible(boolean visible) {
        if (this.backButton != null) {
            backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public int getIdByName(String name) {
        return ResourceUtil.getViewId(activity, name);
    }

    @Override
    public void destroy() {
    }

    /**
     * GONE makes a hidden toolbar give up its height. Unlike the other toolbar setters this one
     * has no null check, so call it only after initDialog.
     */
    public void setToolbarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // True once the dialog has been closed for good.
    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public View getFloatView() {
        return contentFrame;
    }


    @Override
    public void finish() {
        // The flag is set before the dismiss. DialogManager drops the dialog on its next walk, and
        // a later hideDialog sees isShowing() false.
        finished = true;
        dismiss();
    }

    @Override
    public View getContentView() {
        return rootLayout;
    }

    /**
     * Assumes rootLayout sits in a FrameLayout parent and that initDialog has run. Otherwise the
     * cast fails or the null layout throws.
     */
    protected void clearRootMargins() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        rootLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape runs show() again, which resizes the window to the full cached width. Portrait
        // sets the reduced width directly, so a cached width of 1080 px gives 918 px at 0.85, with
        // the cached height. Other orientations change nothing.
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            show();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            int portraitWidth = (int) (getDialogWidth() * SCREEN_WIDTH_RATIO);
            getWindow().setLayout(portraitWidth, getDialogHeight());
        }
    }

    /**
     * Any inflate failure, such as an invalid getLayoutId(), is swallowed and yields null.
     * initDialog then skips setContentView but still calls setupContent.
     */
    protected View inflateContent() {
        View view = null;
        try {
            view = View.inflate(activity, getLayoutId(), null);
        } catch (Exception t) {
        }
        return view;
    }

    /**
     * The order matters. The toolbar must be bound before the visibility and title setters run,
     * because they skip null views. contentFrame must hold its final value before setContentView
     * writes into it.
     */
    protected final void initDialog() {
        contentFrame = findViewById(ResourceUtil.getViewId(activity, "u_float_layout_content"));
        rootLayout = findViewById(ResourceUtil.getViewId(activity, "u_float_layout_root"));
        rootLayout.setBackground(AppUtils.createRoundedBackground("#FFFFFF", 10));
        FrameLayout toolbarParent = findViewById(ResourceUtil.getViewId(activity, "u_float_layout_toolbar_parent"));
        View toolbarView = inflateToolbar();
        if (toolbarView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            toolbarParent.addView(toolbarView, layoutParams);
        }
        View contentView = inflateContent();
        if (isFullScreen()) {
            // In full-screen mode, content goes into the toolbar's own parent, which is stretched
            // to match-parent in both directions.
            contentFrame = toolbarParent;
            contentFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        setCloseVisible(showClose);
        setBackVisible(showBack);
        setTitle(dialogTitle);
        if (contentView != null) {
            setContentView(contentView);
        }
        // setupContent runs once the content view is in place, so subclasses can look up its
        // views. onInitCompleted follows as a last hook.
        setupContent();
        onInitCompleted();
    }

    protected void onInitCompleted() {
    }


    @Override
    public void setContentView(int layoutResID) {
        setContentView(View.inflate(activity, layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

        // Outside full-screen mode, each call replaces the previous content. In full-screen mode
        // contentFrame also holds the toolbar, so nothing is removed and the content is appended
        // below it.
        if (!isFullScreen()) {
            contentFrame.removeAllViews();
        }
        contentFrame.addView(view, params);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(activity.getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected boolean isFullScreen() {
        return fullScreen;
    }


    protected boolean shouldAnimateShow() {
        return false;
    }

    @Override
    public void show() {
        // super.show() sizes the window first. The fade-in plays only on the first show, and only
        // when shouldAnimateShow() is true or the activity's stack is empty. showDialogInternal
        // calls show before pushDialog, so an activity's first dialog fades in, while dialogs
        // opened on top of it appear at once.
        super.show();
        if (shouldAnimateShow() || (rootLayout != null && DialogManager.getStackSize(activity) == 0)) {
            if (firstShow) {
                firstShow = false;
                Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
                rootLayout.startAnimation(animation);
            }
        }
    }

    protected View inflateToolbar() {
        // A subclass may override this to return null and have no toolbar. The toolbar fields then
        // stay null and the null-checked setters do nothing.
        View view = View.inflate(activity, getToolbarLayoutId(), null);
        bindToolbar(view);
        return view;
    }

    protected int getToolbarLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_toolbar");
    }

    protected void onBackClicked() {
        // Destroys the top live dialog of this activity and reveals the next live one below it.
        DialogManager.dismissTopAndShowNext(activity);
    }

    protected void onCloseClicked() {
        // Destroys every dialog of this activity and drops the activity's stack.
        DialogManager.closeAll(activity);
    }
}
