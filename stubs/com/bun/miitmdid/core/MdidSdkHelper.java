/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid.core.MdidSdkHelper), a device-id service that
 * can't be had here. This machine has no OAID provider, so it answers as such a device does:
 * not supported, with no id; a test's own call can give the device an OAID, which it then
 * answers as supported.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    /** Error code the SDK gives for a device it does not support. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    private static volatile String deviceOaid;

    /** A test's own call: the device's OAID, or null for a device without one. */
    public static void setDeviceOaid(String oaid) {
        deviceOaid = oaid;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = deviceOaid;
        listener.OnSupport(oaid != null, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return oaid != null;
            }

            @Override
            public String getOAID() {
                return oaid == null ? "" : oaid;
            }
        });
        return oaid != null ? 0 : INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
