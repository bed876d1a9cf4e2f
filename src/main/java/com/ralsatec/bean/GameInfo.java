/*
 * Holds one game id, gid, which is 0 until set.
 */
package com.ralsatec.bean;

public class GameInfo {
    private int gid;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }
}
