/*
 * Receives connectivity broadcasts and stores one integer code for the current network in
 * NetworkType. Wi-Fi, no active network and unlisted subtypes map to fixed codes. For a cellular
 * link, getCarrierId first reduces the SIM operator code to carrier id 1, 2 or 3, and the subtype
 * group together with that id picks the stored code. Errors are caught and logged, so a failed
 * lookup leaves the last stored value in place.
 */
package com.misaza.sdk.floating.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.misaza.sdk.floating.core.ExceptionLogger;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Compares exact strings, for example "46005" gives 2. The literal is on the left of equals,
     * so a null or unlisted operator code safely gives -1.
     */
    private int getCarrierId(String operator) {
        if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator) || "46007".equals(operator) || "46008".equals(operator) || "45412".equals(operator)) {
            return 1;
        }
        if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator) || "45502".equals(operator) || "45507".equals(operator)) {
            return 2;
        }
        if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
            return 3;
        }
        return -1;
    }

    public void onReceive(Context context, Intent intent) {
        try {
            // Broadcasts with any other action are ignored and change nothing.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // No active network gives null, which skips the block and stores -1 below.
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    // Wi-Fi is stored as 1 without looking at the SIM.
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        NetworkType.setNetworkType(1);
                        return;
                    }
                    // The carrier id is looked up only for non-Wi-Fi links, because Wi-Fi has
                    // already returned.
                    int carrierId = getCarrierId(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
                    // The subtype is a TelephonyManager network-type code. Each group maps to one
                    // result per carrier id, e.g. LTE with carrier 2 stores 5. With carrier
                    // -1 the method returns, and the previous value stays.
                    switch (activeNetworkInfo.getSubtype()) {
                        // In this group carrier 1 stores 4, 2 stores 7 and 3 stores 10. In this
                        // group and the next two, the codes step by 3 from carrier to carrier, so
                        // the code is the carrier-1 value plus 3 × (carrier − 1). For example
                        // carrier 3 here gives 4 + 6 = 10.
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            if (carrierId == 1) {
                                NetworkType.setNetworkType(4);
                                return;
                            } else if (carrierId == 2) {
                                NetworkType.setNetworkType(7);
                                return;
                            } else if (carrierId == 3) {
                                NetworkType.setNetworkType(10);
                                return;
                            } else {
                                return;
                            }
                        // In this group the codes are 3, 6 and 9 for carriers 1, 2 and 3.
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            if (carrierId == 1) {
                                NetworkType.setNetworkType(3);
                                return;
                            } else if (carrierId == 2) {
                                NetworkType.setNetworkType(6);
                                return;
                            } else if (carrierId == 3) {
                                NetworkType.setNetworkType(9);
                                return;
                            } else {
                                return;
                            }
                        // LTE uses 2 and 8 for carriers 1 and 3.
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            if (carrierId == 1) {
                                NetworkType.setNetworkType(2);
                                return;
                            } else if (carrierId == 2) {
                                NetworkType.setNetworkType(5);
                                return;
                            } else if (carrierId == 3) {
                                NetworkType.setNetworkType(8);
                                return;
                            } else {
                                return;
                            }
                        // NR breaks the step-of-3 pattern: carriers 1, 2 and 3 store 11, 12 and
                        // 13.
                        case TelephonyManager.NETWORK_TYPE_NR:
                            if (carrierId == 1) {
                                NetworkType.setNetworkType(11);
                                return;
                            } else if (carrierId == 2) {
                                NetworkType.setNetworkType(12);
                                return;
                            } else if (carrierId == 3) {
                                NetworkType.setNetworkType(13);
                                return;
                            } else {
                                return;
                            }
                        // Any subtype not listed stores 0 whatever the carrier, even when the
                        // carrier id is -1.
                        default:
                            NetworkType.setNetworkType(0);
                            return;
                    }
                }
                // Every branch above returns, so this line runs only when there is no active
                // network.
                NetworkType.setNetworkType(-1);
            }
        } catch (Exception e) {
            // A failure here, such as a missing system service, is logged and the stored code
            // stays as it was.
            ExceptionLogger.logException(e);
        }
    }
}
