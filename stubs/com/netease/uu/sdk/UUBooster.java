/*
 * Stand-in for the UU booster SDK (com.netease.uu.sdk), not the SDK: there is no app store
 * here, so opening the booster's download page always fails.
 */
package com.netease.uu.sdk;

import android.app.Activity;

public class UUBooster {
    public static boolean navigateDownloadUU(Activity activity, int scene) {
        System.out.println("UUBooster navigateDownloadUU " + scene + ": no store");
        return false;
    }
}
