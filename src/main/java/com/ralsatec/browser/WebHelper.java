/*
 * Lays out the browser in layers: a frame of pages at the bottom, a loading spinner and an error
 * text centred over it, and toolbar buttons added later on top. The pages form a stack in
 * webViews, where the last one added is shown and acted on. goBack pops that page, and every
 * toolbar action works on it. Closing and sharing go out through the WindowListener.
 */
package com.ralsatec.browser;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsatec.common.ErrorCode;
import com.ralsatec.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The browser's content: its pages (a second page stacks on the first), a loading sign, the
 * network error and the toolbar buttons that the web info lists, each in its corner.
 */
public class WebHelper extends FrameLayout {
    private final WindowListener listener;
    private final FrameLayout pages;
    private final ProgressBar loading;
    private final TextView error;
    /**
     * Kept in the same order as the children of pages, so the last entry is the visible page that
     * top() returns.
     */
    private final List<BlocWebView> webViews = new ArrayList<BlocWebView>();

    public WebHelper(Context context, WindowListener listener, String webId) {
        super(context);
        this.listener = listener;
        setBackgroundColor(ResUtils.getColor(context, "hu_dialog_bg_color"));
        pages = new FrameLayout(context);
        // Added first, so the loading sign, the error text and the toolbar buttons, all added
        // later, draw above the pages.
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        error = new TextView(context);
        error.setText(ErrorCode.NET_ERROR.getCodeAndMessage(context));
        error.setTextColor(ResUtils.getColor(context, "hu_text_color"));
        error.setVisibility(GONE);
        addView(error, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Each of these three methods sets both views, so the loading sign and the error text are
     * never shown together.
     */
    public void showLoading() {
        loading.setVisibility(VISIBLE);
        error.setVisibility(GONE);
    }

    public void showNetworkError() {
        loading.setVisibility(GONE);
        error.setVisibility(VISIBLE);
    }

    public void notifyPageStarted() {
        loading.setVisibility(GONE);
        error.setVisibility(GONE);
    }

    /** The top page's original url, or null when no page is open. */
    public String getOriginalUrl() {
        BlocWebView top = top();
        return top == null ? null : top.getOriginalUrl();
    }

    /** A page on top of the others, tagged "bloc"/"normal", with the browser's clients. */
    public BlocWebView createBlocWebView(WebViewClient webViewClient, WebChromeClient webChromeClient, String tag) {
        BlocWebView webView = new BlocWebView(getContext());
        webView.setTag(tag);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // Added last, so it covers the earlier pages and becomes top().
        pages.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webViews.add(webView);
        return webView;
    }

    /** A button with the action's word (hu_browser_<action>) in its corner; unknown ones are left out. */
    public void addToolbarButton(final BrowserConfig.ToolbarButton button) {
        // A button missing its action or its position is skipped, and no view is added.
        if (button.getAction() == null || button.getPosition() == null) {
            return;
        }
        Context context = getContext();
        TextView view = new TextView(context);
        // The label's resource name is the action's name in lower case, so GoBack looks up
        // hu_browser_goback.
        view.setText(ResUtils.getString(context, "hu_browser_" + button.getAction().name().toLowerCase(Locale.ROOT)));
        view.setTextColor(ResUtils.getColor(context, "hu_browser_button_text_color"));
        StateListDrawable background = new StateListDrawable();
        // The pressed entry goes first because a StateListDrawable uses the first matching entry,
        // and the empty state set below matches every state.
        background.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(ResUtils.getColor(context, "hu_browser_button_pressed_color")));
        background.addState(new int[0], new ColorDrawable(ResUtils.getColor(context, "hu_browser_button_color")));
        view.setBackground(background);
        // 8dp in pixels: at density 2.0 padding is 16, so the button gets 32 px left and right, 16
        // px top and bottom, and a 16 px margin.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(2 * padding, padding, 2 * padding, padding);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolbarClick(button.getAction());
            }
        });
        int gravity;
        switch (button.getPosition()) {
            case LeftTop:
                gravity = Gravity.START | Gravity.TOP;
                break;
            case RightTop:
                gravity = Gravity.END | Gravity.TOP;
                break;
            case RightBottom:
                gravity = Gravity.END | Gravity.BOTTOM;
                break;
            // Any position not listed above goes to the bottom start corner.
            default:
                gravity = Gravity.START | Gravity.BOTTOM;
                break;
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        params.setMargins(padding, padding, padding, padding);
        addView(view, params);
    }

    private void onToolbarClick(BrowserConfig.ToolbarAction action) {
        // Read once, before the switch. With no page open, GoForward and Refresh do nothing.
        BlocWebView top = top();
        switch (action) {
            case Close:
                listener.onClose();
                break;
            case Share:
                listener.onShare();
                break;
            case GoBack:
                goBack();
                break;
            case GoForward:
                if (top != null && top.canGoForward()) {
                    top.goForward();
                }
                break;
            case Refresh:
                if (top != null) {
                    top.reload();
                }
                break;
        }
    }

    /** Back in the top page's history, else leaves the second page, else closes the browser. */
    public void goBack() {
        BlocWebView top = top();
        if (top != null && top.canGoBack()) {
            top.goBack();
        } else if (webViews.size() > 1) {
            webViews.remove(top);
            pages.removeView(top);
            // Destroyed after leaving both the list and the frame, so the page below becomes
            // top().
            top.destroy();
        } else {
            // Also reached when no page exists, since top is then null and the list is empty.
            listener.onClose();
        }
    }

    public void destroy() {
        for (BlocWebView webView : webViews) {
            pages.removeView(webView);
            webView.destroy();
        }
        // Cleared so top() and getOriginalUrl return null afterwards.
        webViews.clear();
    }

    private BlocWebView top() {
        return webViews.isEmpty() ? null : webViews.get(webViews.size() - 1);
    }
}
