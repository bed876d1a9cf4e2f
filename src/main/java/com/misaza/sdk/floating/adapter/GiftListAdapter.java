/*
 * Binds a list of GiftCode objects to rows that show a title, a bar for the remaining percentage,
 * a description and a receive button. getView reuses rows through a holder stored in the view tag,
 * then rebinds every field and the click listener for the current position. Tapping the button
 * asks FloatingApi to receive that gift by id. On success it shows a toast, reloads both lists
 * when the host is a GiftActivity, then checks the gift count to switch the "gift" menu item on or
 * off. On failure it shows the returned message.
 */
package com.misaza.sdk.floating.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.misaza.sdk.floating.core.AppUtils;
import com.misaza.sdk.floating.core.SdkConstants.ResultCodes;
import com.misaza.sdk.floating.core.Logger;
import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.http.FloatingApi;
import com.misaza.sdk.floating.listener.CodeListener;
import com.misaza.sdk.floating.listener.GiftListListener;
import com.misaza.sdk.floating.menu.FloatingMenuView;
import com.misaza.sdk.floating.model.GiftCode;
import com.misaza.sdk.floating.view.activity.GiftActivity;

import java.util.List;

/**
 * The list is assigned in the constructor without copying, so getCount and getItem read the
 * caller's own list.
 */
public class GiftListAdapter extends BaseAdapter {

    private Context context;
    private List<GiftCode> gifts;


    public GiftListAdapter(Context context, List<GiftCode> gifts) {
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
        // The id is just the position, so it changes whenever items move in the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiftViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; the holder caches the five
        // child views in the tag so later binds skip the lookups.
        if (convertView == null) {
            viewHolder = new GiftViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(ResourceUtil.getLayoutId(context, "u_float_item_get_gift"), null, true);
            viewHolder.titleView = convertView.findViewById(ResourceUtil.getViewId(context, "u_float_get_gift_item_title"));
            viewHolder.progressBar = convertView.findViewById(ResourceUtil.getViewId(context, "u_float_get_gift_item_progress"));
            viewHolder.restText = convertView.findViewById(ResourceUtil.getViewId(context, "u_float_get_gift_item_rest"));
            viewHolder.descText = convertView.findViewById(ResourceUtil.getViewId(context, "u_float_get_gift_item_desc"));
            viewHolder.receiveButton = convertView.findViewById(ResourceUtil.getViewId(context, "u_float_get_gift_item_btn"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GiftViewHolder) convertView.getTag();
        }
        // Declared final so the click listener captures the gift bound in this call, not one bound
        // later to the same recycled row.
        final GiftCode gift = (GiftCode) getItem(position);
        viewHolder.titleView.setText(gift.getTitle());
        int progress = 0;
        // Integer percent, truncated: 37 left of 120 gives 3700 / 120 = 30. A zero total yields
        // 0 instead of dividing by zero. The product must fit in an int, so surplus has to stay
        // below about 21.4 million.
        if (gift.getSurplus() != 0 && gift.getTotal() != 0) {
            progress = gift.getSurplus() * 100 / gift.getTotal();
        }
        viewHolder.progressBar.setProgress(progress);
        // The resource string serves as a format pattern, with the truncated percent as its one
        // argument.
        viewHolder.restText.setText(String.format(ResourceUtil.getString(context, "u_float_surplus_gift_percentage"), progress));
        viewHolder.descText.setText(gift.getDescription());
        // Status 1 with myClaimed below myLimit enables the button and gives it the receive
        // background. In any other case it has the layout's disabled grey, also on a recycled
        // row.
        viewHolder.receiveButton.setEnabled(false);
        viewHolder.receiveButton.setBackgroundColor(Color.parseColor("#B7B7B7"));
        if (gift.getReceiveStatus() == 1) {
            //可以领取
            if (gift.getMyClaimed() >= gift.getMyLimit()) {
                //领取完
            } else {
                viewHolder.receiveButton.setEnabled(true);
                viewHolder.receiveButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "u_float_gift_receive_shape"));
            }
        }

        // A new listener replaces the old one on every bind, so a recycled row's button always
        // acts on the gift it currently shows.
        viewHolder.receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Success arrives through onGiftsLoaded; its list argument is not read here and
                // only triggers the follow-up steps.
                FloatingApi.getInstance().receiveGift((Activity) context, gift.getGiftId(), new GiftListListener() {
                    @Override
                    public void onGiftsLoaded(List<GiftCode> giftList) {
                        AppUtils.showToast(context, ResourceUtil.getString(context, "u_float_gift_receive_success"));
                        // Only a GiftActivity host reloads the available and received lists; any
                        // other Activity gets just the toast and the menu update.
                        if (context instanceof GiftActivity) {
                            ((GiftActivity) context).loadGiftList();
                            ((GiftActivity) context).loadMyGiftList();
                        }
                        // After a successful receive, RESULT_HAS_GIFT turns the "gift" menu item
                        // on and any other code turns it off; a failed check only logs and leaves
                        // the menu as it was.
                        FloatingApi.getInstance().checkGiftCount((Activity) context, new CodeListener() {
                            @Override
                            public void onCodeResult(int code) {
                                if (code == ResultCodes.RESULT_HAS_GIFT) {
                                    FloatingMenuView.getInstance((Activity) context).updateMenuItem("gift", true);
                                } else {
                                    FloatingMenuView.getInstance((Activity) context).updateMenuItem("gift", false);
                                }
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                Logger.log("sdk.f", "code:" + code + ",msg:" + msg);
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The message from the failed call is shown unchanged.
                        AppUtils.showToast(context, msg);
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Inner holder that keeps one row's child views so each bind can reach them without searching
     * again.
     */
    class GiftViewHolder {
        private TextView titleView;
        private ProgressBar progressBar;
        private TextView restText;
        private TextView descText;
        private Button receiveButton;
    }
}
