/*
 * Reads a role token reply: after the base fields, it copies r_token, r_expires and sf when the
 * object is not null.
 */
package org.cyritra.bloc.usercenter.entry;

import org.cyritra.bloc.usercenter.common.LogUtil;
import org.json.JSONObject;

public class QueryRoleTokenResult extends BaseResponse {

  String roleToken;
  String expires;
  String shareData;

  public String getRoleToken() {
    return roleToken;
  }

  public String getShareData() {
    return shareData;
  }

  @Override
  public void parseJson(JSONObject json) {
    super.parseJson(json);
    // Logs only whether a reply arrived, never the token text.
    LogUtil.verbose("tk ret", json == null ? "null" : "received");
    if (json != null) {
      this.roleToken = optString(json, "r_token");
      this.expires = optString(json, "r_expires");
      this.shareData = optString(json, "sf", null);
    }
  }
}
