/*
 * Shows the outcome of a binding step: role text and a masked phone number taken from the
 * parameters, a button that closes all dialogs, and a second button that passes the package name
 * and URL to AppUtils.copyAndOpen. The fields that setupContent reads are filled in setParams, so
 * parameters must be set before the content is built. Otherwise those fields are still null when
 * setupContent uses them.
 */
package com.misaza.sdk.floating.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.misaza.sdk.floating.core.AppUtils;
import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.core.SdkConstants;

import java.util.Map;

public class BindSuccessPage extends BaseFloatDialog{

    private Button knowButton;

    private Button downloadButton;

    private String phoneNumber;

    private TextView roleInfoView;

    private String roleInfo;

    private TextView phoneNumberView;

    private String apkUrl;

    private String apkPkgName;

    public BindSuccessPage(Activity activity) {
        super(activity);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        phoneNumber = getParamOr("phone_number", "");
        roleInfo = getParamOr("role_info", "");
        apkUrl = getParamOr("apk_url", "");
        apkPkgName = getParamOr("apk_pkg_name", "");
        // Showing this page sets the global sdkInitialized flag. RebindSuccessPage does the same.
        SdkConstants.sdkInitialized = true;
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name on each click and compared with the clicked view. A
        // view that matches neither id does nothing.
        if (v.getId() == getIdByName("u_float_success_i_know_btn")) {
            DialogManager.closeAll(activity);
        } else if (v.getId() == getIdByName("u_float_success_download_apk_btn")) {
            // The package name and URL are passed exactly as received, including when either was
            // absent from the parameters.
            AppUtils.copyAndOpen(activity, apkPkgName, apkUrl);
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_bind_pass_card_success");
    }

    @Override
    public void setupContent() {
        setTitle("账号绑定");
        roleInfoView = findViewByName("u_float_success_role_info");
        roleInfoView.setBackground(AppUtils.createRoundedBackground("#F5F5F5", 10.0F));
        roleInfoView.setText(roleInfo);

        phoneNumberView = findViewByName("u_float_success_phone_number");
        // The number is masked first and then placed into the "u_float_phone_number" string
        // template.
        phoneNumberView.setText(String.format(ResourceUtil.getString(activity, "u_float_phone_number"), AppUtils.maskPhone(phoneNumber)));

        knowButton = findViewByName("u_float_success_i_know_btn");
        knowButton.setOnClickListener(this);

        downloadButton = findViewByName("u_float_success_download_apk_btn");
        // Only the label changes when the package is installed. The click still makes the same
        // copyAndOpen call.
        if (AppUtils.isPackageInstalled(activity, apkPkgName)) {
            downloadButton.setText(getStringByName("u_float_open_official_app"));
        }
        downloadButton.setOnClickListener(this);
    }
}
