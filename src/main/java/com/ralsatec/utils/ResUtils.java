/*
 * Extends ResourceUtil with lookups by name for view ids, string arrays and theme-aware colours.
 */
package com.ralsatec.utils;

import android.content.Context;

import com.misaza.sdk.floating.core.ResourceUtil;

/**
 * Looks the framework's resources up by name in the app's package: the lookups of
 * {@link ResourceUtil}, plus the few it lacks.
 */
public class ResUtils extends ResourceUtil {

    public static int getId(Context context, String name) {
        return getViewId(context, name);
    }

    public static String[] getStringArray(Context context, String name) {
        // The name is looked up as an "array" resource before the array is read.
        return context.getResources().getStringArray(getResourceId(context, name, "array"));
    }

    public static int getColor(Context context, String name) {
        // Passes the context's theme, so colour state lists resolve their theme attributes.
        return context.getResources().getColor(getColorId(context, name), context.getTheme());
    }
}
