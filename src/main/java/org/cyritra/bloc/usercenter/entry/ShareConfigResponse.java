/*
 * Reads a share configuration reply: each object in the "r_conf" array becomes an RConfBean, which
 * holds package, channel, app id, type and app secret strings. getRConfBean gives the first entry,
 * and getConf gives the whole list.
 */
package org.cyritra.bloc.usercenter.entry;

import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.usercenter.common.JsonEntry;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareConfigResponse extends BaseResponse {
  private List<RConfBean> confList = new ArrayList<>();

  public List<RConfBean> getConf() {
    return confList;
  }

  /**
   * Returns null when no entry was parsed, so callers must check before use.
   */
  public RConfBean getRConfBean() {
    if (confList.size() > 0) {
      return confList.get(0);
    }
    return null;
  }

  @Override public void parseJson(JSONObject json) {
    super.parseJson(json);
    // json must not be null: the base parse skips null, but this line reads from it directly.
    JSONArray confArray = json.optJSONArray("r_conf");
    if (confArray != null) {
      int count = confArray.length();
      // Non-object elements are skipped. The list is never cleared, so a second parse appends to
      // the entries already there.
      for (int i = 0; i < count; i++) {
        JSONObject object = confArray.optJSONObject(i);
        if (object != null) {
          RConfBean confBean = new RConfBean();
          confBean.parseJson(object);
          confList.add(confBean);
        }
      }
    }
  }

  public static class RConfBean implements JsonEntry {
    private String pkgName;
    private String channelName;
    private String appId;
    private String type;
    private String appSecret;

    public JSONObject buildJson() throws JSONException {
      return null;
    }

    public String getAppId() {
      return appId;
    }

    public String getAppSecret() {
      return appSecret;
    }

    public String getChannelName() {
      return channelName;
    }

    public String getPkgName() {
      return pkgName;
    }

    public String getShortName() {
      return null;
    }

    public String getType() {
      return type;
    }

    /**
     * Missing keys become "" rather than null.
     */
    @Override public void parseJson(JSONObject j) {
      pkgName = j.optString("pkgName");
      channelName = j.optString("channelName");
      appId = j.optString("appId");
      type = j.optString("type");
      appSecret = j.optString("appSecret");
    }

    public void setAppId(String appId) {
      this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
      this.appSecret = appSecret;
    }

    public void setChannelName(String channelName) {
      this.channelName = channelName;
    }

    public void setPkgName(String pkgName) {
      this.pkgName = pkgName;
    }

    public void setType(String type) {
      this.type = type;
    }
  }
}
