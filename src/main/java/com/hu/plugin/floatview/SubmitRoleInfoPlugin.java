/*
 * Reads an activity, a role and an integer flag from the plugin arguments and, only when the flag
 * is 1, builds a string map of the current user's token and uid plus the role and server details,
 * then shows the floating view for that activity. Any exception, such as a missing argument or
 * wrong type, is caught and passed to ErrorUtils.
 */
package com.hu.plugin.floatview;

import android.app.Activity;
import android.util.Log;

import com.misaza.sdk.floating.FloatingManager;
import com.torsato.TorsaTo;
import com.torsato.bean.RoleInfo;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IPluginListener;

import java.util.HashMap;
import java.util.Map;

public class SubmitRoleInfoPlugin implements IPluginListener {

    @Override
    public void invokePlugin(Object... args) {
        try {
            Activity activity = (Activity) args[0];
            Log.d(PluginManager.TAG, "call SubmitRoleInfoPlugin, activity = " + activity);

            RoleInfo info = (RoleInfo) args[1];
            // args[2] is never read; a null flag throws on unboxing in the comparison below, which
            // the catch handles.
            Integer flag = (Integer) args[3];
            if(flag == 1) {
                Map<String,String> map = new HashMap<String, String>();
                map.put("access_token",TorsaTo.getInstance().getUserInfo().getToken());
                map.put("role_id",info.getRoleId());
                map.put("role_name",info.getRoleName());
                map.put("server_id",info.getServerId());
                map.put("server_name",info.getServerName());
                map.put("c_uid",TorsaTo.getInstance().getUserInfo().getUid());
                FloatingManager.show(activity , map);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
