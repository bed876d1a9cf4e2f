/*
 * Shows a title, a message and up to two buttons, all set through setParams. A tap on the left
 * button goes to the ToggleListener's onOpen and a tap on the right button goes to onClose. The
 * shown onClick does not close the dialog itself. The back key is ignored when the
 * dialog_forbid_close parameter is true.
 */
package com.misaza.sdk.floating.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.listener.ToggleListener;

import java.util.Map;

public class TipsDialog extends BaseFloatDialog {

    private String title;
    private String tips;
    private String leftButtonText;
    private String rightButtonText;
    private ToggleListener buttonListener;
    private boolean forbidClose;
    private TextView tipsText;
    private Button leftButton;
    private Button rightButton;
    private String tipsColor;

    public TipsDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        // Missing text parameters become empty strings. An empty button text hides that button,
        // and an empty colour keeps the layout's text colour.
        title = getParamOr("key_dialog_title", "");
        tips = getParamOr("key_dialog_tips", "");
        tipsColor = getParamOr("key_dialog_tips_color", "");
        leftButtonText = getParamOr("key_dialog_left_btn_text", "");
        rightButtonText = getParamOr("key_dialog_right_btn_text", "");
        // forbidClose defaults to false, so the back key works unless the caller sets the flag.
        forbidClose = getParamOr("dialog_forbid_close", Boolean.FALSE).booleanValue();
        // May be null. Both button taps then return without doing anything.
        buttonListener = getParam("dialog_button_click_listener");
    }

    @Override
    public void onBackPressed() {
        // Only a closable dialog hands the back press to the base class.
        if (!forbidClose) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == getIdByName("u_float_tips_left_btn")) {
            if (buttonListener == null) return;
            buttonListener.onOpen();
        } else if (view.getId() == getIdByName("u_float_tips_right_btn")) {
            if (buttonListener == null) return;
            buttonListener.onClose();
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_tips");
    }

    @Override
    public void setupContent() {
        setTitle(title);
        tipsText = findViewByName("u_float_tips_txt");
        tipsText.setText(tips);

        // Color.parseColor needs a form such as "#RRGGBB" and throws IllegalArgumentException on
        // text it cannot parse.
        if(!TextUtils.isEmpty(tipsColor)){
            tipsText.setTextColor(Color.parseColor(tipsColor));
        }

        leftButton = findViewByName("u_float_tips_left_btn");
        // For example, empty left text and "OK" as right text show only the right button. A hidden
        // button still gets its text and listener.
        if (TextUtils.isEmpty(leftButtonText)) leftButton.setVisibility(View.GONE);
        leftButton.setText(leftButtonText);
        leftButton.setOnClickListener(this);

        rightButton = findViewByName("u_float_tips_right_btn");
        if (TextUtils.isEmpty(rightButtonText)) rightButton.setVisibility(View.GONE);
        rightButton.setText(rightButtonText);
        rightButton.setOnClickListener(this);
    }
}
