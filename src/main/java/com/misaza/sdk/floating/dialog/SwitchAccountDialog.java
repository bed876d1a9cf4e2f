/*
 * Shows a sub-account picker. setupContent wires the sure and exit buttons, then asks FloatingApi
 * for the sub-account list and builds one row per account, each with an icon, the name, a hidden
 * badge and a selection tick. Tapping a row moves the single visible tick to that row and stores
 * its uid in selectedUid, which the sure button sends to getSwitchChannel on the target channel.
 * setParams supplies currentUid and maxSubCount, which the list callback reads. resume rebuilds
 * the whole list when DialogManager's keep-alive flag is set.
 */
package com.misaza.sdk.floating.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.sdk.floating.core.AppUtils;
import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.core.SdkConstants;
import com.misaza.sdk.floating.http.FloatingApi;
import com.misaza.sdk.floating.listener.SubAccountListListener;
import com.misaza.sdk.floating.listener.SwitchChannelListener;
import com.misaza.sdk.floating.model.SubAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the user's sub-accounts and lets one be picked. On the target channel the sure button
 * switches accounts through FloatingApi. On other channels it hands the official package name and url from
 * the last list load to AppUtils.copyAndOpen.
 */
public class SwitchAccountDialog extends BaseFloatDialog {

    /**
     * Uid passed in as "sub_uid". The list callback compares it with every row to find the
     * starting selection, and the sure button compares it with selectedUid.
     */
    private String currentUid;
    /**
     * Stays null until a row matches currentUid or the user taps a row, and the sure button
     * refuses an empty value.
     */
    private String selectedUid;
    /**
     * Upper bound for the add button. For example, 3 loaded items with a maximum of 5 show the
     * button, and 5 items hide it.
     */
    private int maxSubCount;
    private LinearLayout accountContainer;
    /**
     * Set only by the list callback. Before the first successful load it is still null when the
     * sure button passes it to copyAndOpen.
     */
    private String officialPkgName;
    private String officialUrl;
    private Button switchButton;
    /**
     * One tick per built row, in list order. It is recreated in each setupContent, so after a
     * rebuild a row tap only clears ticks of rows that still exist.
     */
    private List<ImageView> accountIcons;
    private Button exitButton;

