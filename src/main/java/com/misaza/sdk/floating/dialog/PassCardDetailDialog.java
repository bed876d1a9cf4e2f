/*
 * Shows role info with a confirm button that starts disabled and grey while a 6-second countdown,
 * started by setupContent, runs on its label. When the count reaches zero, the button is enabled
 * with the ripple background. A click then opens BindPassCardDialog with an empty phone number,
 * the detail flag set, and the role and apk values this dialog received. The bind flow therefore
 * asks for a new phone and ends on BindSuccessPage.
 */
package com.misaza.sdk.floating.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.misaza.sdk.floating.core.AppUtils;
import com.misaza.sdk.floating.core.ResourceUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通行证详情对话框
 */
public class PassCardDetailDialog extends BaseFloatDialog {
    /**
     * Start value of the countdown on the confirm button; countdown is also reset to it on
     * reaching zero.
     */
    private static final int COUNTDOWN_SECONDS = 6;
    private String roleInfo;
    private String apkUrl;
    private String apkPkgName;

    private TextView roleInfoText;
    private Button sureButton;

    private Timer countdownTimer = null;
    /**
     * Lowered on the timer thread, then read and reset on the main thread.
     */
    private int countdown = COUNTDOWN_SECONDS;

    // 构造方法
    public PassCardDetailDialog(Activity activity) {
        super(activity);
    }

    // 关闭定时器
    private void cancelTimer() {
        // Setting the field to null is what makes ticks already posted to the handler return
        // early.
        if (countdownTimer != null) {
            countdownTimer.purge();
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    // 开始倒数计时
    private void startCountdown() {
        // countdown is reset only on reaching zero, not here, so a restart would go on from the
        // current value.
        cancelTimer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                countdown--;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A tick posted before the timer stopped changes nothing after it.
                            if (countdownTimer == null) {
                                return;
                            }
                            // Example: the first tick fires at once and lowers countdown to 5, so
                            // the label first shows 5 in the u_float_sure_with_time format.
                            sureButton.setText(String.format(getStringByName("u_float_sure_with_time"), countdown));
                            // At zero, or past it when the main thread was busy over several ticks,
                            // the timer stops, the plain label returns, and the button is enabled
                            // with its active background.
                            if (countdown <= 0) {
                                cancelTimer();
                                sureButton.setText(getStringByName("u_float_sure"));
                                sureButton.setEnabled(true);
                                sureButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "u_float_ripple_button_view"));
                                countdown = COUNTDOWN_SECONDS;
                            }
                        } catch (Exception ignored) {}
                    }
                });
            }
        };
        countdownTimer = new Timer();
        // No initial delay, then one tick per second; the sixth tick, about 5 seconds in, reaches
        // 0 and unlocks the button.
        countdownTimer.schedule(task, 0, 1000);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        // Shown in roleInfoText and forwarded to BindPassCardDialog; each defaults to empty.
        roleInfo = getParamOr("role_info", "");
        apkUrl = getParamOr("apk_url", "");
        apkPkgName = getParamOr("apk_pkg_name", "");
    }

    @Override
    public void onClick(View v) {
        // The listener is set on the confirm button alone, and a disabled button gets no clicks,
        // so this runs only after the countdown.
        if (v.getId() == getIdByName("u_float_sure_with_time")) {
            // An empty phone_number keeps the bind dialog's phone field editable;
            // is_from_bind_detail_dialog sends it to BindSuccessPage with the forwarded values.
            DialogManager.showDialogWithParams(activity, BindPassCardDialog.class, getParamBuilder()
                    .with("key_show_close", getParam("key_show_close"))
                    .with("key_dialog_title", getStringByName("u_float_bind_pass_card"))
                    .with("phone_number", "")
                    .with("is_from_bind_detail_dialog", true)
                    .with("role_info", roleInfo)
                    .with("apk_url", apkUrl)
                    .with("apk_pkg_name", apkPkgName));
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_bind_pass_card_detail");
    }

    @Override
    public void setupContent() {
        setTitle("重要提示");

        roleInfoText = findViewByName("u_float_role_info");
        roleInfoText.setBackground(AppUtils.createRoundedBackground("#F5F5F5", 10));
        roleInfoText.setText(roleInfo);

        sureButton = findViewByName("u_float_sure_with_time");
        // Starts locked with a grey background; the countdown swaps in the ripple background when
        // it unlocks.
        sureButton.setEnabled(false);
        sureButton.setBackground(AppUtils.createRoundedBackground("#B7B7B7", 8));
        sureButton.setOnClickListener(this);
        startCountdown();
    }
}
