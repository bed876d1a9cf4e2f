/*
 * A RelativeLayout holding a name line with a description line below it, both filled by
 * bindPermission.
 */
package com.ralsatec.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatec.bean.PermissionInfo;

/**
 * One permission in a list row: its name above its description; empty with no permission.
 */
public class PermissionRelativeLayout extends RelativeLayout {
    private final TextView nameView;
    private final TextView descView;

    public PermissionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        nameView = new TextView(context);
        // A generated id lets the BELOW rule point at the name view; without an id the rule has
        // nothing to anchor to.
        nameView.setId(generateViewId());
        nameView.setTextColor(Color.BLACK);
        // Sizes are in sp: 14 for the name, 12 for the description.
        nameView.setTextSize(14);
        descView = new TextView(context);
        descView.setTextColor(Color.DKGRAY);
        descView.setTextSize(12);
        LayoutParams below = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        below.addRule(BELOW, nameView.getId());
        addView(nameView);
        addView(descView, below);
    }

    public void bindPermission(PermissionInfo permission) {
        // INVISIBLE rather than GONE, so an empty row still takes its space.
        setVisibility(permission == null ? INVISIBLE : VISIBLE);
        // Texts are cleared on null too, so a reused row shows no earlier permission.
        nameView.setText(permission == null ? "" : permission.getName());
        descView.setText(permission == null ? "" : permission.getDesc());
    }
}
