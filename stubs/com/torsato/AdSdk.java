/*
 * Stand-in for the ad service behind com.torsato.AdSdk (not the real ad network): it has no ads to
 * show, so every show request answers as a network with no fill, on the main thread, to the
 * listeners set on TorsaTo (banner and interstitial to the banner listener, video to the video
 * listener); a splash or a hide has no listener and only logs.
 */
package com.torsato;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdSdk {
    private static final String TAG = "torsato.ad";
    private static final String NO_FILL = "no ad to show";
    private static final AdSdk INSTANCE = new AdSdk();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public void hideBanner(Activity activity) {
        Log.d(TAG, "hideBanner: no banner shown");
    }

    public void showBanner(Activity activity) {
        showBanner(activity, "");
    }

    public void showBanner(Activity activity, String adUnitId) {
        noBanner(adUnitId);
    }

    public void showInterstialBanner(Activity activity) {
        showInterstialBanner(activity, "");
    }

    public void showInterstialBanner(Activity activity, String adUnitId) {
        noBanner(adUnitId);
    }

    public void showAdVideo(Activity activity) {
        showAdVideo(activity, "");
    }

    public void showAdVideo(Activity activity, String adUnitId) {
        Log.d(TAG, "showAdVideo " + adUnitId + ": " + NO_FILL);
        main.post(() -> {
            if (TorsaTo.getInstance().getAdVideoListener() != null) {
                TorsaTo.getInstance().getAdVideoListener().onPlayFailed(NO_FILL);
            }
        });
    }

    public void showAdSplash(Activity activity, String adUnitId) {
        Log.d(TAG, "showAdSplash " + adUnitId + ": " + NO_FILL);
    }

    private void noBanner(String adUnitId) {
        Log.d(TAG, "banner " + adUnitId + ": " + NO_FILL);
        main.post(() -> {
            if (TorsaTo.getInstance().getAdBannerListener() != null) {
                TorsaTo.getInstance().getAdBannerListener().onShowFailed(NO_FILL);
            }
        });
    }
}
