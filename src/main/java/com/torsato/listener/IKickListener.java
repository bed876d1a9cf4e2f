/*
 * Declares the single callback through which the game hears of a kick and its message.
 */
package com.torsato.listener;

/**
 * Told when the player must leave the game (type 0: played too long); the game answers through
 * TorsaTo.notifyKickResult.
 */
public interface IKickListener {
    void onKick(int type, String msg);
}
