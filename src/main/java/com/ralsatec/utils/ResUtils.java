package com.ralsatec.utils;

import android.content.Context;

/**
 * Looks the framework's resources up by name in the app's package.
 */
public class ResUtils {

    private static int find(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return find(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return find(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return find(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return find(context, name, "color");
    }

    public static String getString(Context context, String name) {
        return context.getString(getStringId(context, name));
    }

    public static String[] getStringArray(Context context, String name) {
        return context.getResources().getStringArray(find(context, name, "array"));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getColorId(context, name), context.getTheme());
    }
}
