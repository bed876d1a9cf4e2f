/*
 * Reads this build's channel settings by key through RalsaTec.getCustomParams, turning the numeric
 * ones into ints.
 */
package com.ralsatec.utils;

import android.text.TextUtils;

import com.ralsatec.RalsaTec;

/**
 * The channel this build is for, from the app's settings (manifest meta-data, read by RalsaTec).
 */
public class ChannelNameResolver {
    /**
     * Eager singleton with no state; every read goes to RalsaTec afresh.
     */
    private static final ChannelNameResolver INSTANCE = new ChannelNameResolver();

    public static ChannelNameResolver getInstance() {
        return INSTANCE;
    }

    /** The channel code name ("uc"), which names the channel's package. */
    public String getResolvedName() {
        return setting("ralsatec_ccn");
    }

    /** The plain data-server address; CompatHelper prefers it to the encrypted one. */
    public String getDataServerUrl() {
        return setting("ralsatec_data_server_url");
    }

    public int getChannelId() {
        return number("ralsatec_channel_id");
    }

    public String getProductId() {
        return setting("channel_product_id");
    }

    /** The channel id the build was resolved to; 0 when none is set. */
    public int getCid() {
        return number("ralsatec_cid");
    }

    /**
     * The default cid is simply the channel id setting.
     */
    public int getDefaultCid() {
        return getChannelId();
    }

    private static String setting(String key) {
        // When RalsaTec's instance is TorsaTo, values its soci stored at an earlier run win over
        // the app's own for the soci keys.
        return RalsaTec.getInstance().getCustomParams(key);
    }

    private static int number(String key) {
        String value = setting(key);
        // Absent or empty gives 0 and "12" gives 12; non-numeric text throws
        // NumberFormatException.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }
}
