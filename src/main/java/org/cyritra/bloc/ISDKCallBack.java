/*
 * Callback interface given to BlocManager.setSDKEventCallback, which passes it on to SdkManager.
 * Its methods receive a text message, a redirect tag with a message key, an entrance change, and a
 * JSON message. The TYPE_ constants are fixed key strings.
 */
package org.cyritra.bloc;

import org.json.JSONObject;

public interface ISDKCallBack {
    public static final String TYPE_TACTIC = "gonglvspot";//攻略
    public static final String TYPE_CLUB = "clubpot";//公会
    public static final String TYPE_SPREAD = "pot";
    public static final String TYPE_PRODUCE = "creategonglvpot";//攻略创作
    public static final String TYPE_PRODUCE_ZONE = "createzonepot";
    public static final String TYPE_MATCH = "matchspot";//比赛
    public static final String TYPE_SHOP = "shoppot";//商店
    public static final String TYPE_PRODUCE_AWARD = "bbsawardpot";//论坛奖励
    public void onReceiveMessage(String message);
    public void onSdkRedirectMessage(String tag,String messageKey);
    public void onEntranceChange();
    public void onMessageRecharge(JSONObject message);
}
