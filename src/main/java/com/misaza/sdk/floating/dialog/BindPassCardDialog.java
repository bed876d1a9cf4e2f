/*
 * Runs the pass-card binding form: the user requests a code, enters it, and moves on to a success
 * page or, when a phone is already bound, to a further binding dialog. When setupContent finds a
 * bound phone, it fills in and locks the phone field. From then on, phoneEdit.isEnabled() picks
 * every branch: which code request the send button makes, and whether the next step verifies phone
 * and code or only checks the code. Replies from sending a code and from verifyTel can set
 * passCardExists, which makes bindPassCard ask for confirmation in a TipsDialog before verifying.
 * boundPhone must be set by setParams before setupContent runs, or the field stays editable.
 */
package com.misaza.sdk.floating.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.misaza.sdk.floating.core.AppUtils;
import com.misaza.sdk.floating.core.SdkConstants.ResultCodes;
import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.http.FloatingApi;
import com.misaza.sdk.floating.listener.CodeListener;
import com.misaza.sdk.floating.listener.ToggleListener;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定通行证
 */
public class BindPassCardDialog extends BaseFloatDialog {
    /**
     * Seconds the send button stays disabled after a code is sent; countdown is also reset to this
     * value when it reaches zero.
     */
    private static final int RESEND_SECONDS = 60;
    /**
     * Phone already bound, read from the phone_number param; when non-empty it locks the phone
     * field and makes bindPassCard choose the rebind title.
     */
    private String boundPhone;
    /**
     * Set when a send-code or verifyTel reply carries RESULT_PASS_CARD_EXISTS and never cleared
     * here, so once set it routes every later bindPassCard call in this dialog through the tip
     * dialog.
     */
    private boolean passCardExists = false;
    /**
     * Computed at the start of each bindPassCard call, before any request, so the callbacks pass
     * on the title from that call.
     */
    private String bindTitle = "";
    /**
     * Picks BindSuccessPage, with role and apk data, over RebindSuccessPage once the phone code is
     * verified.
     */
    private boolean fromBindDetail = false;
    private String roleInfo, apkUrl, apkPkgName;

    private Button sendCodeButton;
    private Button nextButton;
    private EditText phoneEdit;
    private EditText codeEdit;

    /**
     * Null whenever no countdown runs; posted ticks check this before touching the button.
     */
    private Timer countdownTimer = null;
    /**
     * Lowered on the timer thread, then read and reset on the main thread.
     */
    private int countdown = RESEND_SECONDS;

    public BindPassCardDialog(Activity activity) {
        super(activity);
    }

