/*
 * Keeps one process-wide RoleInfo in a static field: setRoleInfo replaces it and every getter
 * reads through it.
 */
package com.ralsatec.channel.uc;

import com.ralsatec.bean.RoleInfo;

/**
 * The role the game last reported, which the channel's role and pay calls read.
 */
public class RoleInfoUtil {
    private static RoleInfo roleInfo;

    public static RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public static void setRoleInfo(RoleInfo info) {
        roleInfo = info;
    }

    /**
     * Null-safe: before the first setRoleInfo, or after setRoleInfo(null), this getter and the
     * four below answer "" instead of throwing a NullPointerException.
     */
    public static String getRoleId() {
        return roleInfo == null ? "" : roleInfo.getRoleId();
    }

    public static String getRoleName() {
        return roleInfo == null ? "" : roleInfo.getRoleName();
    }

    public static String getRoleLevel() {
        return roleInfo == null ? "" : roleInfo.getRoleLevel();
    }

    public static String getServerId() {
        return roleInfo == null ? "" : roleInfo.getServerId();
    }

    public static String getServerName() {
        return roleInfo == null ? "" : roleInfo.getServerName();
    }
}
