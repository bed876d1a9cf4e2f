/*
 * Hands a link's url parameter to an app that views browsable links. The call is ignored when
 * there is no activity or the url parameter is empty.
 */
package com.ralsatec.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralsatec.error.ErrorUtils;

/**
 * Opens a "usdkultra" link's page, its "url" parameter, in the device's browser.
 */
public class ExternalBrowser {

    public static void openExternalBrowser(Activity activity, Uri uri) {
        // uri itself must not be null, since it is read before the checks below.
        String url = uri.getQueryParameter("url");
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // NEW_TASK starts the browser in its own task. A failure such as no matching app is
            // logged, not thrown.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
