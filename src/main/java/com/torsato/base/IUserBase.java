/*
 * Declares a channel's account side: login, logout, its login parameters as a string, and role
 * reports tagged with an info type.
 */
package com.torsato.base;

import android.app.Activity;

import com.torsato.bean.RoleInfo;

public interface IUserBase {
    void login(Activity act);

    String getChannelLoginParams();

    void logout(Activity act);

    void submitRoleInfo(Activity act, RoleInfo roleInfo, int infoType);
}