    /**
     * Does nothing when no timer exists. Setting the field to null is what makes ticks already
     * posted to the handler return early.
     */
    private void cancelTimer() {
        if (countdownTimer != null) {
            countdownTimer.purge();
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Finishes binding with the entered phone and code. With an editable field it calls
     * verifyPhoneCode and opens a success page; if passCardExists is set, that call waits until
     * the TipsDialog fires onOpen on its listener. With a locked field it only checks the code,
     * then opens a new BindPassCardDialog with the same title.
     */
    private void bindPassCard(final String phone, final String code) {
        // Example: an empty or null boundPhone gives the u_float_bind_pass_card string; any bound
        // phone gives u_float_rebind_pass_card.
        bindTitle = getStringByName(TextUtils.isEmpty(boundPhone) ? "u_float_bind_pass_card" : "u_float_rebind_pass_card");
        if (phoneEdit.isEnabled()) {
            // Given to the TipsDialog as its button listener; only onOpen does anything, by
            // running the verification.
            ToggleListener toggleListener = new ToggleListener() {
                @Override
                public void onOpen() {
                    FloatingApi.getInstance().verifyPhoneCode(activity, phone, code, new CodeListener() {
                        @Override
                        public void onCodeResult(int bindStatus) {
                            if (fromBindDetail) {
                                DialogManager.showDialogWithParams(activity, BindSuccessPage.class, getParamBuilder()
                                        .with("key_show_back", false)
                                        .with("phone_number", phone)
                                        .with("role_info", roleInfo)
                                        .with("apk_url", apkUrl)
                                        .with("apk_pkg_name", apkPkgName));
                            } else {
                                DialogManager.showDialogWithParams(activity, RebindSuccessPage.class, getParamBuilder()
                                        .with("key_dialog_title", bindTitle)
                                        .with("phone_number", phone)
                                        .with("key_show_back", false));
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            AppUtils.showToast(activity, msg);
                            // In this deferred path, a failure shows the toast and then also calls
                            // dismissTopAndShowNext; the direct path below only toasts.
                            DialogManager.dismissTopAndShowNext(activity);
                        }
                    });
                }

                @Override
                public void onClose() {

                }
            };

            if (passCardExists) {
                // key_show_close is passed on as this dialog received it.
                DialogManager.showDialogWithParams(activity, TipsDialog.class, getParamBuilder()
                        .with("key_dialog_title", bindTitle)
                        .with("key_dialog_tips", getStringByName("u_float_pass_card_exist_tip"))
                        .with("key_dialog_left_btn_text", getStringByName("u_float_sure"))
                        .with("dialog_button_click_listener", toggleListener)
                        .with("key_show_close", getParam("key_show_close")));
            } else {
                // No existing pass card: verify at once with the same success routing as above; on
                // failure this dialog stays open for another try.
                FloatingApi.getInstance().verifyPhoneCode(activity, phone, code, new CodeListener() {
                    @Override
                    public void onCodeResult(int bindStatus) {
                        if (fromBindDetail) {
                            DialogManager.showDialogWithParams(activity, BindSuccessPage.class, getParamBuilder()
                                    .with("key_show_back", false)
                                    .with("phone_number", phone)
                                    .with("role_info", roleInfo)
                                    .with("apk_url", apkUrl)
                                    .with("apk_pkg_name", apkPkgName));
                        } else {
                            DialogManager.showDialogWithParams(activity, RebindSuccessPage.class, getParamBuilder()
                                    .with("key_dialog_title", bindTitle)
                                    .with("phone_number", phone)
                                    .with("key_show_back", false));
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        AppUtils.showToast(activity, msg);
                    }
                });
            }
        } else {
            // 已绑定手机号时先校验验证码
            FloatingApi.getInstance().verifyCodeCheck(activity, code, new CodeListener() {
                @Override
                public void onCodeResult(int bindStatus) {
                    // The code is accepted for the bound phone; this builder call adds the title
                    // and close flag but no phone_number.
                    DialogManager.showDialogWithParams(activity, BindPassCardDialog.class, getParamBuilder()
                            .with("key_dialog_title", bindTitle)
                            .with("key_show_close", getParam("key_show_close")));
                }

                @Override
                public void onFail(int code, String msg) {
                    AppUtils.showToast(activity, msg);
                }
            });
        }
    }

    /**
     * Disables the send button and counts down once per second on a Timer, posting each UI change
     * through handler to the main thread. Any earlier timer is cancelled first, so only one timer
     * lowers countdown.
     */
    private void startCountdown() {
        cancelTimer();
        sendCodeButton.setEnabled(false);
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
                            sendCodeButton.setText(String.format(getStringByName("u_float_reset_second_operation"), countdown));
                            // The first tick shows 59. At 0, or past it after a busy main
                            // thread, the button is enabled again and the count is reset to 60
                            // for the next send.
                            if (countdown <= 0) {
                                cancelTimer();
                                sendCodeButton.setText(getStringByName("u_float_get_verification_code"));
                                sendCodeButton.setEnabled(true);
                                countdown = RESEND_SECONDS;
                            }
                        } catch (Exception ignored) {}
                    }
                });
            }
        };
        countdownTimer = new Timer();
        // No initial delay, then a tick every 1000 ms; the sixtieth tick, about 59 seconds in,
        // brings countdown to 0.
        countdownTimer.schedule(task, 0, 1000);
    }

    @Override
    public void release() {
        // Stops the countdown so that no ticks reach the button after release.
        cancelTimer();
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        // May be null when the param is absent; the TextUtils.isEmpty checks treat null like
        // empty.
        boundPhone = getParam("phone_number");
        fromBindDetail = getParamOr("is_from_bind_detail_dialog", false);
        roleInfo = getParamOr("role_info", "");
        apkUrl = getParamOr("apk_url", "");
        apkPkgName = getParamOr("apk_pkg_name", "");
    }

    @Override
    public void onClick(View v) {
        // Send-code button. An editable field means a new phone, which is format-checked and
        // passed to sendBindPhoneCode. A locked field means the bound phone, so
        // sendVerificationCode is called without a phone.
        if (v.getId() == getIdByName("u_float_get_verification_code_btn")) {
            final String phone = phoneEdit.getText().toString();
            if (phoneEdit.isEnabled()) {
                if (!AppUtils.isValidPhone(phone)) {
                    AppUtils.showToast(activity, "请输入正确手机号");
                    return;
                }
                FloatingApi.getInstance().sendBindPhoneCode(activity, phone, new CodeListener() {
                    @Override
                    public void onCodeResult(int bindStatus) {
                        // A reply saying a pass card exists still starts the countdown; it only
                        // marks the flag for the bind step.
                        if (bindStatus == ResultCodes.RESULT_PASS_CARD_EXISTS) {
                            passCardExists = true;
                        }
                        startCountdown();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        AppUtils.showToast(activity, msg);
                    }
                });
            } else {
                FloatingApi.getInstance().sendVerificationCode(activity, new CodeListener() {
                    @Override
                    public void onCodeResult(int bindStatus) {
                        startCountdown();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        AppUtils.showToast(activity, msg);
                    }
                });
            }
        } else if (v.getId() == getIdByName("u_float_bind_pass_card_next_btn")) {
            final String phone = phoneEdit.getText().toString();
            // Checks run in order and stop at the first failure: phone format (only when the field
            // is editable), empty code, then a length of exactly 4. Example: an empty code gets
            // the enter-code toast; "123" gets the 4-digit toast.
            if (phoneEdit.isEnabled() && !AppUtils.isValidPhone(phone)) {
                AppUtils.showToast(activity, "请输入正确手机号");
                return;
            }
            final String code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                AppUtils.showToast(activity, "请输入验证码");
                return;
            }
            if (code.length() != 4) {
                AppUtils.showToast(activity, "请输入4位验证码");
                return;
            }
            // The verify-pass-card title skips the token check and binds at once; other titles
            // first call verifyTel, which may set passCardExists.
            if (getParam("key_dialog_title").equals(getStringByName("u_float_verify_pass_card"))) {
                bindPassCard(phone, code);
            } else {
                // verifyTel may set passCardExists before bindPassCard reads it; on failure
                // nothing goes past the toast.
                FloatingApi.getInstance().verifyTel(activity, phone, new CodeListener() {
                    @Override
                    public void onCodeResult(int bindStatus) {
                        if (bindStatus == ResultCodes.RESULT_PASS_CARD_EXISTS) {
                            passCardExists = true;
                        }
                        bindPassCard(phone, code);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        AppUtils.showToast(activity, msg);
                    }
                });
            }
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_bind_pass_card");
    }

    @Override
    public void setupContent() {
        // The shown title is the key_dialog_title param as given; bindTitle is only passed on to
        // the next page.
        setTitle((CharSequence) getParam("key_dialog_title"));
        phoneEdit = findViewByName("u_float_phone_number_et");
        codeEdit = findViewByName("u_float_verification_code_et");
        sendCodeButton = findViewByName("u_float_get_verification_code_btn");
        sendCodeButton.setOnClickListener(this);
        nextButton = findViewByName("u_float_bind_pass_card_next_btn");
        nextButton.setOnClickListener(this);
        // Locking the field is what switches onClick and bindPassCard to their bound-phone
        // branches.
        if (!TextUtils.isEmpty(boundPhone)) {
            phoneEdit.setText(boundPhone);
            phoneEdit.setEnabled(false);
        }
    }
}
