/*
 * Reads a reply whose "data" field is JSON text mapping module names to integer statuses. It saves
 * that text, the repeat count and the raw reply, then rebuilds statusMap from the text.
 */
package org.cyritra.bloc.usercenter.entry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ModuleControlResult extends BaseResponse {

  private String             data;
  private int                repeat;
  private String             jsonString;
  private Map<String,Integer> statusMap = new HashMap<>();

  public String getData() {
    return data;
  }

  public String getJsonString() {
    return jsonString;
  }

  public int getRepeat() {
    return repeat;
  }

  /**
   * Returns the live map held by this object, not a copy.
   */
  public Map<String, Integer> getStatusMap() {
    return statusMap;
  }

  @Override public void parseJson(JSONObject json) {
    super.parseJson(json);
    if (json != null) {
      //保存原始json string
      jsonString = json.toString();
      // A nested object also works here, because optString returns its text, which is parsed again
      // below. A missing key gives "".
      data = json.optString("data");
      repeat = json.optInt("repeat");
      try {
        // Cleared first so a second parse replaces the old entries instead of merging with them.
        statusMap.clear();
        // Text that is not a JSON object, including "", throws here; the catch prints it and
        // leaves the map empty.
        JSONObject jsonObject = new JSONObject(data);
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
          String key = iterator.next();
          // Non-numeric values map to 0. For example, data {"a":1,"b":"x"} gives {a=1, b=0}.
          statusMap.put(key, jsonObject.optInt(key));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void setJsonString(String jsonString) {
    this.jsonString = jsonString;
  }

  public void setRepeat(int repeat) {
    this.repeat = repeat;
  }

  @Override public String toString() {
    return "ModuleControlResult{" +
        "m_data='" + data + '\'' +
        ", repeat=" + repeat +
        ", jsonString='" + jsonString + '\'' +
        ", r_code=" + r_code +
        ", r_msg='" + r_msg + '\'' +
        ", r_ts=" + r_ts +
        '}';
  }
}
