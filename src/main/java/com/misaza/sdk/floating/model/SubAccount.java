/*
 * Holds one sub-account as passed to SubAccountListListener: a uid, a name and a last login time.
 */
package com.misaza.sdk.floating.model;

/**
 * One sub-account of the list: its uid, name and last login time. lastLoginTime is a raw long,
 * stored and returned unchanged.
 */
public class SubAccount {

    /**
     * Stays 0 when setLastLoginTime is never called.
     */
    private long lastLoginTime;

    /**
     * Both Strings stay null until set.
     */
    private String uid;

    private String name;

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
