/*
 * Holds one game record as five independent String fields, each with a getter and setter.
 */
package com.misaza.sdk.floating.model;

/**
 * Plain holder for a game record's time, name, URL, token and icon. There is no
 * validation, and every field stays null until it is set.
 */
public class GameRecord {

    /**
     * No field depends on another, so a record may have a name and no URL. gameTime is a plain
     * String and is stored exactly as set.
     */
    private String gameTime;

    private String gameName;

    private String gameUrl;

    /**
     * The token is returned by getToken exactly as it was set; nothing here masks or checks it.
     */
    private String token;

    private String gameIcon;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getGameTime() {
        return gameTime;
    }

    public void setGameTime(String gameTime) {
        this.gameTime = gameTime;
    }
}
