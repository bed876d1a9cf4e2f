/*
 * The game's role as passed to submitRoleInfo, which also gives it to RoleReporter. Analytics
 * reads roleId and serverId, and the browser's extra data reads serverId, roleId and roleName, so
 * those fields are the ones other code relies on. Every String stays null until set.
 */
package com.ralsatec.bean;

public class RoleInfo {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Levels and the creation time are strings as the game gives them; nothing here parses or
     * checks them.
     */
    private String roleLevel;
    private String vipLevel;
    private String partyName;
    private String roleCreateTime;
    /**
     * The two balances are ints and stay 0 until set.
     */
    private int balanceLevelOne;
    private int balanceLevelTwo;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public int getBalanceLevelOne() {
        return balanceLevelOne;
    }

    public void setBalanceLevelOne(int balanceLevelOne) {
        this.balanceLevelOne = balanceLevelOne;
    }

    public int getBalanceLevelTwo() {
        return balanceLevelTwo;
    }

    public void setBalanceLevelTwo(int balanceLevelTwo) {
        this.balanceLevelTwo = balanceLevelTwo;
    }
}
