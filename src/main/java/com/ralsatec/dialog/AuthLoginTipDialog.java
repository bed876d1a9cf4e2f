/*
 * Shows a tip dialog whose only button, confirm, simply dismisses it. It sizes itself through
 * BaseDialog's hooks: useCustomSize returns true, the height is a fixed 211dp, and the width is
 * 421dp in landscape or BaseDialog's width otherwise.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ralsatec.utils.ResUtils;
import com.ralsatec.widget.FancyButton;

/**
 * 授权登录提示弹框
 */
public class AuthLoginTipDialog extends BaseDialog {

    // "确定" 按钮
    public FancyButton confirmButton;

    public AuthLoginTipDialog(Activity activity) {
        super(activity, ResUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId(activity, "hu_dialog_auth_login_tip");
    }

    @Override
    public void initViews() {
        confirmButton = findViewById(ResUtils.getId(activity, "hu_btn_confirm"));
        // 竖屏
        if (!isLandscape()) {
            // In portrait the dialog keeps the base width, so the confirm button is given its own
            // fixed width of 250dp instead.
            ViewGroup.LayoutParams layoutParams = confirmButton.getLayoutParams();
            layoutParams.width = dp2px(250);
            confirmButton.setLayoutParams(layoutParams);
        }
        // 点击事件
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthLoginTipDialog.this.dismissDialog();
            }
        });
    }

    @Override
    public boolean useCustomSize() {
        return true;
    }

    @Override
    public int getLayoutHeight() {
        return dp2px(211);
    }

    @Override
    public int getLayoutWidth() {
        return isLandscape() ? dp2px(421) : super.getLayoutWidth();
    }
}
