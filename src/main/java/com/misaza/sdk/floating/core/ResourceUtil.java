/*
 * Looks up Android resource ids by name and type in the calling app's package, returning 0 for
 * names that do not exist. Styleable values cannot be looked up by name, so they are found by
 * reflecting over the app's generated R class. Every styleable field found is put into a shared
 * static map, so later lookups skip the reflection.
 */
package com.misaza.sdk.floating.core;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ResourceUtil {
    private static final String RES_TYPE_ANIM = "anim";
    private static final String RES_TYPE_ATTR = "attr";
    private static final String RES_TYPE_COLOR = "color";
    private static final String RES_TYPE_DIMEN = "dimen";
    private static final String RES_TYPE_DRAWABLE = "drawable";
    private static final String RES_TYPE_ID = "id";
    private static final String RES_TYPE_INTEGER = "integer";
    private static final String RES_TYPE_LAYOUT = "layout";
    private static final String RES_TYPE_RAW = "raw";
    private static final String RES_TYPE_STRING = "string";
    private static final String RES_TYPE_STYLE = "style";
    private static final String RES_TYPE_STYLEABLE = "styleable";

    /**
     * Public, static and unsynchronized; it holds Integer index values and int[] attribute arrays
     * under their R field names.
     */
    public static HashMap<String, Object> cache = new HashMap();

    public static int getAnimId(Context context, String animName) {
        return getResourceId(context, animName, RES_TYPE_ANIM);
    }

    public static int getResourceId(Context context, String name, String type) {
        // getIdentifier returns 0 when the name is absent, and callers pass that 0 on unchecked.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getAttrId(Context context, String attrName) {
        return getResourceId(context, attrName, RES_TYPE_ATTR);
    }

    public static int getColorId(Context context, String colorName) {
        return getResourceId(context, colorName, RES_TYPE_COLOR);
    }

    public static int getDimenId(Context context, String dimenName) {
        return getResourceId(context, dimenName, RES_TYPE_DIMEN);
    }

    public static int getDrawableId(Context context, String drawableName) {
        return getResourceId(context, drawableName, RES_TYPE_DRAWABLE);
    }

    public static int getViewId(Context context, String idName) {
        return getResourceId(context, idName, RES_TYPE_ID);
    }

    public static int getIntegerId(Context context, String integerName) {
        return getResourceId(context, integerName, RES_TYPE_INTEGER);
    }

    public static int getLayoutId(Context context, String layoutName) {
        return getResourceId(context, layoutName, RES_TYPE_LAYOUT);
    }

    public static int getRawId(Context context, String rawName) {
        return getResourceId(context, rawName, RES_TYPE_RAW);
    }

    public static String getString(Context context, String stringName) {
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getString(getStringId(context, stringName));
    }

    public static int getStringId(Context context, String stringName) {
        return getResourceId(context, stringName, RES_TYPE_STRING);
    }

    public static int getStyleId(Context context, String styleName) {
        return getResourceId(context, styleName, RES_TYPE_STYLE);
    }

    public static int getCachedInt(Context context, String key) {
        Object value = lookupStyleable(context, key);
        // Suits index entries such as a "View_attr" field. A missing key returns null, and
        // unboxing it throws NullPointerException.
        return ((Integer) value).intValue();
    }

    public static int[] getCachedIntArray(Context context, String key) {
        Object value = lookupStyleable(context, key);
        // Suits array entries such as a "View" field; a missing key returns null.
        return (int[]) value;
    }

    private static Object lookupStyleable(Context context, String key) {
        Object value;
        // A key cached with a null value falls through and triggers a full rescan.
        if (cache.containsKey(key)) {
            value = cache.get(key);
            if (value != null) {
                return value;
            }
        }
        value = null;
        // Assumes R is generated in the application's own package; if that class is absent, the
        // catch returns null.
        String r = context.getPackageName() + ".R";
        try {
            for (Class<?> cls : Class.forName(r).getClasses()) {
                if (cls.getSimpleName().equals(RES_TYPE_STYLEABLE)) {
                    for (Field field : cls.getFields()) {
                        String styleName = field.getName();
                        // Caches every field of the styleable class, not only the one asked for,
                        // so one scan fills the map for all keys.
                        cache.put(styleName, field.get(null));
                        if (styleName.equals(key)) {
                            value = field.get(null);
                        }
                    }
                }
            }
            // Null when no field has that name; the miss is not cached, so each miss rescans.
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