    public SwitchAccountDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        currentUid = getParam("sub_uid");
        maxSubCount = getParam("max_sub_count");
    }

    @Override
    public void resume() {
        super.resume();
        // Rebuild the account list when returning from another page
        if (DialogManager.isKeepAlive()) {
            // The flag is cleared before the rebuild, so a later resume with no page visit in
            // between keeps the current list.
            DialogManager.setKeepAlive(false);
            // setupContent only appends to the container, so without this the old rows and add
            // button would stay above the new ones.
            accountContainer.removeAllViews();
            setupContent();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getIdByName("u_float_sure_btn")) {
            if (AppUtils.isTargetChannel()) {
                if (TextUtils.isEmpty(selectedUid)) {
                    AppUtils.showToast(activity, "当前没有可切换的小号");
                    return;
                }
                // The starting selection is the current account, so pressing sure without tapping
                // another row stops here.
                if (currentUid.equals(selectedUid)) {
                    AppUtils.showToast(activity, "不能切换当前登录的小号");
                    return;
                }
                // Both listener paths in the callback are reported only after the server answers.
                // Nothing closes before that.
                FloatingApi.getInstance().getSwitchChannel(activity, selectedUid, new SwitchChannelListener() {
                    @Override
                    public void onSwitchChannel(String cid, String channel, String thirdChannelId) {
                        // All dialogs close before either listener runs, whatever the cid.
                        DialogManager.closeAll(activity);
                        // A non-empty cid goes to channelInfoListener with the new channel.
                        // An empty cid is reported the same way as the exit button.
                        if (!TextUtils.isEmpty(cid)) {
                            if (SdkConstants.channelInfoListener != null) {
                                boolean isTarget = AppUtils.isTargetChannel();
                                SdkConstants.channelInfoListener.onSuccess(isTarget, cid, channel, thirdChannelId);
                            }
                        } else {
                            if (SdkConstants.switchSubAccountListener != null) {
                                boolean isTarget = AppUtils.isTargetChannel();
                                SdkConstants.switchSubAccountListener.onSuccess(isTarget);
                            }
                        }
                    }
                    @Override
                    public void onFail(int code, String message) {
                        // A failed switch only shows the message. The dialog stays open and the
                        // selection is kept.
                        AppUtils.showToast(activity, message);
                    }
                });
            } else {
                // officialPkgName and officialUrl are only set once getSubAccountList has returned, and
                // they hold whatever that call delivered.
                AppUtils.copyAndOpen(activity, officialPkgName, officialUrl);
            }
        } else if (v.getId() == getIdByName("u_float_exit_btn")) {
            // Dialogs close first. With no switchSubAccountListener registered the exit only
            // closes them.
            DialogManager.closeAll(activity);
            if (SdkConstants.switchSubAccountListener != null) {
                boolean isTarget = AppUtils.isTargetChannel();
                SdkConstants.switchSubAccountListener.onSuccess(isTarget);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_switch_account");
    }

    @Override
    public void setupContent() {
        // Both buttons share this dialog as their listener, and onClick tells them apart by
        // resolved id.
        setTitle(getStringByName("u_float_switch_account"));
        switchButton = findViewByName("u_float_sure_btn");
        switchButton.setOnClickListener(this);
        exitButton = findViewByName("u_float_exit_btn");
        exitButton.setOnClickListener(this);
        // Off the target channel the sure button starts with the download label. The list callback
        // may relabel it to open the app if the package is installed.
        if (!AppUtils.isTargetChannel()) {
            switchButton.setText(getStringByName("u_float_download_official_apk"));
            exitButton.setText(getStringByName("u_float_exit_account"));
        }
        accountContainer = findViewByName("u_float_role_list");
        // A fresh list per setup, filled only as rows are built in the callback.
        accountIcons = new ArrayList<>();

        FloatingApi.getInstance().getSubAccountList(activity, new SubAccountListListener() {
            @Override
            public void onSubAccountsLoaded(List<SubAccount> items, String pkgName, String url) {
                officialPkgName = pkgName;
                officialUrl = url;
                // The open-app label is chosen only off the target channel and only once the
                // package name from this load is known.
                if (!AppUtils.isTargetChannel() && AppUtils.isPackageInstalled(activity, officialPkgName)) {
                    switchButton.setText(getStringByName("u_float_open_official_app"));
                }
                for (SubAccount item : items) {
                    LinearLayout row = new LinearLayout(activity);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    // Each row is 46 dp tall with 10 dp side padding, and its children are centred
                    // vertically.
                    row.setPadding(dp(10), dp(6), dp(10), dp(6));
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            dp(46)));
                    row.setBackground(AppUtils.createRoundedBackground("#F5F5F5", 10));

                    ImageView roleIcon = new ImageView(activity);
                    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(21), dp(21));
                    iconParams.setMarginEnd(dp(10));
                    roleIcon.setLayoutParams(iconParams);
                    roleIcon.setBackgroundResource(ResourceUtil.getDrawableId(activity,
                            "u_float_default_role_head_portrait"));
                    row.addView(roleIcon);

                    TextView accountText = new TextView(activity);
                    accountText.setText(item.getName());
                    accountText.setTextColor(Color.parseColor("#242424"));
                    accountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    accountText.setMaxLines(1);
                    // Zero width with weight 1 lets the name take all leftover width, which pushes
                    // the badge and tick to the row's end. Long names stay on one line.
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                    textParams.setMarginEnd(dp(10));
                    accountText.setLayoutParams(textParams);
                    row.addView(accountText);

                    ImageView badgeIcon = new ImageView(activity);
                    badgeIcon.setBackgroundResource(ResourceUtil.getDrawableId(activity,
                            "u_float_icon_commonly_used"));
                    LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(dp(34),
                            dp(16.67f));
                    badgeParams.setMarginEnd(dp(14));
                    badgeIcon.setLayoutParams(badgeParams);
                    badgeIcon.setVisibility(View.GONE);
                    row.addView(badgeIcon);

                    ImageView selectIcon = new ImageView(activity);
                    selectIcon.setBackgroundResource(ResourceUtil.getDrawableId(activity,
                            "u_float_icon_choose"));
                    LinearLayout.LayoutParams selectParams = new LinearLayout.LayoutParams(dp(16), dp(16));
                    selectIcon.setLayoutParams(selectParams);
                    // The row whose uid equals currentUid starts selected and sets
                    // selectedUid. If no row matches, selectedUid keeps its previous value.
                    if (currentUid.equals(item.getUid())) {
                        selectIcon.setVisibility(View.VISIBLE);
                        selectedUid = currentUid;
                    } else {
                        selectIcon.setVisibility(View.GONE);
                    }
                    row.addView(selectIcon);

                    // Collected so that a row tap can hide every other tick.
                    accountIcons.add(selectIcon);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // All ticks are hidden before this row's tick is shown, so at most one
                            // stays visible.
                            for (ImageView icon : accountIcons) {
                                icon.setVisibility(View.GONE);
                            }
                            selectIcon.setVisibility(View.VISIBLE);
                            // selectedUid holds the row's uid, the value the sure button
                            // sends to getSwitchChannel.
                            selectedUid = item.getUid();
                        }
                    });
                    accountContainer.addView(row);

                    // A 4 dp spacer follows every row, including the last.
                    View divider = new View(activity);
                    divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            dp(4)));
                    accountContainer.addView(divider);
                }

                Button addButton = new Button(activity);
                addButton.setBackgroundResource(ResourceUtil.getDrawableId(activity,
                        "u_float_ripple_button_view"));
                addButton.setText(getStringByName("u_float_add_sub_account"));
                addButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                addButton.setTextColor(Color.parseColor("#FFFFFF"));
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the create page. Coming back with keep-alive set rebuilds this
                        // list in resume.
                        DialogManager.showDialog(activity, CreateSubAccountPage.class);
                    }
                });

                // The add button goes after every row and spacer, and only while fewer items than
                // maxSubCount were returned.
                if (items.size() < maxSubCount) accountContainer.addView(addButton);
            }

            @Override
            public void onFail(int code, String message) {
                // On failure the container stays empty and the official package fields keep their
                // earlier values.
                AppUtils.showToast(activity, message);
            }
        });
    }
}
