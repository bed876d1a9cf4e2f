/*
 * Writes string values into the private SharedPreferences file that NAME names.
 */
package org.cyritra.bloc.usercenter.common;

import android.content.Context;

/** The assistant's saved values, in its own preferences file. */
public class PrefsUtil {
    private static final String NAME = "bloc_prefs";

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so the caller doesn't
        // block on I/O.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
