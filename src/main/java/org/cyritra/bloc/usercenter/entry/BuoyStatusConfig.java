/*
 * Holds display settings for a floating button: reShow, second, show and url. They are read from
 * one JSON object, or set directly through the setters. buildJson and getShortName return null, so
 * this type is only read, never written back.
 */
package org.cyritra.bloc.usercenter.entry;

import org.cyritra.bloc.usercenter.common.JsonEntry;
import org.json.JSONException;
import org.json.JSONObject;

public class BuoyStatusConfig implements JsonEntry {
  /**
   * reShow，second，show
   * url
   */
  private int reShow;
  private int second;
  private int show;
  private String url;

  public JSONObject buildJson() throws JSONException {
    return null;
  }

  public int getReShow() {
    return reShow;
  }

  public int getSecond() {
    return second;
  }

  public String getShortName() {
    return null;
  }

  public int getShow() {
    return show;
  }

  public String getUrl() {
    return url;
  }

  /**
   * The json argument must not be null. Missing or non-numeric numbers become 0, and a missing url
   * becomes "".
   */
  @Override public void parseJson(JSONObject json) {
    reShow = json.optInt("reShow", 0);
    second = json.optInt("second", 0);
    show = json.optInt("show", 0);
    url = json.optString("url", "");
  }

  public void setReShow(int reShow) {
    this.reShow = reShow;
  }

  public void setSecond(int second) {
    this.second = second;
  }

  public void setShow(int show) {
    this.show = show;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
