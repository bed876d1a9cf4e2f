/*
 * Shows a tip asking the user to bind a role, with sure and cancel buttons that both dismiss the
 * dialog and then report to BindRoleListener. The type argument picks the texts: TYPE_GAME_NAME
 * fills the tip template with game_name or the app label, and TYPE_CUSTOM uses the title and
 * content arguments, falling back to the default texts. Every show also tracks the u_limit_start
 * event, and the window is forced to 410 by 300 dp.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.analyze.Analytics;
import com.ralsatec.utils.ResUtils;

import java.util.Map;

/**
 * 绑定角色提示弹框
 */
public class BindRoleTipDialog extends BaseDialog {

    // 类型标识
    public static final int TYPE_GAME_NAME = 0;
    public static final int TYPE_CUSTOM = 1;

    /**
     * With any type other than the two constants, neither branch sets text, so the views keep
     * whatever the layout supplies.
     */
    public int type = TYPE_GAME_NAME;

    // 「游戏名」类型展示
    public String gameName;

    // 自定义类型 - 标题
    public String titleText;

    // 自定义类型 - 内容
    public String contentText;

    // 监听函数
    public BindRoleListener callback;

    public Activity ownerActivity;

    // UI
    public TextView titleView;
    public TextView contentView;

    public BindRoleTipDialog(Activity activity) {
        this(activity, ResUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    public BindRoleTipDialog(Activity activity, int themeId) {
        super(activity, themeId);
    }

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId(activity, "hu_dialog_bind_role_tip");
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        // type is read first because it decides which text keys are read next.
        type = getArgument("type", TYPE_GAME_NAME);
        callback = getArgument("callback", null);
        if (type == TYPE_GAME_NAME) {
            gameName = getArgument("game_name", null);
        } else if (type == TYPE_CUSTOM) {
            titleText = getArgument("title", null);
            contentText = getArgument("content", null);
        }
    }

    @Override
    public void initViews() {
        // Outside taps and back are turned off and the close control is hidden, which leaves the
        // two buttons to close the dialog.
        setOutsideCancelable(false);
        setBackCancelable(false);
        setCloseVisible(false);

        titleView = findViewById(ResUtils.getId(activity, "hu_auth_title"));
        contentView = findViewById(ResUtils.getId(activity, "hu_bind_content"));

        if (type == TYPE_GAME_NAME) {
            titleView.setText(activity.getString(ResUtils.getStringId(activity, "hu_bind_role_tip_title_txt")));
            // For example, an empty gameName puts getAppName's label into the template; if that
            // lookup fails, an empty string is inserted instead.
            contentView.setText(String.format(activity.getString(ResUtils.getStringId(activity, "hu_bind_role_tip_txt")), TextUtils.isEmpty(gameName) ? getAppName() : gameName));
        } else if (type == TYPE_CUSTOM) {
            titleView.setText(TextUtils.isEmpty(titleText) ? activity.getString(ResUtils.getStringId(activity, "hu_bind_role_tip_title_txt")) : titleText);
            contentView.setText(TextUtils.isEmpty(contentText) ? String.format(activity.getString(ResUtils.getStringId(activity, "hu_bind_role_tip_txt")), getAppName()) : contentText);
        }

        // 取消按钮
        findViewById(ResUtils.getId(activity, "hu_btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (callback != null) {
                    callback.cancel();
                }
            }
        });

        // 确认按钮
        findViewById(ResUtils.getId(activity, "hu_btn_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (callback != null) {
                    // The type is passed on so the listener can tell which variant was shown.
                    callback.sure(type);
                }
            }
        });
    }

    @Override
    public int getLayoutHeight() {
        return dp2px(300);
    }

    @Override
    public int getLayoutWidth() {
        return dp2px(410);
    }

    /**
     * Resolves the labelRes of the package's own ApplicationInfo. Any exception, such as an
     * unresolvable label id, is printed and results in an empty string.
     */
    public String getAppName() {
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;

            return activity.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void applyWindowLayout() {
        super.applyWindowLayout();
        // Calling setLayout after the base layout step makes the fixed 410 by 300 dp size win over
        // whatever the base applied.
        getWindow().setLayout(getLayoutWidth(), getLayoutHeight());
    }

    @Override
    public void show() {
        super.show();

        // The event is tracked only after super.show() has returned.
        Analytics.trackEvent(activity, "u_limit_start");
    }

    public interface BindRoleListener {
        // 点击确认按钮
        void sure(int type);

        // 点击取消按钮
        void cancel();
    }
}
