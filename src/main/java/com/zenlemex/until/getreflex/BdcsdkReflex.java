/*
 * A single shared adapter over TorsaTo and BDCConfig. Each getter asks the SDK singleton on every
 * call and returns its value unchanged; the only exception is the user id, which is taken from the
 * user object.
 */
package com.zenlemex.until.getreflex;

import android.app.Activity;

import com.mirevia.data.config.BDCConfig;
import com.ralsatec.bean.UserInfo;
import com.torsato.TorsaTo;

/**
 * What the record SDK needs from the USDK (TorsaTo): its channel, project and signed-in player;
 * the ads JSON is the one the analytics SDK holds.
 */
public class BdcsdkReflex {
    private static final BdcsdkReflex INSTANCE = new BdcsdkReflex();

    public static BdcsdkReflex getInstance() {
        return INSTANCE;
    }

    public String getUsdkChannelName() {
        return TorsaTo.getInstance().getCcn();
    }

    public int getUsdkChannelId() {
        // Returned as an int, while RecordSDK.init takes its channel ids as strings, so callers
        // convert it.
        return TorsaTo.getInstance().getChannelId();
    }

    public String getUsdkAppChannelId(Activity activity) {
        return TorsaTo.getInstance().getProjectId(activity);
    }

    public String getUsdkAdsJson() {
        return BDCConfig.getInstance().getAds_json();
    }

    /** "" while no player is signed in. */
    public String getUsdkUserId() {
        UserInfo user = TorsaTo.getInstance().getUserInfo();
        return user == null ? "" : user.getUid();
    }
}
