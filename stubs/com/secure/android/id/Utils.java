/*
 * Stand-in for the secure Android id library (com.secure.android.id.Utils): answers the
 * platform's ANDROID_ID setting.
 */
package com.secure.android.id;

import android.content.Context;
import android.provider.Settings;

public class Utils {
    public static String getSecureAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
