/*
 * Shows a full-screen grid of roles and acts on the selected role in one of two flows, chosen by
 * the key_type argument. In the auth flow, which is the default, confirm checks the role's ids,
 * dismisses, and passes the role to the listener. In the bind flow, confirm uploads the role
 * through HttpApi together with the event name and data. The upload result comes back through
 * RoleUploadCallback, which posts tasks to the activity's UI thread: failure shows a toast, while
 * success shows the server's msg and dismisses after a delay. Bind-flow analytics are sent only
 * when isBindTracked holds.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralsatec.analyze.Analytics;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.compat.BClipperHelper;
import com.ralsatec.dialog.adapter.RoleListAdapter;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IAuthConfirmListener;
import com.ralsatec.utils.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 授权选角弹框
 */
public class AuthRoleDialog extends FullScreenDialog {

    public static final String KEY_TYPE = "key_type";

    public static final String AUTH_TYPE = "auth";

    public static final String BIND_TYPE = "bind";

    /**
     * Any value other than "auth" counts as the bind flow, because isAuthFlow compares only
     * against AUTH_TYPE.
     */
    public String keyType = AUTH_TYPE;

    // 角色列表内容
    public List<RoleInfo> roles;

    // 事件数据
    public String eventName, eventData;

    // 选择角色回调
    public IAuthConfirmListener confirmListener;

    // 角色列表
    public GridView roleGrid;

    // title
    public TextView titleView;

    public AuthRoleDialog(Activity activity) {
        super(activity, ResUtils.getStyleId(activity, "HuThemeAppDialog"));
    }

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId(activity, "hu_dialog_auth_choose_role");
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        // A missing "cacheList" leaves roles null, and initViews then dismisses the dialog at
        // once. initViews depends on roles and keyType being set here first.
        roles = getArgument("cacheList", null);
        confirmListener = getArgument("listener", null);

        keyType = getArgument(KEY_TYPE, AUTH_TYPE);

