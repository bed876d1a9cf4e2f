/*
 * Binds the user's received gifts to rows that show title, value, days until expiry and activation
 * code, plus a button that copies the code. Rows are recycled through a holder in the view tag,
 * and each bind rewrites every field and the copy listener for the current item.
 */
package com.misaza.sdk.floating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.misaza.sdk.floating.core.AppUtils;
import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.model.GiftCode;

import java.util.List;

public class MyGiftListAdapter extends BaseAdapter {

    private Context context;
    private List<GiftCode> gifts;


    public MyGiftListAdapter(Context context, List<GiftCode> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return this.gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGiftViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MyGiftViewHolder();
            // Inflation happens only for a new row; recycled rows reuse the views cached in their
            // holder.
            convertView = LayoutInflater.from(this.context).inflate(ResourceUtil.getLayoutId(context, "u_float_item_my_gift"), null, true);
            viewHolder.titleView = convertView.findViewById(ResourceUtil.getViewId(context, "u_float_my_gift_title"));
            viewHolder.valueView = convertView.findViewById(ResourceUtil.getViewId(context, "u_float_txt_gift_value"));
            viewHolder.resetDayView = convertView.findViewById(ResourceUtil.getViewId(context, "u_float_txt_gift_reset_day"));
            viewHolder.codeView = convertView.findViewById(ResourceUtil.getViewId(context, "u_float_txt_activation_code"));
            viewHolder.copyButton = convertView.findViewById(ResourceUtil.getViewId(context, "u_float_my_gift_copy_activation_code"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyGiftViewHolder) convertView.getTag();
        }
        final GiftCode gift = (GiftCode) getItem(position);
        viewHolder.titleView.setText(gift.getTitle());
        viewHolder.valueView.setText(String.valueOf(gift.getValue()));
        // An expireTime of -1 keeps this label. Any other value is read as epoch milliseconds,
        // because it is compared with System.currentTimeMillis.
        String resetDay = "无限制";
        if (gift.getExpireTime() != -1) {
            // Dividing by 1000.0 makes the math floating point, so ceil rounds a partial day up.
            // For example, 1.2 days left gives 2 and shows "2天". A time at or past expiry gives a
            // count of 0 or less and shows "已过期".
            double day = Math.ceil((gift.getExpireTime() - System.currentTimeMillis()) / 1000.0 / 60.0 / 60.0 / 24.0);
            int count = (int) day;
            resetDay = count <= 0 ? "已过期" : count + "天";
        }

        viewHolder.resetDayView.setText(resetDay);
        viewHolder.codeView.setText(gift.getActivationCode());

        // The listener is rebuilt on each bind so it copies the code of the gift now in this row.
        viewHolder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyCode(gift.getActivationCode());
            }
        });
        return convertView;
    }

    /**
     * Copies the code and then confirms with a toast. If either call throws, the exception is
     * dropped and no toast appears.
     */
    private void copyCode(String code) {
        try {
            AppUtils.copyToClipboard(context, code);
            AppUtils.showToast(context, ResourceUtil.getString(context, "u_float_gift_code_copy_success"));
        } catch (Exception e) {
        }
    }

    class MyGiftViewHolder {
        private TextView titleView;
        private TextView valueView;
        private TextView resetDayView;
        private TextView codeView;
        private Button copyButton;
    }
}
