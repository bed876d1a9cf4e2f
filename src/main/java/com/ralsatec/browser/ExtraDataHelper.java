/*
 * Gathers the common request fields, the device id and the current role into one map, and encodes
 * it for a page's data parameter. When encoding fails it returns an empty string.
 */
package com.ralsatec.browser;

import android.app.Activity;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpParamUtils;
import com.ralsatec.utils.ChannelManager;
import com.ralsatec.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's data that a page asks for (web info "uStat" 1): the common request fields, the
 * device and the current role, in the server's parameter encoding.
 */
public class ExtraDataHelper {

    public static String getExtraData(Activity activity) {
        // A new map, so the device and role entries added below leave the map returned by
        // commonParams unchanged.
        Map<String, Object> data = new HashMap<String, Object>(HttpParamUtils.commonParams());
        data.put("device_id", CommonUtils.getAndroidId(activity));
        RoleInfo roleInfo = ChannelManager.getInstance().getCurrentRole();
        // The role fields are left out entirely when no current role is known.
        if (roleInfo != null) {
            data.put("server_id", roleInfo.getServerId());
            data.put("role_id", roleInfo.getRoleId());
            data.put("role_name", roleInfo.getRoleName());
        }
        try {
            return CommonUtils.encodeParams(data);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            return "";
        }
    }
}
