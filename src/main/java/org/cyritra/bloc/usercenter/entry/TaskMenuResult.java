/*
 * Reads a task menu reply: the "data" object supplies a share type and a "list" array of MenuEntry
 * items. The items go into a static array shared by every instance, and genList copies an array
 * into a list for callers.
 */
package org.cyritra.bloc.usercenter.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskMenuResult extends BaseResponse {
    /**
     * Static, so each parse replaces the menu seen through every instance.
     */
    public static MenuEntry[] mMenu;
    public        boolean     completed = false;
    public        int         shareType = -1;

    /**
     * Always returns true, so completed becomes true whenever the reply has a data object.
     */
    private boolean parseMenu(JSONArray list) {
        // A missing or empty list clears the shared menu to null.
        if (list == null || list.length() == 0) {
            mMenu = null;
        } else {
            mMenu = new MenuEntry[list.length()];
            for (int i = 0, total = list.length(); i < total; i++) {
                mMenu[i] = new MenuEntry();
                // A non-object element gives null. MenuEntry then ignores it, leaving an entry
                // with null title and spot -1.
                JSONObject json = list.optJSONObject(i);
                mMenu[i].parseJson(json);
            }
        }
        return true;
    }

    /**
     * Returns a new list that is empty for a null array; the entries themselves are shared with
     * the array.
     */
    public static List<MenuEntry> genList(MenuEntry[] menu) {
        List<MenuEntry> l = new ArrayList<MenuEntry>();
        if (menu != null) {
            for (MenuEntry entry : menu) {
                l.add(entry);
            }
        }
        return l;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        return null;
    }

    @Override
    public String getShortName() {
        return null;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isPicShare() {
        return shareType == 0;
    }

    /**
     * shareType stays -1 when data or its sharetype key is absent, so this then reports false.
     */
    public boolean isValidShare() {
        return shareType != -1;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                JSONArray list = data.optJSONArray("list");
                shareType = data.optInt("sharetype", -1);
                completed = parseMenu(list);
            }
        }
    }
}
