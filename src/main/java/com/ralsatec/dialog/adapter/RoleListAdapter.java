/*
 * List adapter over a private copy of the roles that keeps a single selected position. Each row is
 * one TextView filled from a format string; a tap stores its position and redraws all rows, so
 * only that row shows as selected. setRoles replaces the list and clears the choice.
 */
package com.ralsatec.dialog.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The roles offered in the role dialog, one row each (name, server, level); a tap on a row makes
 * it the one chosen role.
 */
public class RoleListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<RoleInfo> roles = new ArrayList<>();
    /**
     * -1 means no role is chosen, and getSelectedRole then answers null.
     */
    private int selected = -1;

    public RoleListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setRoles(List<RoleInfo> roles) {
        this.roles.clear();
        // Copied, so later changes to the caller's list do not reach the adapter.
        this.roles.addAll(roles);
        selected = -1;
        notifyDataSetChanged();
    }

    public RoleInfo getSelectedRole() {
        return selected < 0 ? null : roles.get(selected);
    }

    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public RoleInfo getItem(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView; a recycled row is reused as it is.
        TextView row = (TextView) (convertView != null ? convertView
                : View.inflate(activity, ResUtils.getLayoutId(activity, "hu_item_auth_role"), null));
        RoleInfo role = roles.get(position);
        // Format arguments in order: role name, server name, level.
        row.setText(activity.getString(ResUtils.getStringId(activity, "hu_auth_role_item"),
                role.getRoleName(), role.getServerName(), role.getRoleLevel()));
        row.setSelected(position == selected);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at each bind, so a recycled row's listener is replaced with
                // the current position.
                selected = position;
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
