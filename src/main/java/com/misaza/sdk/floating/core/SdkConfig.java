package com.misaza.sdk.floating.core;

import android.text.TextUtils;

public class SdkConfig {
    private String cpId;
    private String gameId; // gpi
    private String gameKey; // gpk
    private String channelId;
    private String channelKey;
    private String userId;
    /*** 当前sdk使用的渠道. */
    private String sdkChannel;
    private String orderUrl;
    private String authUrl;
    private String notifyUrl;
    private String token;
    private String serverId;
    private String sessionId;
    private String extra;
    private String appVersion;
    private String roleId;
    private String platform;
    private String packageName;
    private String sdkVersion;
    private String payUrl;

    private SdkConfig() {
        gameId = "";
        gameKey = "";
        channelId = "";
        channelKey = "";
        userId = "";
        sdkChannel = "";
        cpId = "";
        orderUrl = "";
        token = "";
        serverId = "";
        sessionId = "";
        extra = "";
        appVersion = "";
        roleId = "";
        platform = "";
        packageName = "";
        sdkVersion = "";
        authUrl = "";
        notifyUrl = "";
        payUrl = "";
    }

    private volatile static SdkConfig instance;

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

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String flag) {
        this.userId = flag;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        if (TextUtils.isEmpty(gameId)) {
            Logger.warn(SdkConstants.LOG_TAG, "gpi is empty");
        }
        return gameId;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public String getGameKey() {
        if (TextUtils.isEmpty(gameKey)) {
            Logger.warn(SdkConstants.LOG_TAG, "gpk is empty");
        }
        return gameKey;
    }

    public void setSdkChannel(String sdkChannel) {
        this.sdkChannel = sdkChannel;
    }

    public String getSdkChannel() {
        return sdkChannel;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getCpId() {
        return cpId;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public String getOrderUrl() {
        return orderUrl;
    }
}
