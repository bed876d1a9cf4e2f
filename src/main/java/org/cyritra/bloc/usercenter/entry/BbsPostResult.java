/*
 * Reads a post-submission reply: after the base fields, it copies code, status, msg and time from
 * the same top-level object, with code at -1 and time at 0 when absent; any parse error is caught
 * and printed.
 */
package org.cyritra.bloc.usercenter.entry;

import org.json.JSONObject;

/**
 *  发帖结果
 */

public class BbsPostResult extends BaseResponse {
    public  int    code      = -1;
    public  String status;
    public  String msg;
    public  long    time;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        try {
            code = optInt(json, "code", -1);
            status = optString(json, "status");
            msg = optString(json, "msg");
            time = optLong(json, "time", 0l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
