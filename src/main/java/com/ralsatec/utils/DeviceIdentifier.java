/*
 * Filters device ids that are empty, made only of zeros and dashes, or the text "unknown".
 */
package com.ralsatec.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Tells real device ids from the blanks that devices answer when they withhold one.
 */
public class DeviceIdentifier {
    private static final DeviceIdentifier INSTANCE = new DeviceIdentifier();

    /**
     * The context is ignored; every caller gets the same stateless instance.
     */
    public static DeviceIdentifier getInstance(Context context) {
        return INSTANCE;
    }

    /** Not empty and not made only of zeros, dashes and "unknown"-like fillers. */
    public boolean isValidId(String id) {
        // For example, "0000-0000" strips to nothing and fails, "UNKNOWN" fails, and "a1-0" strips
        // to "a1" and passes.
        return !TextUtils.isEmpty(id) && !id.replaceAll("[0\\-]", "").isEmpty() && !"unknown".equalsIgnoreCase(id);
    }
}
