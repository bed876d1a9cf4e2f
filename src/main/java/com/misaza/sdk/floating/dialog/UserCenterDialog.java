/*
 * Shows the user center. setupContent binds the pass card, login type, sub-account, game record
 * and account rows to this dialog's onClick, then loadPassCardInfo fills in the pass card text,
 * the rebind button label and the login type from getSubAccountInfo. Clicks open
 * BindPassCardDialog, SubAccountManagePage, GameRecordListPage or SwitchAccountDialog. The
 * sub-account pages get sub_uid and max_sub_count from SdkConstants.floatingInfo, and the bind
 * dialog gets phoneNumber from the last info load. The back key is swallowed.
 */
package com.misaza.sdk.floating.dialog;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.sdk.floating.core.AppUtils;
import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.core.SdkConstants;
import com.misaza.sdk.floating.http.FloatingApi;
import com.misaza.sdk.floating.listener.AccountInfoListener;
import com.misaza.sdk.floating.model.AccountInfo;

public class UserCenterDialog extends BaseFloatDialog {

    private LinearLayout accountLayout;
    private ImageView arrowIcon;
    private TextView passCardText;
    private TextView roleIdText;
    private Button rebindButton;
    private LinearLayout loginTypeLayout;
    private TextView loginTypeText;
    private LinearLayout subAccountLayout;
    private LinearLayout gameRecordLayout;
    private TextView realNameText;
    /**
     * Null until a load reports a bound pass card. It decides between the bind and verify titles
     * on a rebind click.
     */
    private String phoneNumber;

    public UserCenterDialog(Activity activity) {
        super(activity);
    }

    private void showRealNameStatus() {
        arrowIcon.setVisibility(View.GONE);
        subAccountLayout.setVisibility(View.GONE);
        realNameText.setVisibility(View.VISIBLE);
    }

    private void loadPassCardInfo() {
        // The callback writes to views found in setupContent, so this call must come after those
        // lookups.
        FloatingApi.getInstance().getSubAccountInfo(activity, new AccountInfoListener() {
            @Override
            public void onAccountLoaded(AccountInfo info) {
                // An empty pass card number counts as an unbound pass card. phoneNumber is only set in the
                // bound branch, so the rebind click then gets the bind title.
                if (TextUtils.isEmpty(info.getPassNo())) {
                    String html = getStringByName("u_float_pass_card_id") +
                            ":<font color=\"#F02B34\">未绑定</font>";
                    passCardText.setText(Html.fromHtml(html));
                    rebindButton.setText(getStringByName("u_float_bind_pass_card"));
                } else {
                    // phoneNumber holds info.getTel(), and the rebind click passes it on as
                    // "phone_number".
                    phoneNumber = info.getTel();
                    String html = getStringByName("u_float_pass_card_id") +
                            "<br/><font color=\"#A9A9A9\">" + info.getPassNo() + "</font>";
                    passCardText.setText(Html.fromHtml(html));
                    rebindButton.setText(getStringByName("u_float_rebind_pass_card"));
                }
                // Written in both branches: the login type label is followed directly by the name
                // from the loaded info.
                loginTypeText.setText(getStringByName("u_float_login_type") +
                        info.getLoginTypeName());
            }
            @Override
            public void onFail(int code, String msg) {
                // A failed load only shows the message, and the pass card and login type views
                // keep their layout text.
                AppUtils.showToast(activity, msg);
            }
        });
    }

    /**
     * Empty override: the back press never reaches the base class, so it has no effect here.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getIdByName("u_float_rebind_pass_card")) {
            // A null or empty phoneNumber gives the bind title, and a non-empty one gives the
            // verify title.
            String title = TextUtils.isEmpty(phoneNumber) ?
                    getStringByName("u_float_bind_pass_card") :
                    getStringByName("u_float_verify_pass_card");
            // The title and phone number are passed as parameters, and phoneNumber may be null.
            DialogManager.showDialogWithParams(activity, BindPassCardDialog.class,
                    getParamBuilder()
                            .with("key_dialog_title", title)
                            .with("phone_number", phoneNumber)
            );
        } else if (v.getId() == getIdByName("u_float_login_type_layout")) {
            // The login type row has no action
        } else if (v.getId() == getIdByName("u_float_sub_account_layout")) {
            // Without floatingInfo the page gets an empty id and a limit of 5. Otherwise
            // getMaxSubCount() is used as the sub-account limit.
            String accountId = "";
            int subCount = 5;
            if (SdkConstants.floatingInfo != null) {
                accountId = SdkConstants.floatingInfo.getSubId();
                subCount = SdkConstants.floatingInfo.getMaxSubCount();
            }
            // Uses the same "sub_uid" and "max_sub_count" keys that SwitchAccountDialog reads in
            // setParams.
            DialogManager.showDialogWithParams(activity, SubAccountManagePage.class,
                    getParamBuilder()
                            .with("sub_uid", accountId)
                            .with("max_sub_count", subCount));
        } else if (v.getId() == getIdByName("u_float_game_record_layout")) {
            DialogManager.showDialog(activity, GameRecordListPage.class);
        } else if (v.getId() == getIdByName("u_float_account_layout")) {
            // curSubCount defaults to 1. Only a value above 1 opens the switch dialog. At 1 or below,
            // all dialogs close and the listener is told as if the user exited, for example
            // curSubCount 2 opens the dialog and 1 exits.
            int curSubCount = 1;
            if (SdkConstants.floatingInfo != null) curSubCount = SdkConstants.floatingInfo.getCurSubCount();
            if (curSubCount > 1) {
                String accountId = "";
                int subCount = 5;
                if (SdkConstants.floatingInfo != null) {
                    accountId = SdkConstants.floatingInfo.getSubId();
                    subCount = SdkConstants.floatingInfo.getMaxSubCount();
                }
                // These parameters become currentUid and maxSubCount in the switch dialog.
                DialogManager.showDialogWithParams(activity, SwitchAccountDialog.class,
                        getParamBuilder()
                                .with("sub_uid", accountId)
                                .with("max_sub_count", subCount));
            } else {
                DialogManager.closeAll(activity);
                if (SdkConstants.switchSubAccountListener != null) {
                    boolean isTarget = AppUtils.isTargetChannel();
                    SdkConstants.switchSubAccountListener.onSuccess(isTarget);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_user_center");
    }

    @Override
    public void setupContent() {
        setTitle(getStringByName("u_float_user_center"));
        passCardText = findViewByName("u_float_pass_card_id_txt");
        roleIdText = findViewByName("u_float_role_id_txt");
        rebindButton = findViewByName("u_float_rebind_pass_card");
        rebindButton.setOnClickListener(this);
        loginTypeLayout = findViewByName("u_float_login_type_layout");
        loginTypeLayout.setOnClickListener(this);
        subAccountLayout = findViewByName("u_float_sub_account_layout");
        subAccountLayout.setOnClickListener(this);
        gameRecordLayout = findViewByName("u_float_game_record_layout");
        gameRecordLayout.setOnClickListener(this);
        // The account row is the entry point to switching accounts, handled by the last branch of
        // onClick.
        accountLayout = findViewByName("u_float_account_layout");
        accountLayout.setOnClickListener(this);
        loginTypeText = findViewByName("u_float_login_type_txt");
        realNameText = findViewByName("u_float_real_name_status");
        arrowIcon = findViewByName("u_float_login_type_right_arrow");

        // Runs last, after every view field the callback touches has been looked up.
        loadPassCardInfo();
    }
}
