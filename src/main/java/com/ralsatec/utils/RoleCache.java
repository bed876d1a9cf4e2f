/*
 * Keeps an in-memory, de-duplicated list of reported roles, guarded by the instance lock.
 */
package com.ralsatec.utils;

import com.ralsatec.bean.RoleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The roles the game reported in this run, oldest first, one per server and role id.
 */
public class RoleCache {
    private static final RoleCache INSTANCE = new RoleCache();
    private final List<RoleInfo> roles = new ArrayList<>();

    public static RoleCache getInstance() {
        return INSTANCE;
    }

    public synchronized void addRole(RoleInfo role) {
        // Walks backwards so a removal does not shift an unvisited entry into the current index.
        for (int i = roles.size() - 1; i >= 0; i--) {
            RoleInfo one = roles.get(i);
            if (String.valueOf(one.getRoleId()).equals(role.getRoleId()) && String.valueOf(one.getServerId()).equals(role.getServerId())) {
                roles.remove(i);
            }
        }
        // A re-reported role moves to the end: [A, B] plus a new A gives [B, A].
        roles.add(role);
    }

    /** A copy: callers may reorder it. */
    public synchronized List<RoleInfo> getCachedRoles() {
        return new ArrayList<>(roles);
    }
}
