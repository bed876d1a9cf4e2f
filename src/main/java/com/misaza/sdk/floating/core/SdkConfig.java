/*
 * Holds the SDK's runtime settings as a process-wide singleton of plain strings: game and channel
 * identifiers, version fields, session token, device id and current role and server. Every field
 * starts as "", so a getter returns "" until its setter runs. Setters store values unchecked, null
 * included. Only the game id and key getters react to a missing value, and they only log a warning
 * before returning it.
 */
package com.misaza.sdk.floating.core;

import android.text.TextUtils;

public class SdkConfig {
    private String cUid;
    private String gameId; // gpi
    private String gameKey; // gpk
    private String channelId;
    private String channelImgId;
    private String channelName;
    private String pushRegId;
    private String versionName;
    private String serverName;
    private String versionCode;
    private String channelVersionName;
    private String cnProjectId;
    private String cnProductId;
    private String extra;
    private String accessToken;
    private String deviceId;
    private String roleId;
    private String roleName;
    private String serverId;
    private String thirdChannelId;

    /**
     * Private so getInstance is the only way to get an instance. Starting at "" lets callers
     * concatenate or compare without null checks until something sets a null.
     */
    private SdkConfig() {
        gameId = "";
        gameKey = "";
        channelId = "";
        channelImgId = "";
        channelName = "";
        pushRegId = "";
        cUid = "";
        versionName = "";
        channelVersionName = "";
        cnProjectId = "";
        cnProductId = "";
        extra = "";
        accessToken = "";
        deviceId = "";
        roleId = "";
        roleName = "";
        serverId = "";
        serverName = "";
        versionCode = "";
        thirdChannelId = "";
    }

    /**
     * volatile so the double-checked locking in getInstance never exposes a partly built instance
     * to another thread.
     */
    private volatile static SdkConfig instance;

    /**
     * The outer check skips locking once built, and the inner check stops two threads that both
     * saw null from creating two instances.
     */
    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }

        return instance;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelImgId() {
        return channelImgId;
    }

    public void setChannelImgId(String channelImgId) {
        this.channelImgId = channelImgId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelVersionName() {
        return channelVersionName;
    }

    public void setChannelVersionName(String channelVersionName) {
        this.channelVersionName = channelVersionName;
    }

    public String getCnProductId() {
        return cnProductId;
    }

    public void setCnProductId(String cnProductId) {
        this.cnProductId = cnProductId;
    }

    public String getCnProjectId() {
        return cnProjectId;
    }

    public void setCnProjectId(String cnProjectId) {
        this.cnProjectId = cnProjectId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        // TextUtils.isEmpty treats null and "" alike, so the warning also fires after
        // setGameId(null). The value is still returned unchanged.
        if (TextUtils.isEmpty(gameId)) {
            Logger.warn(SdkConstants.LOG_TAG, "gpi is empty");
        }
        return gameId;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public String getGameKey() {
        // Same rule as getGameId: warns under the SDK log tag when the key is null or empty, but
        // never blocks the call.
        if (TextUtils.isEmpty(gameKey)) {
            Logger.warn(SdkConstants.LOG_TAG, "gpk is empty");
        }
        return gameKey;
    }

    public void setPushRegId(String pushRegId) {
        this.pushRegId = pushRegId;
    }

    public String getPushRegId() {
        return pushRegId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setThirdChannelId(String thirdChannelId) {
        this.thirdChannelId = thirdChannelId;
    }

    public String getThirdChannelId() {
        return thirdChannelId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /**
     * Stored as given; no getter here checks it.
     */
    public void setCUid(String cUid) {
        this.cUid = cUid;
    }

    public String getCUid() {
        return cUid;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }
}
