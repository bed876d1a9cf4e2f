/*
 * Lets player data from the framework be used wherever torsato's user type is asked for, by
 * reusing it or copying it.
 */
package com.torsato.bean;

/**
 * The signed-in player as the game sees it; the same data as the framework's UserInfo.
 */
public class UserInfo extends com.ralsatec.bean.UserInfo {

    /** The player as a torsato UserInfo: the same object when it is one, else a copy. */
    public static UserInfo of(com.ralsatec.bean.UserInfo from) {
        // Null passes through as null, and a torsato instance comes back as is, so changes made to
        // the result also reach the caller's object.
        if (from == null || from instanceof UserInfo) {
            return (UserInfo) from;
        }
        // Any other framework user becomes a new torsato object filled from its getters, so
        // setting fields on the result later leaves the source unchanged.
        UserInfo info = new UserInfo();
        info.setUid(from.getUid());
        info.setUsername(from.getUsername());
        info.setToken(from.getToken());
        info.setChannelToken(from.getChannelToken());
        info.setServerMessage(from.getServerMessage());
        info.setIsFirstLogin(from.getIsFirstLogin());
        info.setExtendParams(from.getExtendParams());
        return info;
    }
}
