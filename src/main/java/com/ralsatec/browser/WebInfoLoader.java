/*
 * A UI-thread task posted by Browser.loadWebInfo. It records the open event and stores the
 * callbacks in ChannelManager for BrowserActivity to read back. It then shows a loading dialog and
 * requests the web info for webId. WebInfoCallback receives the result and reads this object's
 * fields.
 */
package com.ralsatec.browser;

import android.app.Activity;

import com.ralsatec.analyze.Analytics;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IBrowserNewCallback;
import com.ralsatec.utils.ChannelManager;
import com.ralsatec.utils.CommonUtils;

public class WebInfoLoader implements Runnable {

    public final Activity activity;
    public final String webId;
    public final IBrowserCallback callback;
    public final IBrowserNewCallback newCallback;

    public WebInfoLoader(Activity activity, String webId, IBrowserCallback callback, IBrowserNewCallback newCallback) {
        this.activity = activity;
        this.webId = webId;
        this.callback = callback;
        this.newCallback = newCallback;
    }

    @Override
    public void run() {
        Analytics.trackOpen(activity, webId);

        // Stored before the request so the callbacks are already in place when BrowserActivity
        // later creates the dialog.
        ChannelManager.getInstance().setCallback(callback);
        ChannelManager.getInstance().setNewCallback(newCallback);

        CommonUtils.showDialog(activity);
        HttpApi.getInstance().getWebInfo(activity, webId, new WebInfoCallback(this));
    }
}
