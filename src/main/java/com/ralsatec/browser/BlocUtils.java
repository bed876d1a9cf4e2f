/*
 * Builds a page's query. buildRoleParams encodes the role fields, currentTimestamp gives the sign
 * time, and buildUrl joins both onto the page's own query, adding the extra data when asked.
 */
package com.ralsatec.browser;

import android.app.Activity;
import android.net.Uri;

/**
 * The query that a "bloc." page gets: the channel, the current role and the time it was signed.
 */
public class BlocUtils {

    public static String currentTimestamp() {
        // Whole seconds, truncated: 12345 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String buildRoleParams(String partner, String sid, String serverName, String uid,
                                         String actorName, String actorLevel, String actorVip, String type) {
        String[] fields = {"partner", partner, "sid", sid, "server_name", serverName, "uid", uid,
                "actor_name", actorName, "actor_level", actorLevel, "actor_vip", actorVip, "type", type};
        Uri.Builder builder = new Uri.Builder();
        for (int i = 1; i < fields.length; i += 2) {
            // A null value goes as an empty parameter, so every key is always present. The builder
            // percent-encodes each value.
            builder.appendQueryParameter(fields[i - 1], fields[i] == null ? "" : fields[i]);
        }
        // Returns only the encoded query text, such as partner=a&sid=1&...
        return builder.build().getEncodedQuery();
    }

    /** The url with the role query, the sign time and, when asked, the player's extra data. */
    public static String buildUrl(Activity activity, String url, String roleParams, String signTime, boolean withExtraData) {
        Uri uri = Uri.parse(url);
        String query = uri.getEncodedQuery();
        // roleParams goes in as already-encoded text, so it is meant to come from buildRoleParams.
        // An existing query a=1 becomes a=1&partner=..., and a url with no query gets roleParams
        // alone.
        Uri.Builder builder = uri.buildUpon().encodedQuery(query == null ? roleParams : query + "&" + roleParams);
        builder.appendQueryParameter("sign_time", signTime);
        if (withExtraData) {
            builder.appendQueryParameter("data", ExtraDataHelper.getExtraData(activity));
        }
        return builder.build().toString();
    }
}
