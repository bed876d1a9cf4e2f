/*
 * Reads a forum section list. The top-level code, status, msg and time are read after the base
 * fields. Then the "data" object's "all" array is turned into Talk entries, each holding a talk_id
 * and a name. Parse errors are caught and printed, so fields keep whatever was read before the
 * failure.
 */
package org.cyritra.bloc.usercenter.entry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  论坛版块列表结果
 */

public class BbsTalkResult extends BaseResponse {

    public  int    code = -1;
    public  String status;
    public  String msg;
    public  long    time;
    /**
     * Never null, so callers can read data.all without a check even when the reply has no data.
     */
    public Data data = new Data();

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        try {
            code = optInt(json, "code", -1);
            status = optString(json, "status");
            msg = optString(json, "msg");
            time = optLong(json, "time", 0l);
            // getJSONObject throws if "data" is not an object; the outer catch then leaves data
            // empty.
            if (json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                if (data != null) {
                   this.data.parseJson(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Data {

        public ArrayList<Talk> all = new ArrayList<>();

        /**
         * Appends to all without clearing it first, so parsing twice yields duplicate entries.
         */
        public void parseJson(JSONObject json) {
            try {
                if (json.has("all")) {
                    JSONArray array = json.getJSONArray("all");
                    if (array.length() > 0) {
                        // A non-object element makes getJSONObject throw, which stops the loop but
                        // keeps the entries already added.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            if (item != null) {
                                Talk talk = new Talk();
                                talk.parseJson(item);
                                all.add(talk);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class Talk {

        public String talk_id;
        public String name;

        public void parseJson(JSONObject json) {
            talk_id = optString(json, "talk_id");
            name = optString(json, "name");
        }

    }
}
