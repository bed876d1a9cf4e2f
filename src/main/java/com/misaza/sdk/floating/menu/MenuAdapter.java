/*
 * Binds a list of MenuItem to the rows of the floating menu. A row is inflated from a layout
 * looked up by name only when no recycled view is offered, and its views are kept in a ViewHolder
 * stored in the row's tag. Each bind first clears the icon. It then shows a bundled drawable for
 * the "gift" and "pcenter" types, or loads the item's icon URL for any other type. Last it sets
 * the red dot and the title.
 */
package com.misaza.sdk.floating.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.sdk.floating.core.ImageLoader;
import com.misaza.sdk.floating.core.ResourceUtil;

import java.util.List;

/**
 * 浮标菜单适配器
 */
public class MenuAdapter extends BaseAdapter {
    /**
     * Used for inflating rows and for every resource lookup by name.
     */
    private Context context;
    private List<MenuItem> items;
    private ImageLoader imageLoader;

    public MenuAdapter(Context context, List<MenuItem> list) {
        this.context = context;
        // The list is kept by reference, so the count and the rows follow later changes to it.
        this.items = list;
        // One loader serves every row of this adapter.
        this.imageLoader = new ImageLoader();
    }

    public MenuItem getItem(int position) {
        return this.items.get(position);
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * The id is the position, so an item's id changes if the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View row;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            row = LayoutInflater.from(this.context).inflate(ResourceUtil.getLayoutId(this
                    .context, "u_float_menu_item"), null, true);
            viewHolder.icon = row.findViewById(ResourceUtil.getViewId(this
                    .context, "menu_icon"));
            viewHolder.redDot = row.findViewById(ResourceUtil.getViewId(this
                    .context, "menu_red_dot"));
            viewHolder.nameView = row.findViewById(ResourceUtil.getViewId(this
                    .context, "menu_name"));
            row.setTag(viewHolder);
        } else {
            row = convertView;
            // A recycled row always carries the ViewHolder stored in the branch above.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MenuItem item = getItem(position);
        // A recycled row drops the icon of the item it showed before, and a load still on its way
        // for that item no longer matches the tag.
        viewHolder.icon.setImageDrawable(null);
        viewHolder.icon.setBackground(null);
        viewHolder.icon.setTag("");
        String type = item.getType();
        // A switch on a String throws NullPointerException for a null type, so every item needs a
        // type set.
        switch (type) {
            case "gift":
                viewHolder.icon.setBackgroundResource(ResourceUtil.getDrawableId(this
                        .context, "u_float_gift_welfare"));
                break;
            case "pcenter":
                viewHolder.icon.setBackgroundResource(ResourceUtil.getDrawableId(this
                        .context, "u_float_user_center"));
                break;
            default:
                // An item of another type with no URL keeps the blank icon left by the reset
                // above.
                if (!TextUtils.isEmpty(item.getIconUrl())) {
                    viewHolder.icon.setTag(item.getIconUrl());
                    this.imageLoader.displayImage(viewHolder.icon, item.getIconUrl());
                }
                break;
        }
        // GONE also gives up the dot's layout space, where INVISIBLE would keep it.
        viewHolder.redDot.setVisibility(item.isShowRedDot() ? View.VISIBLE : View.GONE);
        viewHolder.nameView.setText(item.getTitle());
        return row;
    }

    /**
     * Caches the three views of a row so that binding skips findViewById on reuse.
     */
    public class ViewHolder {
        private ImageView icon;
        private ImageView redDot;
        private TextView nameView;
    }
}
