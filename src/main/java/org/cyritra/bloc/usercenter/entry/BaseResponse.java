/*
 * Turns a JSON reply object into fields. The static opt helpers read a key only when it is present
 * and fall back to a given default otherwise. Subclasses call parseJson here first to fill the
 * shared r_code, r_msg and r_ts fields, then read their own keys from the same object. The
 * isSuccess, isNotAuth and isErrorTime checks compare the parsed r_code.
 */
package org.cyritra.bloc.usercenter.entry;

import org.cyritra.bloc.usercenter.util.JsonParseInterface;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的基础response
 */
public class BaseResponse implements JsonParseInterface {
  public Integer r_code;
  public String r_msg;
  public long r_ts;
  public String jsonStr;

  public static Integer optInt(JSONObject json, String key) {
    return optInt(json, key, null);
  }

  /**
   * The key being present is not enough: a value such as "abc" or a nested object makes org.json
   * return the default marker, so defval comes back instead.
   */
  public static Integer optInt(JSONObject json, String key, Integer defval) {
    if (json.has(key)) {
      // Integer.MAX_VALUE marks a value that is not a number
      int ret = json.optInt(key, Integer.MAX_VALUE);
      if (ret != Integer.MAX_VALUE) {
        return ret;
      }
    }
    return defval;
  }

  public static String optString(JSONObject json, String key) {
    return optString(json, key, null);
  }

  public static String optString(JSONObject json, String key, String defval) {
    if (json.has(key)) {
      return json.optString(key, defval);
    }
    return defval;
  }

  public static long optLong(JSONObject json, String key, long defval) {
    if (json.has(key)) {
      return json.optLong(key, defval);
    }
    return defval;
  }

  /**
   * Returns the number as text. For example, 42 gives "42", a non-numeric value gives "0", and an
   * absent key gives null.
   */
  public static String optLong(JSONObject json, String key) {
    if (json.has(key)) {
      return String.valueOf(json.optLong(key, 0L));
    }
    return null;
  }

  /**
   * Only the text "1" or "true" in any case counts as true, so a JSON true or the number 1 also
   * match, while "0", "yes" or a JSON null give false.
   */
  public static boolean optBool(JSONObject json, String key, boolean defVal) {
    if (json.has(key)) {
      String ret = json.optString(key, null);
      return (ret != null && (ret.equals("1") || ret.equalsIgnoreCase("true")));
    }
    return defVal;
  }

  @Override
  public JSONObject buildJson() throws JSONException {
    return null;
  }

  @Override
  public String getShortName() {
    return null;
  }

  @Override
  public void parseJson(JSONObject json) {
    if (json != null) {
      r_code = optInt(json, "r_code");
      r_msg = optString(json, "r_msg");
      r_ts = optLong(json, "r_ts", 0L);
      jsonStr = json.toString();
    }
  }

  public Integer getCode() {
    return r_code;
  }

  public String getJsonStr() {
    return jsonStr;
  }

  public String getMsg() {
    return r_msg;
  }

  /**
   * Each check needs a non-null r_code, so a reply without a numeric r_code fails all three.
   */
  public boolean isErrorTime() {
    return r_code != null && r_code == -5;
  }

  public boolean isNotAuth() {
    return r_code != null && r_code == -3;
  }

  public boolean isSuccess() {
    return (r_code != null && r_code == 0);
  }

  @Override
  public String toString() {
    return "Response{" +
        "r_code=" + r_code +
        ", r_msg='" + r_msg + '\'' +
        ", r_ts=" + r_ts +
        '}';
  }
}
