/*
 * Static holder for the latest network code written by NetworkChangeReceiver. It is 0 until the
 * first set.
 */
package com.misaza.sdk.floating.network;

public class NetworkType {
    private static int networkType;

    public static int getNetworkType() {
        return NetworkType.networkType;
    }

    public static void setNetworkType(int value) {
        NetworkType.networkType = value;
    }
}
