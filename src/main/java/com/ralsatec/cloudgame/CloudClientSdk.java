/*
 * Loads a cloud-game client by reflection and converts a logged-in user between UserInfo, Intent
 * extras and JSON. The client is created lazily by createCloudFactory, which also needs the
 * context from setApplicationContext. Until a client exists, isCloudGameEnv is false and
 * onSplashCreate does nothing. On the splash screen, the user carried in the launching Intent
 * either joins the current session when its uid matches, or becomes the client's pre-login result,
 * after any other logged-in account is logged out.
 */
package com.ralsatec.cloudgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.cloudgame.base.ICloudClient;
import com.ralsatec.cloudgame.bean.RemoteResponse;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpParamUtils;
import com.ralsatec.utils.ChannelManager;
import com.ralsatec.utils.ChannelNameResolver;
import com.ralsatec.utils.CryptoUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CloudClientSdk {
    private static final String TAG = "ultra.cloud.client";
    /**
     * Set by setApplicationContext; createCloudFactory returns null while it is unset.
     */
    private Context mBaseContext;
    /**
     * Filled on the first createCloudFactory call. It stays null if reflection fails, and creation
     * is tried again on the next call because only a null value triggers it.
     */
    private ICloudClient mCloud;

    private volatile static CloudClientSdk instance;

    public static CloudClientSdk getInstance() {
        if (instance == null) {
            synchronized (CloudClientSdk.class) {
                if (instance == null) {
                    instance = new CloudClientSdk();
                }
            }
        }
        return instance;
    }

    private CloudClientSdk() {
    }

    public static final String Intent_Ddy_UserInfo = "DdyUserInfo";

    /**
     * Writes the user under the same keys that jsonToUserInfo(Intent) reads, all as strings:
     * first_login is the flag's text, and extend_params is a JSON object serialized to a string,
     * left out when absent. userInfo must not be null.
     */
    public static Map<String, String> getMiniLoginExtra(UserInfo userInfo) {
        HashMap<String, String> miniExtra = new HashMap<>();
        miniExtra.put("uid", userInfo.getUid());
        miniExtra.put("user_name", userInfo.getUsername());
        miniExtra.put("u_token", userInfo.getToken());
        miniExtra.put("channel_token", userInfo.getChannelToken());
        miniExtra.put("first_login", String.valueOf(userInfo.getIsFirstLogin()));
        miniExtra.put("server_message", userInfo.getServerMessage());
        HashMap<String, String> extendParams = userInfo.getExtendParams();
        if (extendParams != null) {
            miniExtra.put("extend_params", new JSONObject(extendParams).toString());
        }
        return miniExtra;
    }

    /**
     * Returns null unless both uid and u_token are non-empty. first_login goes through
     * Boolean.valueOf, so only "true" in any letter case gives true. The object is assigned before
     * extend_params is parsed, so malformed JSON there still returns the user, just without extend
     * params.
     */
    public static UserInfo jsonToUserInfo(Intent intent) {
        UserInfo userInfo = null;
        try {
            String uid = intent.getStringExtra("uid");
            String token = intent.getStringExtra("u_token");
            String userName = intent.getStringExtra("user_name");
            String channelToken = intent.getStringExtra("channel_token");
            String isFirstLogin = intent.getStringExtra("first_login");// Boolean类型
            String serverMessage = intent.getStringExtra("server_message");
            String extendParams = intent.getStringExtra("extend_params");

            Log.d(TAG, "onSplashCreate uid: " + uid);
            // Both tokens show as *** in the log when set and as an empty string otherwise.
            Log.d(TAG, "onSplashCreate token: " + (TextUtils.isEmpty(token) ? "" : "***"));
            Log.d(TAG, "onSplashCreate userName: " + userName);
            Log.d(TAG, "onSplashCreate channelToken: " + (TextUtils.isEmpty(channelToken) ? "" : "***"));
            Log.d(TAG, "onSplashCreate firstLogin: " + isFirstLogin);
            Log.d(TAG, "onSplashCreate serverMessage: " + serverMessage);
            Log.d(TAG, "onSplashCreate extendParam: " + extendParams);

            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
                userInfo = new UserInfo();
                userInfo.setUid(uid);
                userInfo.setUsername(userName);
                userInfo.setToken(token);
                userInfo.setChannelToken(channelToken);
                if (!TextUtils.isEmpty(isFirstLogin)) {
                    userInfo.setIsFirstLogin(Boolean.valueOf(isFirstLogin));
                }
                userInfo.setServerMessage(serverMessage);
                if (!TextUtils.isEmpty(extendParams)) {
                    HashMap<String, String> extendParamsMap = new HashMap<>();
                    JSONObject json = new JSONObject(extendParams);
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        extendParamsMap.put(key, json.getString(key));
                    }
                    userInfo.setExtendParams(extendParamsMap);
                }
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return userInfo;
    }

    /**
     * Parsing is delegated to RemoteResponse.getUserInfo; an empty string or any exception gives
     * null.
     */
    public static UserInfo jsonToUserInfo(String userInfoJson) {
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(userInfoJson)) {
            try {
                JSONObject data = new JSONObject(userInfoJson);
                userInfo = RemoteResponse.getUserInfo(data);
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
        return userInfo;
    }

    /**
     * Unlike getMiniLoginExtra, extend_params is nested as a JSON object rather than a string, and
     * first_login keeps its own type. A null user or any exception yields an empty string, never
     * null.
     */
    public static String toUserInfoJson(UserInfo userInfo) {
        String userInfoJson = "";
        if (userInfo != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("uid", userInfo.getUid());
                json.put("user_name", userInfo.getUsername());
                json.put("u_token", userInfo.getToken());
                json.put("channel_token", userInfo.getChannelToken());
                json.put("first_login", userInfo.getIsFirstLogin());
                json.put("server_message", userInfo.getServerMessage());
                HashMap<String, String> extendParams = userInfo.getExtendParams();
                if (extendParams != null) {
                    json.put("extend_params", new JSONObject(extendParams));
                }
                userInfoJson = json.toString();
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
        return userInfoJson;
    }

    public ICloudClient createCloudClient() {
        try {
            Log.d(TAG, "start to create cloud client");
            String resolvedName = ChannelNameResolver.getInstance().getResolvedName();
            // The class name joins the CryptoUtils prefix, the resolved channel name and the
            // suffix; that class must declare a static no-argument getInstance that returns an
            // ICloudClient.
            Class<?> cloudClass = Class.forName(CryptoUtils.getPrefix() + resolvedName + CryptoUtils.getSuffix());
            Method getInstanceMethod = cloudClass.getDeclaredMethod("getInstance");
            return (ICloudClient) getInstanceMethod.invoke(null, (Object[]) null);
        } catch (Exception e) {
            Log.d(TAG, "create cloud client has error");
            return null;
        }
    }

    public IFactoryBase createCloudFactory() {
        if (mCloud == null) {
            mCloud = createCloudClient();
        }
        // A factory is returned only when a base context is set and the client reports a cloud
        // environment; a null client makes isCloudGameEnv false, so getFactory is never called on
        // null.
        if (mBaseContext != null && isCloudGameEnv(mBaseContext)) {
            Log.d(TAG, "this is cloud game env");
            return mCloud.getFactory();
        } else {
            Log.d(TAG, "the cloud factory is null");
            return null;
        }
    }

    /**
     * Always false before createCloudFactory has created a client.
     */
    public boolean isCloudGameEnv(Context activity) {
        //由云游戏客户端判断当前是否为云游戏环境
        return mCloud != null && mCloud.isCloudGameEnv(activity);
    }

    public void onSplashCreate(Activity activity) {
        Log.d(TAG, "onSplashCreate");
        Intent intent = activity.getIntent();
        // Proceeds only in a cloud environment with an Intent that carries a user with both uid
        // and token.
        if (isCloudGameEnv(activity) && intent != null) {
            UserInfo miniUserInfo = jsonToUserInfo(intent);
            if (miniUserInfo != null) {
                if (mCloud != null) {
                    UserInfo originUserInfo = RalsaTec.getInstance().getUserInfo();
                    if (originUserInfo != null) {
                        // On a matching uid the Intent's user is applied to the current session
                        // and no pre-login result is set; the stored user's uid must be non-null
                        // here.
                        if (originUserInfo.getUid().equals(miniUserInfo.getUid())) {
                            //同一个账号
                            ChannelManager.getInstance().applyUserInfo(miniUserInfo);
                            return;
                        } else {
                            //不同账号，退出登录
                            RalsaTec.getInstance().logout(activity);
                        }
                    }
                    // Reached both after a different account is logged out and when nobody was
                    // logged in; in either case the Intent's user becomes the client's pre-login
                    // result.
                    mCloud.setMiniPreLoginResult(miniUserInfo);
                }
            }
        }
    }

    public void setApplicationContext(Context context) {
        mBaseContext = context;
    }

    public void setHttpApiToken(String token) {
        // Writes a static field, so the token applies to every user of HttpParamUtils in the
        // process.
        HttpParamUtils.token = token;
    }
}
