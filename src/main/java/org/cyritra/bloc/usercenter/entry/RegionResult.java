/*
 * Reads a server-region reply. Code, status, msg and time come after the base fields. When a
 * "data" object exists, a Data with id, code and name is attached.
 */
package org.cyritra.bloc.usercenter.entry;

import org.json.JSONObject;

/**
 * 获取区服ID
 */

public class RegionResult extends BaseResponse {

    /**
     * Boxed so an absent or non-numeric code stays null, distinct from any real value.
     */
    public Integer code;
    public String  status;
    public String  msg;
    public long     time;
    public Data     data;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        try {
            // Inside the try, a null json makes has throw, and the catch leaves these fields
            // unset.
            code = optInt(json, "code", null);
            status = optString(json, "status", null);
            msg = optString(json, "msg", null);
            time = optLong(json, "time", 0l);
            if (json.has("data")) {
                JSONObject da = json.getJSONObject("data");
                if (da != null) {
                    Data d = new Data();
                    d.parseJson(da);
                    data = d;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Data {
        public String id;
        public String code;
        public String name;

        public void parseJson(JSONObject json) {
            id = optString(json, "id", null);
            code = optString(json, "code", null);
            name = optString(json, "name", null);
        }
    }
}
