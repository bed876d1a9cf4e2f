/*
 * Shows a web page in an Activity with a title bar. The title and URL come from intent extras. A
 * progress bar follows loading, and back first steps through the page history before leaving the
 * screen.
 */
package com.misaza.sdk.floating.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.core.SdkConstants;

/**
 * Shows a menu item's page: its name in the title bar and its url in a WebView.
 */
public class GeneralWebActivity extends Activity {
    /**
     * Kept as a field so that onBackPressed and onDestroy can reach the WebView made in onCreate.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and views are looked up by resource name through ResourceUtil, so they must
        // exist under exactly these names.
        setContentView(ResourceUtil.getLayoutId(this, "u_float_activity_general_web"));
        TextView title = findViewById(ResourceUtil.getViewId(this, "u_float_web_title"));
        title.setText(getIntent().getStringExtra(SdkConstants.WEB_VIEW_TITLE_FLAG));
        ProgressBar progressBar = findViewById(ResourceUtil.getViewId(this, "u_float_web_progress_bar"));
        webView = findViewById(ResourceUtil.getViewId(this, "u_float_web_view"));
        // JavaScript is turned on so that script-driven pages work.
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link clicks inside this WebView instead of handing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is shown while progress is below 100 and hidden once it reaches 100.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        // The back button goes through onBackPressed and so uses the page history; the close
        // button finishes at once.
        findViewById(ResourceUtil.getViewId(this, "u_float_web_back")).setOnClickListener(v -> onBackPressed());
        findViewById(ResourceUtil.getViewId(this, "u_float_web_close")).setOnClickListener(v -> finish());
        webView.loadUrl(getIntent().getStringExtra(SdkConstants.WEB_VIEW_URL_FLAG));
    }

    @Override
    public void onBackPressed() {
        // One step back in the page history per press; only with no history left does the Activity
        // close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, so it frees its resources while the
        // Activity is still being torn down.
        webView.destroy();
        super.onDestroy();
    }
}
