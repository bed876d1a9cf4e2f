/*
 * Passes non-null roles to the RoleCache singleton and silently drops null ones.
 */
package com.ralsatec.utils;

import com.ralsatec.bean.RoleInfo;

/**
 * Takes the role the game reports (on role reports and pays) into the role cache.
 */
public class RoleReporter {
    public static void setRole(RoleInfo roleInfo) {
        if (roleInfo != null) {
            RoleCache.getInstance().addRole(roleInfo);
        }
    }
}
