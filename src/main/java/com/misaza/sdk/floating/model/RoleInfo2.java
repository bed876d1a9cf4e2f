package com.misaza.sdk.floating.model;

/**
 * Plain holder for a role's server, id, avatar URL, token and account name. There is no
 * validation, and every field stays null until it is set.
 */
public class RoleInfo2 {

    private String serverName;

    private String roleId;

    private String avatarUrl;

    private String token;

    private String accountName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
