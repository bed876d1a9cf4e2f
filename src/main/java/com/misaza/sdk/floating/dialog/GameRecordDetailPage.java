package com.misaza.sdk.floating.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.sdk.floating.core.AppUtils;
import com.misaza.sdk.floating.core.ImageLoader;
import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.http.FloatingApi;
import com.misaza.sdk.floating.listener.SubAccountListListener;
import com.misaza.sdk.floating.model.GameRecord;
import com.misaza.sdk.floating.model.SubAccount;

import java.util.List;
import java.util.Map;

/**
 * Shows one game record, passed under "game_record", followed by a list of sub-accounts
 * fetched from the server.
 */
public class GameRecordDetailPage extends BaseFloatDialog {

    private Button openGameButton;

    private String gameUrl;

    private GameRecord gameRecord;

    private ImageView gameIcon;
    private TextView gameNameView;
    private TextView gameTimeView;
    private LinearLayout subAccountList;

    public GameRecordDetailPage(Activity activity) {
        super(activity);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        // setupContent skips every record view when this is null.
        gameRecord = getParam("game_record");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getViewId(activity, "u_float_game_record_detail_open_game")) {
            AppUtils.openBrowser(activity, gameUrl);
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_game_record_detail");
    }

    @Override
    public void setupContent() {
        setTitle(getStringByName("u_float_game_record"));

        // The sub-account list container is looked up always, the other record views only when a
        // record was passed.
        subAccountList = findViewById(ResourceUtil.getViewId(activity, "u_float_game_record_detail_sub_account_list"));
        if (gameRecord != null) {
            gameIcon = findViewById(ResourceUtil.getViewId(activity, "u_float_game_record_detail_icon"));
            // The tag and the image load both use the value from getGameIcon. When it is empty,
            // the layout's own image stays.
            if (!TextUtils.isEmpty(gameRecord.getGameIcon())) {
                gameIcon.setTag(gameRecord.getGameIcon());
                new ImageLoader().displayImage(gameIcon, gameRecord.getGameIcon());
            }
            gameNameView = findViewById(ResourceUtil.getViewId(activity, "u_float_game_record_detail_game_name"));
            gameNameView.setText(gameRecord.getGameName());

            gameTimeView = findViewById(ResourceUtil.getViewId(activity, "u_float_game_record_detail_game_time"));
            gameTimeView.setText(gameRecord.getGameTime());

            openGameButton = findViewById(ResourceUtil.getViewId(activity, "u_float_game_record_detail_open_game"));
            openGameButton.setOnClickListener(this);
            // The value from getGameUrl becomes the target passed to openBrowser by the open
            // button.
            gameUrl = gameRecord.getGameUrl();
        }
        // The request is sent whether or not a record was passed. Rows are appended after any
        // existing children, one per sub-account, with no dividers.
        FloatingApi.getInstance().getSubAccountList(activity, new SubAccountListListener() {
            @Override
            public void onSubAccountsLoaded(List<SubAccount> items, String pkgName, String url) {
                for (int i = 0; i < items.size(); i++) {
                    FrameLayout layout = new FrameLayout(activity);
                    layout.setPadding(dp(10.0F), dp(4.0F), dp(10.0F), dp(4.0F));
                    layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    TextView accountTxt = new TextView(activity);
                    accountTxt.setText(items.get(i).getName());
                    accountTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                    accountTxt.setTextColor(Color.parseColor("#242424"));
                    layout.addView(accountTxt);
                    TextView timeTxt = new TextView(activity);
                    // The pattern gives a zero-padded year.month.day hour:minute string.
                    timeTxt.setText(AppUtils.formatDate(items.get(i).getLastLoginTime(), "yyyy.MM.dd HH:mm"));
                    // A FrameLayout child added without params fills the frame, so the two texts
                    // overlap. END gravity keeps the time on the right while the account text
                    // stays at the start.
                    timeTxt.setGravity(Gravity.END);
                    timeTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                    timeTxt.setTextColor(Color.parseColor("#242424"));
                    layout.addView(timeTxt);
                    subAccountList.addView(layout);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                AppUtils.showToast(activity, msg);
            }
        });
    }
}
