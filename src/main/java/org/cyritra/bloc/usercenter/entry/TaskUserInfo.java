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
   * Returns null when playerJson is null or its code is not 0. With code 0 but no "data" object,
   * it returns an instance whose isSuccess is false. Text that is not valid JSON throws
   * JSONException.
   */
  public static TaskUserInfo parsePlayerJson(Context context, String playerJson)
      throws JSONException, IOException {
    TaskUserInfo taskUserInfo = null;
    if (playerJson != null) {
      if (playerJson != null && playerJson.length() >= 0) {
        JSONObject retjosn = new JSONObject(playerJson);
        LogUtil.debug("TaskAnchorInfo", "postMethod request return code " + retjosn.optInt("code", -1));
        if (retjosn != null) {
          int anchorTag = retjosn.optInt("code", -1);
          if (anchorTag == 0) {
            JSONObject json = new JSONObject(playerJson);
            LogUtil.debug("TaskAnchorInfo", "return josn data present: " + json.has("data"));
            JSONObject jsonObject = json.optJSONObject("data");
            taskUserInfo = new TaskUserInfo();
            if (jsonObject != null) {
              UserInfoData userLoginData = new UserInfoData();
              userLoginData.setUid(jsonObject.optString("uid"));
              userLoginData.setsChusToken(jsonObject.optString("token"));
              userLoginData.setRid(jsonObject.optString("roleid"));
              String userLoginDataJson = userLoginData.serialize();
              LogUtil.verbose("TaskAnchorInfo", "try cache player data");
              // The player data is cached in prefs before success is reported.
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
    return userInfoData != null ? userInfoData : null;
  }
}
