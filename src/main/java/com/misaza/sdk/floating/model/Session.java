package com.misaza.sdk.floating.model;

/**
 * Token pair with an expiry. expireTime is a raw long, stored and returned unchanged, with no
 * check against the current time.
 */
public class Session {

    private long expireTime;

    private String accessToken;

    private String refreshToken;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
