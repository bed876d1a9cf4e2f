/*
 * Reads a live-room reply: type, rid, rname and communityUrl come after the base fields. The
 * "anchor" object is parsed into a VLiveAnchorResult.
 */
package org.cyritra.bloc.usercenter.entry;

import org.json.JSONObject;

public class LiveResult extends BaseResponse {
  private int type;
  private String rid;
  private String rname;
  private String communityUrl;
  private VLiveAnchorResult liveAnchorResult;

  public String getCommunityUrl() {
    return communityUrl;
  }

  public VLiveAnchorResult getLiveAnchorResult() {
    return liveAnchorResult;
  }

  public String getRid() {
    return rid;
  }

  public String getRname() {
    return rname;
  }

  public int getType() {
    return type;
  }

  @Override public void parseJson(JSONObject json) {
    super.parseJson(json);
    // The defaults here mean a missing type reads as 0 and missing strings read as "", never null.
    type = optInt(json, "type", 0);
    rid = optString(json, "rid", "");
    rname = optString(json, "rname", "");
    communityUrl = optString(json, "communityUrl", "");
    JSONObject anchor = json.optJSONObject("anchor");
    // Created on every parse, so getLiveAnchorResult is non-null afterwards even when the reply
    // has no anchor.
    liveAnchorResult = new VLiveAnchorResult();
    if (anchor != null) {
      liveAnchorResult.parseJson(anchor);
    }
  }
}
