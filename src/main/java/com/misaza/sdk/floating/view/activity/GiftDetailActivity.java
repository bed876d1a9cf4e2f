/*
 * Shows one gift package passed in the launching Intent, lets the player claim it, and redraws the
 * screen from the server's answer. onCreate looks up every view by resource name and sends the
 * back, close and claim clicks to this activity's onClick. It then calls bindData to fill the
 * views from giftInfo. A claim goes through FloatingApi.receiveGift. On success the returned gift
 * replaces giftInfo, bindData runs again, the result is set to OK for the caller, and a gift-count
 * check updates the floating menu's gift flag. lastCopyTime is shared between onClick and the
 * success callback and allows at most one claim every three seconds.
 */
package com.misaza.sdk.floating.view.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.sdk.floating.model.GiftCode;
import com.misaza.sdk.floating.core.AppUtils;
import com.misaza.sdk.floating.core.SdkConstants.ResultCodes;
import com.misaza.sdk.floating.core.Logger;
import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.menu.FloatingMenuView;
import com.misaza.sdk.floating.http.FloatingApi;
import com.misaza.sdk.floating.listener.CodeListener;
import com.misaza.sdk.floating.listener.GiftListListener;

import java.util.List;

public class GiftDetailActivity extends Activity implements View.OnClickListener {
    private TextView accountView;
    /**
     * The gift being shown. It is read from the "gift_info" extra in onCreate and replaced by the
     * first gift in each successful claim reply. If it is null, bindData fills only the account
     * line.
     */
    private GiftCode giftInfo;

    private TextView titleView;
    private TextView subtitleView;
    private TextView valueView;
    private TextView resetDayView;
    private TextView activationCodeView;
    private Button copyButton;
    private TextView contentView;
    private TextView giftValueView;
    private TextView pickTimeView;
    private TextView deadlineView;
    private TextView conditionView;
    private TextView instructionsView;

    private ImageView backView;
    private ImageView closeView;
    /**
     * Time of the last successful claim in milliseconds. It starts at 0, so the first click is
     * never throttled. Failed claims leave it unchanged, so they start no wait.
     */
    private long lastCopyTime = 0;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at runtime, so these names must match the
        // shipped resources. All views must be found before bindData runs at the end of onCreate.
        setContentView(ResourceUtil.getLayoutId(this, "u_float_activity_gift_detail"));
        accountView = findViewById(ResourceUtil.getViewId(this, "u_float_account"));
        giftInfo = (GiftCode) getIntent().getSerializableExtra("gift_info");

        backView = findViewById(ResourceUtil.getViewId(this, "u_float_gift_detail_back"));
        backView.setOnClickListener(this);
        closeView = findViewById(ResourceUtil.getViewId(this, "u_float_gift_detail_close"));
        closeView.setOnClickListener(this);

        titleView = findViewById(ResourceUtil.getViewId(this, "u_float_gift_detail_title"));
        subtitleView = findViewById(ResourceUtil.getViewId(this, "u_float_gift_detail_subtitle"));
        valueView = findViewById(ResourceUtil.getViewId(this, "u_float_txt_gift_detail_value"));
        resetDayView = findViewById(ResourceUtil.getViewId(this, "u_float_txt_gift_detail_reset_day"));
        activationCodeView = findViewById(ResourceUtil.getViewId(this, "u_float_txt_gift_detail_activation_code"));
        copyButton = findViewById(ResourceUtil.getViewId(this, "u_float_btn_gift_detail_copy_activation_code"));
        copyButton.setOnClickListener(this);

