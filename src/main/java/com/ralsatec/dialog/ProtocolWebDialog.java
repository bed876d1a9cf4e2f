/*
 * Full-screen BaseDialog that reads a title and a URL from its arguments, puts the title in the
 * bar and loads the URL into a WebView from its layout.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.utils.ResUtils;

import java.util.Map;

/**
 * One protocol's page (protocol_title, protocol_url) over the consent dialog; back returns to it.
 */
public class ProtocolWebDialog extends BaseDialog {
    public String title;
    public String url;

    public ProtocolWebDialog(Activity activity) {
        // Uses the same theme as BaseDialog's one-argument constructor.
        super(activity, ResUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId(activity, "hu_dialog_protocol_web");
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        // Missing arguments become empty strings, so loadUrl is never given null.
        title = getArgument("protocol_title", "");
        url = getArgument("protocol_url", "");
    }

    @Override
    public void initViews() {
        setTitle(title);
        WebView webView = findViewById(ResUtils.getId(activity, "hu_protocol_web"));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
