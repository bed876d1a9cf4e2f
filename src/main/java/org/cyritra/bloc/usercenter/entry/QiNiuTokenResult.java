/*
 * Reads the reply that carries a video upload token. Top-level code, status, msg and time come
 * after the base fields. When a "data" object exists, a Data holding token, user_id and bbs_img is
 * built and attached.
 */
package org.cyritra.bloc.usercenter.entry;

import org.json.JSONObject;

/**
 *  七牛上传视频的token
 */

public class QiNiuTokenResult extends BaseResponse {

    public int  code = -1;
    public String status;
    public String msg;
    public long time;
    /**
     * Null until a "data" object is parsed, so callers must check it before reading the token.
     */
    public Data data;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        try {
            code = optInt(json, "code", -1);
            status = optString(json, "status");
            msg = optString(json, "msg");
            time = optLong(json, "time", 0l);
            if (json.has("data")) {
                JSONObject da = json.getJSONObject("data");
                if (da != null) {
                    // Built fully before assignment, so this.data changes only when parsing got
                    // this far.
                    Data data = new Data();
                    data.parseJson(da);
                    this.data = data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Data {
        public String token;
        public String user_id;
        public String bbs_img;

        public void parseJson(JSONObject json) {
            // Each field is null when its key is absent.
            token = optString(json, "token");
            user_id = optString(json, "user_id");
            bbs_img = optString(json, "bbs_img");
        }
    }
}
