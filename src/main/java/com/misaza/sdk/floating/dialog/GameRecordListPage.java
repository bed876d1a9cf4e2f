/*
 * Fetches game records when the content is set up and fills one container with either an
 * empty-state text or one row per record. Each row holds an icon, a name, a time, a button that
 * opens getGameUrl in the browser, and a button that opens GameRecordDetailPage for that record.
 * The page's own onClick is empty because every row button carries its own listener. Both fill
 * methods add to listContainer, so they depend on setupContent having looked it up first.
 */
package com.misaza.sdk.floating.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.sdk.floating.core.AppUtils;
import com.misaza.sdk.floating.core.ImageLoader;
import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.http.FloatingApi;
import com.misaza.sdk.floating.listener.GameRecordListListener;
import com.misaza.sdk.floating.model.GameRecord;

import java.util.List;

public class GameRecordListPage extends BaseFloatDialog {
    /**
     * Assigned only in the load callback, so it is null until the request succeeds.
     */
    private List<GameRecord> gameRecords;
    private LinearLayout listContainer;

    public GameRecordListPage(Activity activity) {
        super(activity);
    }

    /**
     * Used only when the loaded list has zero items. It adds a single centred grey text with 20dp
     * of top padding.
     */
    private void showEmptyView() {
        TextView emptyView = new TextView(activity);
        emptyView.setText(getStringByName("u_float_has_no_data"));
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        emptyView.setTextColor(Color.parseColor("#8C8C8C"));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(0, dp(20.0F), 0, 0);
        listContainer.addView(emptyView);
    }

    private void showGameRecords() {
        // Null entries produce no row and no divider.
        for (int i = 0; i < gameRecords.size(); i++) {
            GameRecord gameRecord = gameRecords.get(i);
            if (gameRecord != null) {
                LinearLayout innerLL = new LinearLayout(activity);
                innerLL.setOrientation(LinearLayout.HORIZONTAL);
                // Rows are a fixed 60dp high and hold a 54dp square icon.
                innerLL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(60.0F)));
                innerLL.setPadding(dp(10.0F), 0, dp(10.0F), 0);
                innerLL.setGravity(Gravity.CENTER_VERTICAL);

                ImageView gameIcon = new ImageView(activity);
                gameIcon.setLayoutParams(new LinearLayout.LayoutParams(dp(54.0F), dp(54.0F)));
                innerLL.addView(gameIcon);

                // The default icon is set as the background first. ImageLoader then loads the
                // value from getGameIcon into the same view when it is non-empty, with a
                // matching tag.
                gameIcon.setBackgroundResource(ResourceUtil.getDrawableId(activity, "u_float_default_game_icon"));
                if (!TextUtils.isEmpty(gameRecord.getGameIcon())) {
                    gameIcon.setTag(gameRecord.getGameIcon());
                    new ImageLoader().displayImage(gameIcon, gameRecord.getGameIcon());
                }

                LinearLayout nameLL = new LinearLayout(activity);
                nameLL.setOrientation(LinearLayout.VERTICAL);
                // A zero width with weight 1 lets the name column take the remaining width, which
                // pushes both buttons to the end of the row.
                nameLL.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                nameLL.setPadding(dp(10.0F), 0, dp(10.0F), 0);

                TextView nameTxt = new TextView(activity);
                nameTxt.setText(gameRecord.getGameName());
                nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                nameTxt.setTypeface(null, Typeface.BOLD);
                nameTxt.setTextColor(Color.parseColor("#242424"));
                // Name and time are each kept to a single line so the fixed row height holds.
                nameTxt.setSingleLine();
                nameLL.addView(nameTxt);

                TextView timeTxt = new TextView(activity);
                timeTxt.setText(gameRecord.getGameTime());
                timeTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                timeTxt.setTextColor(Color.parseColor("#A9A9A9"));
                timeTxt.setSingleLine();
                timeTxt.setPadding(0, dp(6.0F), 0, 0);
                nameLL.addView(timeTxt);
                innerLL.addView(nameLL);


                Button btn = new Button(activity);
                btn.setText(getStringByName("u_float_open_official_app"));
                btn.setTextColor(Color.parseColor("#FFFFFF"));
                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                btn.setBackgroundResource(ResourceUtil.getDrawableId(activity, "u_float_ripple_button_view"));
                btn.setLayoutParams(new LinearLayout.LayoutParams(dp(76.0F), dp(24.0F)));
                btn.setPadding(0, 0, 0, 0);
                // The listener captures this iteration's record, so each open button uses its own
                // row's URL.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openBrowser(activity, gameRecord.getGameUrl());
                    }
                });
                innerLL.addView(btn);

                Button detailBtn = new Button(activity);
                detailBtn.setText(getStringByName("u_float_check_the_account"));
                detailBtn.setTextColor(Color.parseColor("#FFFFFF"));
                detailBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                detailBtn.setBackgroundResource(ResourceUtil.getDrawableId(activity, "u_float_ripple_button_view"));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp(76.0F), dp(24.0F));
                // The 5dp start margin separates the two equal 76x24dp buttons.
                layoutParams.setMarginStart(dp(5.0F));
                detailBtn.setLayoutParams(layoutParams);
                detailBtn.setPadding(0, 0, 0, 0);
                detailBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // GameRecordDetailPage.setParams reads the record under this same
                        // "game_record" key, so the two keys must stay in step.
                        DialogManager.showDialogWithParams(activity, GameRecordDetailPage.class, getParamBuilder().with("game_record", gameRecord));
                    }
                });
                innerLL.addView(detailBtn);

                listContainer.addView(innerLL);

                // A divider follows every non-null row except the one at the last index. For
                // example, three records give row, divider, row, divider, row.
                if (i != gameRecords.size() - 1) {
                    View divideView = new View(activity);
                    divideView.setBackgroundColor(Color.parseColor("#F7F7F7"));
                    divideView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1.0F)));
                    listContainer.addView(divideView);
                }
            }
        }
    }

    /**
     * Left empty because each row's buttons have their own listeners.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_game_record");
    }

    @Override
    public void setupContent() {
        setTitle(getStringByName("u_float_game_record"));
        listContainer = findViewByName("u_float_game_record");
        // A request is sent each time setupContent runs. The results are appended to the
        // container, which is not cleared here.
        FloatingApi.getInstance().getGameList(activity, new GameRecordListListener() {
            @Override
            public void onGameRecordsLoaded(List<GameRecord> items) {
                gameRecords = items;
                // The list is used without a null check. A size of zero selects the empty view,
                // and anything larger selects the rows.
                if (gameRecords.size() == 0) {
                    showEmptyView();
                } else {
                    showGameRecords();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure shows only a toast, and the container stays as the layout left it.
                AppUtils.showToast(activity, msg);
            }
        });
    }
}
