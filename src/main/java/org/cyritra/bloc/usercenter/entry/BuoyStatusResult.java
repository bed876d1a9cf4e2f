/*
 * Reads a reply whose status decides whether a BuoyStatusConfig is attached. After the base
 * fields, status is read, and a config is built only for status 1.
 */
package org.cyritra.bloc.usercenter.entry;

import org.json.JSONObject;

public class BuoyStatusResult extends BaseResponse {
  private int status;
  private BuoyStatusConfig conf;

  public BuoyStatusConfig getConf() {
    return conf;
  }

  public int getStatus() {
    return status;
  }

  @Override public void parseJson(JSONObject json) {
    super.parseJson(json);
    status = json.optInt("status", 0);
    // For example, status 0 with a conf object leaves conf as it was, null on a fresh instance.
    // Status 1 without a conf object does the same.
    if (status == 1) {
      JSONObject cf = json.optJSONObject("conf");
      if (cf != null) {
        conf = new BuoyStatusConfig();
        conf.parseJson(cf);
      }
    }
  }

  public void setConf(BuoyStatusConfig conf) {
    this.conf = conf;
  }

  public void setStatus(int status) {
    this.status = status;
  }
}