        // In the auth flow eventName and eventData stay null; uploadBind, the only place that uses
        // them, is reached only in the bind flow.
        if (!isAuthFlow()) {
            eventName = getArgument("event_name", "");
            eventData = getArgument("event_data", "");
        }
    }

    @Override
    public void initViews() {
        titleView = findViewById(ResUtils.getId(activity, "hu_auth_title"));
        titleView.setText(activity.getString(ResUtils.getStringId(activity, isAuthFlow() ? "hu_auth_login_title" : "hu_bind_role_title_txt")));

        // 关闭按钮
        findViewById(ResUtils.getId(activity, "layoutBtnClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // 确定按钮
        findViewById(ResUtils.getId(activity, "hu_btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // roleGrid is assigned below, after this listener is attached, but it is set by
                // the time a click arrives. When the adapter returns no selected role, the tap is
                // ignored.
                RoleInfo roleInfo = ((RoleListAdapter) roleGrid.getAdapter()).getSelectedRole();
                if (roleInfo != null) {
                    if (isAuthFlow()) {
                        notifyConfirm(roleInfo);
                    } else {
                        uploadBind(roleInfo);
                    }
                }
            }
        });

        roleGrid = findViewById(ResUtils.getId(activity, "gv_auth_role_list"));
        // For example, three roles in landscape get two columns across 537dp, while a single role,
        // or any count in portrait, gets one 270dp column.
        if (isLandscape() && roles != null && roles.size() > 1) {
            roleGrid.setNumColumns(2);
            roleGrid.getLayoutParams().width = dp2px(537);
        } else {
            roleGrid.setNumColumns(1);
            roleGrid.getLayoutParams().width = dp2px(270);
        }
        // The same params object is passed back so that the width change above is applied and the
        // layout is requested again.
        roleGrid.setLayoutParams(roleGrid.getLayoutParams());
        RoleListAdapter roleListAdapter = new RoleListAdapter(activity);
        roleGrid.setAdapter(roleListAdapter);
        // A null or empty list dismisses the dialog straight away and leaves the adapter empty.
        if (roles == null || roles.isEmpty()) {
            dismissDialog();
        } else {
            roleListAdapter.setRoles(roles);
        }

        // 角色绑定事件上报
        if (isBindTracked()) {
            Analytics.onBindRoleShow(activity);
        }
    }

    @Override
    public void applyMaskBackground() {
        // Black with alpha 0x99, that is 153 of 255 or about 60% opacity.
        maskView.setBackgroundColor(Color.parseColor("#99000000"));
    }

    // 通知点击回调
    public final void notifyConfirm(RoleInfo roleInfo) {
        // If either id is empty, a toast is shown, the dialog stays open and the listener is not
        // called; otherwise the dialog is dismissed before the listener receives the role.
        String roleId = roleInfo.getRoleId();
        String serverId = roleInfo.getServerId();
        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
            showToast("this item roleId or serverId is empty, please enter the game");
            return;
        }
        dismissDialog();
        if (confirmListener != null) {
            confirmListener.confirm(roleInfo);
        }
    }

    // 角色绑定信息上报
    public final void uploadBind(RoleInfo roleInfo) {
        if (isBindTracked()) {
            Analytics.onBindRoleSubmit(activity, roleInfo);
        }
        // The submit analytics are sent before the request, and the callback keeps both the dialog
        // and the role so the result handling can reach them.
        HttpApi.getInstance().uploadKfEvent(activity, eventName, eventData, roleInfo, new RoleUploadCallback(this, roleInfo));
    }

    // 是否为授权流程
    public final boolean isAuthFlow() {
        return TextUtils.equals(keyType, AUTH_TYPE);
    }

    // 是否进行角色绑定事件统计
    public final boolean isBindTracked() {
        // For example, with keyType "bind" and eventName equal to the SW_KF_ROLE_BIND value this
        // returns false, so no show, submit or success events are sent; any other event name
        // returns true.
        return !isAuthFlow() && !TextUtils.equals(eventName, BClipperHelper.Event.SW_KF_ROLE_BIND.getValue());
    }

    // 数据上报回调
    public static class RoleUploadCallback implements ICommonListener {
        public final AuthRoleDialog dialog;
        public final RoleInfo info;

        public RoleUploadCallback(AuthRoleDialog dialog, RoleInfo info) {
            this.dialog = dialog;
            this.info = info;
        }

        @Override
        public void onFailed(int code, String msg) {
            // Both results are routed through runOnUiThread because they show toasts and can
            // dismiss the dialog.
            dialog.activity.runOnUiThread(new UploadFailTask(this, msg));
        }

        @Override
        public void onSuccess(int code, String msg) {
            dialog.activity.runOnUiThread(new UploadSuccessTask(this, msg));
        }

        // 数据上报成功
        public static class UploadSuccessTask implements Runnable {
            public final RoleUploadCallback callback;
            public final String response;

            public UploadSuccessTask(RoleUploadCallback callback, String response) {
                this.callback = callback;
                this.response = response;
            }

            @Override
            public void run() {
                // The success analytics are sent before the response body is parsed, so they go
                // out even when the body is not valid JSON.
                if (callback.dialog.isBindTracked()) {
                    Analytics.onBindRoleSuccess(callback.dialog.activity, callback.info);
                }
                try {
                    JSONObject object = new JSONObject(response);
                    if (!TextUtils.isEmpty(object.optString("msg"))) {
                        callback.dialog.showToast(object.optString("msg"));
                    }
                } catch (JSONException ignored) {
                    // 这里只显示 msg，如果返回 {} 等非有效数据，静默即可
                }
                // The dismiss is deferred by 500 through runDelayed rather than done at once,
                // after any msg toast has been shown.
                callback.dialog.runDelayed(new DismissTask(this), 500);
            }

            // 延迟关闭弹框
            public static class DismissTask implements Runnable {
                public final UploadSuccessTask task;

                public DismissTask(UploadSuccessTask task) {
                    this.task = task;
                }

                @Override
                public void run() {
                    task.callback.dialog.dismissDialog();
                }
            }
        }

        // 数据上报失败提示
        public static class UploadFailTask implements Runnable {
            public final RoleUploadCallback callback;
            public final String message;

            public UploadFailTask(RoleUploadCallback callback, String message) {
                this.callback = callback;
                this.message = message;
            }

            @Override
            public void run() {
                // On failure the dialog stays open, so the confirm button can be tapped again to
                // resend.
                callback.dialog.showToast(message);
            }
        }
    }
}
