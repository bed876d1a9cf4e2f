/*
 * A single shared instance that asks BDCConfig on every call, so it keeps no copy of its own and
 * always returns BDCConfig's current values.
 */
package com.zenlemex.common;

import com.mirevia.data.config.BDCConfig;

/**
 * The record SDK's view of the device: its id and the ads JSON, as the analytics SDK (BDCConfig)
 * holds them.
 */
public class ConfigSDK {
    private static final ConfigSDK INSTANCE = new ConfigSDK();

    public static ConfigSDK instance() {
        return INSTANCE;
    }

    public String getDeviceId() {
        return BDCConfig.getInstance().getDeviceId();
    }

    /** Null until the analytics SDK has been given an ads JSON. */
    public String getAdsJson() {
        return BDCConfig.getInstance().getAds_json();
    }
}
