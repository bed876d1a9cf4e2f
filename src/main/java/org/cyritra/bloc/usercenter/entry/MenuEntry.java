/*
 * A single menu item with a title, a link and a numeric spot flag, read from one JSON object.
 */
package org.cyritra.bloc.usercenter.entry;

import org.cyritra.bloc.usercenter.common.JsonEntry;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuEntry implements JsonEntry {
    public String title;
    public String link;
    /**
     * Stays -1 only when parseJson gets null; a parsed object with no spot gives 0.
     */
    public int    spot = -1;

    public JSONObject buildJson() throws JSONException {
        return null;
    }

    public String getShortName() {
        return null;
    }

    /**
     * Only spot 1 counts, so 0 and -1 both report false.
     */
    public boolean isExit() {
        return spot == 1;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json != null) {
            title = json.optString("title");
            link = json.optString("link");
            spot = json.optInt("spot");
        }
    }
}
