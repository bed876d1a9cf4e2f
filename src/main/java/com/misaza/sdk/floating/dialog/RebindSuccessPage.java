/*
 * Confirms a bind or rebind of a phone number. The title passed under "key_dialog_title" selects
 * which success message appears. The next button closes all dialogs and then opens
 * UserCenterDialog with "key_show_back" set to false.
 */
package com.misaza.sdk.floating.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.core.SdkConstants;

import java.util.Map;

public class RebindSuccessPage extends BaseFloatDialog {
    private TextView successTextView;

    private Button nextButton;

    private TextView phoneNumberView;

    private String phoneNumber;

    private String pageTitle;


    public RebindSuccessPage(Activity activity) {
        super(activity);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        // The number is stored unmasked and is shown as is, unlike BindSuccessPage, which masks
        // it.
        phoneNumber = getParam("phone_number");
        pageTitle = getParam("key_dialog_title");
        // Sets the same global flag as BindSuccessPage.
        SdkConstants.sdkInitialized = true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getIdByName("u_float_rebind_phone_next_btn")) {
            // Closing comes before showing, so UserCenterDialog opens only after the existing
            // dialogs are closed.
            DialogManager.closeAll(activity);
            DialogManager.showDialogWithParams(activity, UserCenterDialog.class, DialogManager.newParams().with("key_show_back", Boolean.FALSE));
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_rebind_phone_success");
    }

    @Override
    public void setupContent() {
        setTitle(pageTitle);
        phoneNumberView = findViewByName("u_float_phone_number_txt");
        phoneNumberView.setText(String.format(getStringByName("u_float_phone_number"),phoneNumber));
        successTextView = findViewByName("u_float_re_bind_success");
        // If the title equals the "u_float_bind_pass_card" string, the bind text is shown; any
        // other title shows the rebind text. Because equals is called on pageTitle, the title
        // parameter must not be null.
        successTextView.setText(getStringByName(pageTitle.equals(getStringByName("u_float_bind_pass_card")) ? "u_float_bind_success" : "u_float_rebind_phone_success"));
        nextButton = findViewByName("u_float_rebind_phone_next_btn");
        nextButton.setOnClickListener(this);
    }
}
