/*
 * Exposes four read-only settings through getters. There is no setter or constructor, so callers
 * should read Integer.MIN_VALUE as no game and null keys as absent.
 */
package org.cyritra.bloc;

/**
 * The assistant's settings for a game (BlocManager.getBlocConfig); nothing sets them, so the game
 * id is Integer.MIN_VALUE and the keys are null.
 */
public class BlocConfig {
    private int gameId = Integer.MIN_VALUE;
    private String appKey;
    private String liveAppKey;
    private String liveAppSecret;

    public int getGameId() {
        return gameId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getLiveAppKey() {
        return liveAppKey;
    }

    public String getLiveAppSecret() {
        return liveAppSecret;
    }
}