        contentView = findViewById(ResourceUtil.getViewId(this, "u_float_txt_gift_detail_gift_content"));
        giftValueView = findViewById(ResourceUtil.getViewId(this, "u_float_txt_gift_detail_gift_value"));
        pickTimeView = findViewById(ResourceUtil.getViewId(this, "u_float_txt_gift_detail_gift_pick_time"));
        deadlineView = findViewById(ResourceUtil.getViewId(this, "u_float_txt_gift_detail_gift_deadline"));
        conditionView = findViewById(ResourceUtil.getViewId(this, "u_float_txt_gift_detail_gift_condition"));
        instructionsView = findViewById(ResourceUtil.getViewId(this, "u_float_txt_gift_detail_gift_instructions"));
        bindData();
    }

    /**
     * Runs from onCreate and again after each successful claim. Every field is overwritten from
     * the current giftInfo, so rebinding needs no clearing first. The button is switched on here,
     * and off again with its layout's grey once nothing is left to claim.
     */
    private void bindData() {

        // The account line is rebuilt from the "pass_no" extra on every bind, so it reads the same
        // after a claim.
        accountView.setText(ResourceUtil.getString(this, "u_float_account_id") + getIntent().getStringExtra("pass_no"));
        if (giftInfo != null) {
            // The button turns on only when receive status is 1 and the account has claims left.
            // For example, with a limit of 3 and 2 claimed it turns on; with 3 claimed it is off.
            if (giftInfo.getReceiveStatus() == 1 && giftInfo.getMyClaimed() < giftInfo.getMyLimit()) {
                copyButton.setBackgroundResource(ResourceUtil.getDrawableId(this, "u_float_gift_receive_shape"));
                copyButton.setEnabled(true);
            } else {
                copyButton.setBackgroundColor(Color.parseColor("#B7B7B7"));
                copyButton.setEnabled(false);
            }
            titleView.setText(giftInfo.getTitle());
            subtitleView.setText(giftInfo.getTitle());
            // The raw value is inserted into the worth format here and is also shown on its own in
            // giftValueView further down.
            valueView.setText(String.format(ResourceUtil.getString(this, "u_float_gift_worth"), giftInfo.getValue()));

            String restDayStr;
            // An expire time of -1 means no limit. Any other value is a millisecond time compared
            // with the device clock.
            if (giftInfo.getExpireTime() == -1) {
                restDayStr = "无限制";
            } else {
                double restSeconds = (giftInfo.getExpireTime() - System.currentTimeMillis()) / 1000.0;
                double restMinutes = restSeconds / 60;
                double restHours = restMinutes / 60;
                double restDays = restHours / 24;
                // Rounding up counts any part of a day as a whole day. For example, 36 hours left
                // gives 1.5 days and shows 2, and one millisecond left shows 1. Exactly now or any
                // past time gives 0 or less and takes the expired text.
                int restDayInt = (int) Math.ceil(restDays);
                if (restDayInt <= 0) {
                    restDayStr = "已过期";
                } else {
                    restDayStr = restDayInt + "天";
                }
            }
            resetDayView.setText(String.format(ResourceUtil.getString(this, "u_float_gift_rest_day"), restDayStr));
            // Only a non-empty code makes the code view visible and sets its text. An empty code
            // leaves the view's visibility and text as they were.
            if (!TextUtils.isEmpty(giftInfo.getActivationCode())) {
                activationCodeView.setVisibility(View.VISIBLE);
                String activationCode = String.format(ResourceUtil.getString(this, "u_float_gift_activation_code"), giftInfo.getActivationCode());
                activationCodeView.setText(activationCode);
            }
            contentView.setText(giftInfo.getDescription());
            giftValueView.setText(giftInfo.getValue());
            String pickTimeStr;
            // The claim deadline uses the same -1 sentinel as the expiry, but it is shown as a
            // full date and time rather than a day count.
            if (giftInfo.getEndTime() == -1) {
                pickTimeStr = "无限制";
            } else {
                pickTimeStr = "截止" + AppUtils.formatDate(giftInfo.getEndTime(), "yyyy年MM月dd日 HH:mm分");
            }
            pickTimeView.setText(pickTimeStr);
            String deadlineStr;
            if (giftInfo.getExpireTime() == -1) {
                deadlineStr = "无限制";
            } else {
                deadlineStr = "截止" + AppUtils.formatDate(giftInfo.getExpireTime(), "yyyy年MM月dd日 HH:mm分");
            }
            deadlineView.setText(deadlineStr);
            // Each limit adds a line only when it is greater than zero, and every line after the
            // first starts with a newline.
            StringBuilder conditionResult = new StringBuilder();
            if (giftInfo.getDeviceRecvLimit() > 0) {
                conditionResult.append("单设备限制领取").append(giftInfo.getDeviceRecvLimit()).append("次");
            }
            if (giftInfo.getMyLimit() > 0) {
                conditionResult.append("\n单账号限制领取").append(giftInfo.getMyLimit()).append("次");
            }
            if (giftInfo.getChargeAmountLimit() > 0) {
                conditionResult.append("\n累计充值达到").append(giftInfo.getChargeAmountLimit()).append("元");
            }
            // the unfulfilled field lists the required task types, e.g. "[1,2]"
            String[] taskTypes = giftInfo.getUnfulfilled().replace("[", "").replace("]", "").split(",");
            // Tokens must match exactly. " 2" with a space, or any unlisted number, adds nothing.
            // An empty list yields one empty token and no lines.
            for (String taskType : taskTypes) {
                if (taskType.equals("1")) {
                    conditionResult.append("\n完成绑定手机");
                }
                if (taskType.equals("2")) {
                    conditionResult.append("\n完成实名认证");
                }
                if (taskType.equals("3")) {
                    conditionResult.append("\n完成绑定邮箱");
                }
                if (taskType.equals("4")) {
                    conditionResult.append("\n完成查看好友游戏记录");
                }
            }
            String conditions = conditionResult.toString();
            // Strips the single leading newline that is left when the device limit is zero. For
            // example, device limit 0 and account limit 2 give one line with no blank line above
            // it. With no conditions at all the text is empty.
            if (conditions.startsWith("\n")) {
                conditions = conditions.substring(1);
            }
            conditionView.setText(conditions);
            // The subtitle field fills the instructions view, while both title views show the
            // title.
            instructionsView.setText(giftInfo.getSubtitle());

        }
    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by name on each click and compared, so back and close share one
        // path.
        if (v.getId() == ResourceUtil.getViewId(this, "u_float_gift_detail_back")
                || v.getId() == ResourceUtil.getViewId(this, "u_float_gift_detail_close")) {
            onBackPressed();
        } else if (v.getId() == ResourceUtil.getViewId(this, "u_float_btn_gift_detail_copy_activation_code")) {
            String errMsg = null;
            // Within 3000 ms of the last successful claim, a click only shows the
            // frequent-operation message. For example, after a success at time t, a click at
            // t+2000 is refused and a click at t+3000 goes through.
            if (System.currentTimeMillis() - lastCopyTime < 3000) {
                errMsg = ResourceUtil.getString(this, "u_float_over_frequent_operation_retry_later");
            } else if (!TextUtils.isEmpty(giftInfo.getGiftId())) {
                // The request is asynchronous, so the button keeps its bound state until a reply
                // arrives.
                FloatingApi.getInstance().receiveGift(this, giftInfo.getGiftId(), new GiftListListener() {
                    @Override
                    public void onGiftsLoaded(List<GiftCode> list) {
                        // Setting RESULT_OK lets the screen that started this one tell that a
                        // claim happened. Recording the time here starts the three-second wait.
                        setResult(Activity.RESULT_OK);
                        lastCopyTime = System.currentTimeMillis();
                        AppUtils.showToast(GiftDetailActivity.this, ResourceUtil.getString(GiftDetailActivity.this, "u_float_gift_receive_success"));

                        // The first gift in the reply replaces the shown one. Rebinding recomputes
                        // the button, so it turns off once the claimed count reaches the account
                        // limit.
                        giftInfo = list.get(0);
                        bindData();

                        // A second request asks whether any gift is still claimable and sets the
                        // floating menu's "gift" item flag to match. A failure here is only
                        // logged, and the flag keeps its previous state.
                        FloatingApi.getInstance().checkGiftCount(GiftDetailActivity.this, new CodeListener() {
                            @Override
                            public void onCodeResult(int code) {
                                if (code == ResultCodes.RESULT_HAS_GIFT) {
                                    FloatingMenuView.getInstance(GiftDetailActivity.this).updateMenuItem("gift", true);
                                } else {
                                    FloatingMenuView.getInstance(GiftDetailActivity.this).updateMenuItem("gift", false);
                                }
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                Logger.log("sdk.f", "code:" + code + ",msg:" + msg);
                            }
                        });
                    }
                    
                    @Override
                    public void onFail(int code, String msg) {
                        // Claim failures show the server's message and leave giftInfo, the button
                        // and lastCopyTime unchanged.
                        AppUtils.showToast(GiftDetailActivity.this, msg);
                    }
                });

                // Returning here skips the toast below, because both callbacks show their own
                // messages.
                return;
            } else {
                // A gift with no id is never sent, and the fixed empty-code message is shown
                // instead.
                errMsg = "空的礼包码";
            }
            AppUtils.showToast(this, errMsg);

        }
    }

    @Override
    public void onBackPressed() {
        // Back and close both end here, so the screen closes with no other cleanup.
        finish();
    }
}
