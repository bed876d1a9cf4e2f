/*
 * A WebView with scripts and DOM storage turned on in its constructor, so every page WebHelper
 * creates has both.
 */
package com.ralsatec.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The browser's WebView: pages run scripts and keep their DOM storage.
 */
public class BlocWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public BlocWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
