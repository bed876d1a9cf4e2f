/*
 * A vertical LinearLayout that stacks permission rows, each one text line, with optional dividers
 * between them.
 */
package com.ralsatec.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain vertical list of permissions, a line between each.
 */
public class PermissionListLayout extends LinearLayout {

    public PermissionListLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void addItem(Context context, String icon, String name, String desc, boolean isLast) {
        TextView item = new TextView(context);
        // Name and description share one TextView, split by a newline.
        item.setText(name + "\n" + desc);
        item.setTextColor(Color.DKGRAY);
        addView(item);
        // The caller marks the final item, which gets no divider below it.
        if (!isLast) {
            TextView line = new TextView(context);
            line.setBackgroundColor(Color.LTGRAY);
            // The divider is a full-width grey view 1 pixel tall.
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
    }
}
