/*
 * Filled in by huLogin from the channel's sign-in and the server's answer. Before that call, token
 * holds the channel's token. Afterwards it holds the server's token, and the channel's has moved
 * to channelToken.
 */
package com.ralsatec.bean;

import java.util.HashMap;

/**
 * The signed-in player: uid and token are the server's, channelToken the channel's own (the UC sid).
 */
public class UserInfo {
    private String uid;
    private String username;
    private String token;
    private String channelToken;
    /**
     * The server's whole login answer as raw JSON text.
     */
    private String serverMessage;
    private boolean isFirstLogin;
    /**
     * Null until setExtendParams is called.
     */
    private HashMap<String, String> extendParams;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public boolean getIsFirstLogin() {
        return isFirstLogin;
    }

    /**
     * Takes a Boolean and unboxes it into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setIsFirstLogin(Boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public HashMap<String, String> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(HashMap<String, String> extendParams) {
        this.extendParams = extendParams;
    }
}
