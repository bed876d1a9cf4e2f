/*
 * Starts an ACTION_VIEW intent for a URL, logging instead of throwing on failure.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralsatec.error.ErrorUtils;

/**
 * Opens a link in the app that handles it (the browser for web pages).
 */
public class UrlLauncher {
    public static void open(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
