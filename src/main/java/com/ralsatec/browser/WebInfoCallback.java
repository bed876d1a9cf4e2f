/*
 * Receives the web-info fetch result for one WebInfoLoader and dismisses the loading dialog in
 * both cases. On failure it reports through Browser.notifyFailure. On success it starts
 * BrowserActivity with the fetched JSON and schedules onSuccess one second later.
 */
package com.ralsatec.browser;

import android.util.Log;

import com.ralsatec.listener.IGetWebInfo;
import com.ralsatec.utils.CommonUtils;

public class WebInfoCallback implements IGetWebInfo {
    public final WebInfoLoader webInfoLoader;

    public WebInfoCallback(WebInfoLoader webInfoLoader) {
        this.webInfoLoader = webInfoLoader;
    }

    @Override
    public void onFailed(int code, String webMsg) {
        Log.d(Browser.TAG, "web info...failed, code: " + code + ", msg: " + webMsg);

        CommonUtils.dismissDialog();
        Browser.notifyFailure(webInfoLoader.activity, webInfoLoader.webId, webMsg, webInfoLoader.callback, webInfoLoader.newCallback);
    }

    @Override
    public void onSuccess(String jsonStr) {
        Log.d(Browser.TAG, "web info...success: " + jsonStr);

        CommonUtils.dismissDialog();
        Browser.startBrowserActivity(webInfoLoader.activity, webInfoLoader.webId, jsonStr);
        // onSuccess here means only that the config was fetched; the dialog can still report
        // onFailed later if it cannot parse the JSON.
        Browser.notifySuccess(webInfoLoader.activity, webInfoLoader.webId, webInfoLoader.callback, webInfoLoader.newCallback);
    }
}
