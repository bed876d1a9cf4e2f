/*
 * A contract for objects that write themselves as JSON, read their fields back from JSON and
 * report a short name.
 */
package org.cyritra.bloc.usercenter.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An object read from, and written to, the assistant server's JSON. */
public interface JsonParseInterface {
    JSONObject buildJson() throws JSONException;

    String getShortName();

    void parseJson(JSONObject json);
}
