/*
 * Lets role data from the framework be used wherever torsato's role type is asked for, by reusing
 * it or copying it.
 */
package com.torsato.bean;

public class RoleInfo extends com.ralsatec.bean.RoleInfo {

    /** The role as a torsato RoleInfo: the same object when it is one, else a copy. */
    public static RoleInfo of(com.ralsatec.bean.RoleInfo from) {
        // Null passes through as null, and a torsato instance comes back as is, so changes made to
        // the result also reach the caller's object.
        if (from == null || from instanceof RoleInfo) {
            return (RoleInfo) from;
        }
        // Any other framework role becomes a new torsato object filled from its getters, covering
        // server, role, level, party, creation time and both balance levels.
        RoleInfo info = new RoleInfo();
        info.setServerId(from.getServerId());
        info.setServerName(from.getServerName());
        info.setRoleId(from.getRoleId());
        info.setRoleName(from.getRoleName());
        info.setRoleLevel(from.getRoleLevel());
        info.setVipLevel(from.getVipLevel());
        info.setPartyName(from.getPartyName());
        info.setRoleCreateTime(from.getRoleCreateTime());
        info.setBalanceLevelOne(from.getBalanceLevelOne());
        info.setBalanceLevelTwo(from.getBalanceLevelTwo());
        return info;
    }
}
