/*
 * setupContent finds the views, wires the create button and requests the sub-account list. The
 * callback appends one rounded row per sub-account, each followed by a spacer. The create button
 * opens CreateSubAccountPage, and when this page resumes with the keep-alive flag set, it clears
 * the flag, empties the list and runs setupContent again. The callback reads maxSubCount and
 * currentUid, so parameters must be set before the content is built.
 */
package com.misaza.sdk.floating.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.sdk.floating.core.AppUtils;
import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.http.FloatingApi;
import com.misaza.sdk.floating.listener.SubAccountListListener;
import com.misaza.sdk.floating.model.SubAccount;

import java.util.List;
import java.util.Map;

/**
 * Lists sub-accounts, marks the one matching "sub_uid", and hides the create entry once
 * the limit is reached.
 */
public class SubAccountManagePage extends BaseFloatDialog {

    private Button createButton;
    private View dividerLine;

    private LinearLayout subAccountList;

    /**
     * Compared with each sub-account's getUid. When it is null, equals returns false, so no row
     * gets the marker.
     */
    private String currentUid;

    private int maxSubCount;

    public SubAccountManagePage(Activity activity) {
        super(activity);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        currentUid = getParam("sub_uid");
        // Assigned to a primitive int, so "max_sub_count" must be supplied as an Integer. A
        // missing value would fail when unboxed.
        maxSubCount = getParam("max_sub_count");
    }

    @Override
    public void resume() {
        super.resume();
        // The flag is read and cleared in one step, so a later resume with no new creation does
        // not rebuild the list.
        if (DialogManager.isKeepAlive()) {
            DialogManager.setKeepAlive(false);
            // The callback only appends rows, so the old rows must be removed first. Otherwise
            // every existing sub-account would appear twice.
            subAccountList.removeAllViews();
            // Re-running setupContent looks up the views again, registers the listener again and
            // sends a new list request.
            setupContent();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getViewId(activity, "u_float_create_sub_account")) {
            // Opened with no parameters, since CreateSubAccountPage reads none.
            DialogManager.showDialog(activity, CreateSubAccountPage.class);
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_sub_account_manage");
    }

    @Override
    public void setupContent() {
        setTitle(getStringByName("u_float_sub_account_manage"));

        subAccountList = findViewByName("u_float_sub_account_ll");
        createButton = findViewByName("u_float_create_sub_account");
        createButton.setOnClickListener(this);
        dividerLine = findViewByName("u_float_divider_line");

        FloatingApi.getInstance().getSubAccountList(activity, new SubAccountListListener() {
            @Override
            public void onSubAccountsLoaded(List<SubAccount> items, String pkgName, String url) {
                // For example, with max 3 and 3 sub-accounts, the create button and its divider are
                // hidden. Nothing in this page makes them visible again, even after a rebuild.
                if (items.size() >= maxSubCount) {
                    dividerLine.setVisibility(View.GONE);
                    createButton.setVisibility(View.GONE);
                }
                // Rows follow the order of the returned list.
                for (SubAccount subAccount : items) {
                    LinearLayout innerLl = new LinearLayout(activity);
                    innerLl.setOrientation(LinearLayout.HORIZONTAL);
                    innerLl.setPadding(dp(10.0F), dp(6.0F), dp(10.0F), dp(6.0F));
                    innerLl.setGravity(Gravity.CENTER_VERTICAL);
                    // Rows are a fixed 46dp high with a 21dp portrait that has a 10dp end margin.
                    innerLl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46.0F)));
                    innerLl.setBackground(AppUtils.createRoundedBackground("#F5F5F5", 10.0F));

                    ImageView imageView = new ImageView(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(21.0F), dp(21.0F));
                    params.setMarginEnd(dp(10.0F));
                    imageView.setLayoutParams(params);
                    imageView.setBackgroundResource(ResourceUtil.getDrawableId(activity, "u_float_default_role_head_portrait"));
                    innerLl.addView(imageView);

                    TextView accountTxt = new TextView(activity);
                    // The text shown is the sub-account name, limited to one line.
                    accountTxt.setText(subAccount.getName());
                    accountTxt.setTextColor(Color.parseColor("#242424"));
                    accountTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    accountTxt.setMaxLines(1);
                    // A zero width with weight 1 lets the name fill the space between the portrait
                    // and the marker, which keeps the marker at the end.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    layoutParams.setMarginEnd(dp(10.0F));
                    accountTxt.setLayoutParams(layoutParams);
                    innerLl.addView(accountTxt);

                    // The marker view is built for every row but attached only for the matching
                    // one.
                    ImageView iconLoginView = new ImageView(activity);
                    iconLoginView.setBackgroundResource(ResourceUtil.getDrawableId(activity, "u_float_icon_current_login"));
                    iconLoginView.setLayoutParams(new LinearLayout.LayoutParams(dp(59.0F), dp(17.0F)));
                    iconLoginView.setVisibility(View.VISIBLE);

                    // The marker is added only for the sub-account whose getUid equals
                    // "sub_uid". Because equals is called on it, getUid must not return
                    // null.
                    if (subAccount.getUid().equals(currentUid)) {
                        innerLl.addView(iconLoginView);
                    }

                    subAccountList.addView(innerLl);

                    // A 4dp spacer follows every row, including the last, to separate the rounded
                    // backgrounds.
                    View nullView = new View(activity);
                    nullView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(4.0F)));
                    subAccountList.addView(nullView);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure shows a toast only. After a rebuild, this leaves the list empty.
                AppUtils.showToast(activity, msg);
            }
        });
    }
}
