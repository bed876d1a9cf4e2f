/*
 * Shows two gift lists on tabs switched by a RadioGroup. Both lists load through FloatingApi as
 * soon as the screen opens, and each success replaces its adapter. A tap in the gift list opens
 * GiftDetailActivity for a result, and only RESULT_OK makes both lists reload.
 */
package com.misaza.sdk.floating.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.misaza.sdk.floating.adapter.GiftListAdapter;
import com.misaza.sdk.floating.adapter.MyGiftListAdapter;
import com.misaza.sdk.floating.core.AppUtils;
import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.core.SdkConstants;
import com.misaza.sdk.floating.http.FloatingApi;
import com.misaza.sdk.floating.listener.GiftListListener;
import com.misaza.sdk.floating.model.GiftCode;

import java.util.List;

/**
 * The gift screen that the menu's "gift" item opens: the gifts to receive and the user's own
 * gifts, one tab each. A gift opens GiftDetailActivity; a claim there (RESULT_OK) reloads both.
 */
public class GiftActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Request code for GiftDetailActivity; onActivityResult checks it before reloading.
     */
    private static final int REQUEST_GIFT_DETAIL = 1;
    /**
     * Only one of these two layouts is visible at a time; onCheckedChanged switches between them.
     */
    private View giftLayout;
    private View myGiftLayout;
    private ListView giftListView;
    private ListView myGiftListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "u_float_activity_gift"));
        // The close button is the only view registered with this OnClickListener, so onClick
        // simply finishes.
        findViewById(ResourceUtil.getViewId(this, "u_float_gift_close")).setOnClickListener(this);
        ((RadioGroup) findViewById(ResourceUtil.getViewId(this, "u_float_rg_gift"))).setOnCheckedChangeListener(this);
        giftLayout = findViewById(ResourceUtil.getViewId(this, "u_float_ll_get_gift"));
        myGiftLayout = findViewById(ResourceUtil.getViewId(this, "u_float_ll_my_gift"));
        giftListView = findViewById(ResourceUtil.getViewId(this, "u_float_lv_get_gift"));
        // The empty view also shows while no adapter is set, so it appears until the first load
        // succeeds.
        giftListView.setEmptyView(findViewById(ResourceUtil.getViewId(this, "u_float_ll_get_gift_no_gift")));
        giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pass card number ("no") is shown as the account on the detail screen.
                Intent intent = new Intent(GiftActivity.this, GiftDetailActivity.class);
                // The GiftCode goes into the intent as an extra, so it has to be Serializable or
                // Parcelable.
                intent.putExtra("gift_info", (GiftCode) parent.getItemAtPosition(position));
                // When floatingInfo is null, an empty pass_no is sent instead of null.
                intent.putExtra("pass_no", SdkConstants.floatingInfo == null ? "" : SdkConstants.floatingInfo.getPassNo());
                startActivityForResult(intent, REQUEST_GIFT_DETAIL);
            }
        });
        myGiftListView = findViewById(ResourceUtil.getViewId(this, "u_float_lv_my_gift"));
        myGiftListView.setEmptyView(findViewById(ResourceUtil.getViewId(this, "u_float_ll_my_gift_no_gift")));
        // Both loads start at once and finish independently, so either list may fill first.
        loadGiftList();
        loadMyGiftList();
    }

    public void loadGiftList() {
        FloatingApi.getInstance().getGiftList(this, new GiftListListener() {
            @Override
            public void onGiftsLoaded(List<GiftCode> gifts) {
                // Each success replaces the adapter with a new one built from the list; a reload
                // never adds to the old items.
                giftListView.setAdapter(new GiftListAdapter(GiftActivity.this, gifts));
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the server message is shown as a toast, and the list keeps what it
                // had, or its empty view.
                AppUtils.showToast(GiftActivity.this, msg);
            }
        });
    }

    public void loadMyGiftList() {
        FloatingApi.getInstance().getGiftRecords(this, new GiftListListener() {
            @Override
            public void onGiftsLoaded(List<GiftCode> gifts) {
                // The user's own gifts get their own adapter type, and no click handler is set on
                // this list.
                myGiftListView.setAdapter(new MyGiftListAdapter(GiftActivity.this, gifts));
            }

            @Override
            public void onFail(int code, String msg) {
                AppUtils.showToast(GiftActivity.this, msg);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the my-gift button shows the gift tab, so the receive tab is
        // the default.
        boolean mine = checkedId == ResourceUtil.getViewId(this, "u_float_rb_my_gift");
        giftLayout.setVisibility(mine ? View.GONE : View.VISIBLE);
        myGiftLayout.setVisibility(mine ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the detail screen returns RESULT_CANCELED, so the lists are reloaded only
        // after a claim.
        if (requestCode == REQUEST_GIFT_DETAIL && resultCode == RESULT_OK) {
            loadGiftList();
            loadMyGiftList();
        }
    }
}
