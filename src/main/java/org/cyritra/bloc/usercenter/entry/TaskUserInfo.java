/*
 * Parses a player login reply and caches the user identity. parsePlayerJson reads the code. On
 * code 0 with a data object, it fills a UserInfoData and writes it to preferences, then returns a
 * TaskUserInfo that holds it.
 */
package org.cyritra.bloc.usercenter.entry;

import android.content.Context;

import java.io.IOException;
import java.io.Serializable;

import org.cyritra.bloc.usercenter.common.LogUtil;
import org.cyritra.bloc.usercenter.common.PrefsUtil;
import org.cyritra.bloc.usercenter.data.UserInfoData;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskUserInfo implements Serializable {
  public boolean isSuccess = false;
  UserInfoData userInfoData;

  /**
   * Returns null when playerJson is null or the code is not 0. With code 0 but no data object, it
   * returns an instance whose isSuccess is false. Invalid JSON text throws JSONException.
   */
  public static TaskUserInfo parsePlayerJson(Context context, String playerJson)
      throws JSONException, IOException {
    TaskUserInfo taskUserInfo = null;
    if (playerJson != null) {
      if (playerJson != null && playerJson.length() >= 0) {
        JSONObject response = new JSONObject(playerJson);
        LogUtil.debug("TaskAnchorInfo", "postMethod request return code " + response.optInt("code", -1));
        if (response != null) {
          int code = response.optInt("code", -1);
          if (code == 0) {
            LogUtil.debug("TaskAnchorInfo", "return josn data present: " + response.has("data"));
            JSONObject data = response.optJSONObject("data");
            taskUserInfo = new TaskUserInfo();
            if (data != null) {
              UserInfoData userLoginData = new UserInfoData();
              // optString turns absent keys into "" rather than null.
              userLoginData.setUid(data.optString("uid"));
              userLoginData.setsChusToken(data.optString("token"));
              userLoginData.setRid(data.optString("roleid"));
              // The data is serialized and cached before the result is marked successful, so a
              // serialize failure throws IOException and no result is returned.
              String userLoginDataJson = userLoginData.serialize();
              LogUtil.verbose("TaskAnchorInfo", "try cache player data");
              PrefsUtil.putString(context, "bloc.live.data", userLoginDataJson);
              taskUserInfo.userInfoData = userLoginData;
              taskUserInfo.isSuccess = true;
            }
          }
        }
      }
    }
    return taskUserInfo;
  }

  public UserInfoData getUserInfoData() {
    return userInfoData;
  }
}
