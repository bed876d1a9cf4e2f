/*
 * Reads a sub-account name, validates it locally and sends it through
 * FloatingApi.createSubAccount. On success, the cached count in SdkConstants.floatingInfo goes up
 * by one, a fresh info request is sent, a toast is shown, and the page dismisses itself with the
 * keep-alive flag set. A failed check or a failed request leaves the page open with the input
 * unchanged.
 */
package com.misaza.sdk.floating.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.misaza.sdk.floating.core.AppUtils;
import com.misaza.sdk.floating.core.Logger;
import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.core.SdkConstants;
import com.misaza.sdk.floating.http.FloatingApi;
import com.misaza.sdk.floating.listener.AccountInfoListener;
import com.misaza.sdk.floating.listener.CodeListener;
import com.misaza.sdk.floating.model.AccountInfo;

public class CreateSubAccountPage extends BaseFloatDialog {

    private EditText accountInput;

    private Button confirmButton;

    public CreateSubAccountPage(Activity activity) {
        super(activity);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered as a listener, but its id is still checked before
        // acting.
        if (v.getId() == getIdByName("u_float_input_account_sure_btn")) {
            // Checks run in order, and the first failure shows its toast and returns before any
            // request is sent. For example, "ab cd" fails the space check, "abc" fails the length
            // check, and "abcdef" passes all three.
            String account = accountInput.getText().toString();
            if (TextUtils.isEmpty(account)) {
                AppUtils.showToast(activity, "请输入账号");
                return;
            }
            // Only the plain space character is rejected here. Other whitespace reaches the length
            // check.
            if (account.contains(" ")) {
                AppUtils.showToast(activity, "输入的账号不允许包含空格");
                return;
            }
            // The bounds are inclusive: 6 and 16 characters pass, while 5 and 17 fail. Length
            // counts UTF-16 chars.
            if (account.length() < 6 || account.length() > 16) {
                AppUtils.showToast(activity, getStringByName("u_float_input_sub_account"));
                return;
            }
            FloatingApi.getInstance().createSubAccount(activity, account, new CodeListener() {
                // The code argument is never read. Every call to onCodeResult takes the success
                // path.
                @Override
                public void onCodeResult(int code) {
                    // The cached sub-account count is bumped locally. The refresh request below only logs
                    // its outcome and updates nothing here.
                    AccountInfo info = SdkConstants.floatingInfo;
                    // When no floating info is cached, the count is simply not bumped.
                    if (info != null) {
                        info.setCurSubCount(info.getCurSubCount() + 1);
                    }
                    FloatingApi.getInstance().getSubAccountInfo(activity, new AccountInfoListener() {
                        @Override
                        public void onAccountLoaded(AccountInfo accountInfo) {
                            Logger.log("sdk.f", "getPassCardInfo success");
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            Logger.log("sdk.f", "getPassCardInfo fail, code:" + code + ",msg:" + msg);
                        }
                    });
                    AppUtils.showToast(activity, getStringByName("u_float_sub_account_create_success"));
                    // SubAccountManagePage.resume() reads this flag, clears it and reloads its
                    // list. Setting it before the dismiss means it is in place when dialogs are
                    // removed.
                    DialogManager.setKeepAlive(true);
                    DialogManager.dismissTopAndShowNext(activity);
                }

                @Override
                public void onFail(int code, String msg) {
                    // The message from the failure is shown as is. The typed name stays in the
                    // field so it can be edited and resent.
                    AppUtils.showToast(activity, msg);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_create_sub_account");
    }

    @Override
    public void setupContent() {
        setTitle(getStringByName("u_float_create_sub_account"));
        accountInput = findViewByName("u_float_input_account_et");
        confirmButton = findViewByName("u_float_input_account_sure_btn");
        confirmButton.setOnClickListener(this);
    }
}
