/*
 * Reads whether the forum user may upload media. Top-level code, status, msg and time come after
 * the base fields. Then "data.auth_list" is handed to Auth, which keeps the bbs_up_video flag as
 * text. Errors are caught and printed.
 */
package org.cyritra.bloc.usercenter.entry;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  论坛用户上传视频和图片的权限验证（true，false）
 */

public class BbsUserAuthResult extends BaseResponse {

    public int    code = -1;
    public String status;
    public String msg;
    public long    time;
    public Data data = new Data();

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        try {
            code = optInt(json, "code", -1);
            status = optString(json, "status");
            msg = optString(json,"msg");
            time = optLong(json, "time", 0l);
            if (json.has("data")) {
                JSONObject da = json.getJSONObject("data");
                if (da != null) {
                    data.parseJson(da);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Data {

        /**
         * Never null; bbs_up_video stays null when no auth_list was read.
         */
        public Auth auth_list = new Auth();

        public void parseJson(JSONObject json) {
            try {
                if (json.has("auth_list")) {
                    // auth_list may arrive as an object or as an array
                    Object authList = json.opt("auth_list");
                    if (authList instanceof JSONObject) {
                        JSONObject al = json.getJSONObject("auth_list");
                        if (al != null) {
                            auth_list.parseJson(al);
                        }
                    } else if (authList instanceof JSONArray) {
                        // Only the first element of an array form is used; an empty array leaves
                        // auth_list unparsed.
                        JSONArray array = json.getJSONArray("auth_list");
                        if (array.length() > 0) {
                            JSONObject item = array.getJSONObject(0);
                            if (item != null) {
                                auth_list.parseJson(item);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class Auth {
        public String bbs_up_video;

        /**
         * The flag is kept as text, so a JSON true becomes "true" and callers must compare
         * strings.
         */
        public void parseJson(JSONObject json) {
            // Empty when the key is absent.
            bbs_up_video = optString(json, "bbs_up_video", "");
        }
    }

}
