/*
 * A blocking dialog that lists device permissions and waits for the user to agree. readArguments
 * takes a separate activity and a splash stop listener and loads the permission config. initViews
 * reads that config's "permissions" array into PermissionInfo entries, shows them two per row
 * through PermissionAdapter under a header, and wires the agree button. Agree records analytics,
 * calls RalsaTec's extend API and ChannelManager, saves the config version, closes the dialog, and
 * then lets the stop listener continue. show and onClose emit matching start and end analytics
 * events, and window size follows orientation using cached static dimensions.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.Analytics;
import com.ralsatec.bean.PermissionInfo;
import com.ralsatec.listener.ISplashStopListener;
import com.ralsatec.utils.ChannelManager;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.ResUtils;
import com.ralsatec.widget.FancyButton;
import com.ralsatec.widget.PermissionRelativeLayout;
import com.ralsatec.widget.PermissionListLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionDialog extends BaseDialog {
    public static final float BASE_DPI = 720.0f;
    public static final float MAX_WIDTH_DP = 360.0f;
    public static final float MAX_HEIGHT_DP = 280.0f;
    /**
     * Static caches shared by every instance, where 0 means not yet computed. Nothing here resets
     * them.
     */
    public static int sLayoutWidth = 0;
    public static int sLayoutHeight = 0;
    public Activity activity;
    public ISplashStopListener stopListener;
    public List<PermissionInfo> permissions = new ArrayList<>();
    public TextView permissionTips;
    public JSONObject config;

    public PermissionDialog(Activity activity) {
        this(activity, ResUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    public PermissionDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    @Override
    public int getLayoutId() {
       return ResUtils.getLayoutId(this.hostActivity, "hu_dialog_permission");
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        // This activity argument is kept apart from hostActivity. It is used only when agree
        // re-reads and saves the permission config version.
        this.activity = (Activity) this.getArgument("pdg_activity");
        this.stopListener = (ISplashStopListener) this.getArgument("spls_listener");
        // The config may be null. The list then stays empty, and agree skips the version save.
        this.config = ConfigUtils.getPermissionConfig(this.hostActivity);
    }

    @Override
    public void initViews() {
        this.setTitle(ResUtils.getString(this.hostActivity, "hu_text_device_permission"));
        this.setBackButtonVisible(false);
        this.setCloseVisible(false);
        this.initPermissionList();
        if (this.config != null) {
            this.permissions.clear();
        }

    }

    public boolean isBlocking() {
        return true;
    }

    // Scaled from the shorter screen side, capped at the dp limit and cached for later calls.
    @Override
    public int getLayoutHeight() {
        if (sLayoutHeight > 0) {
            return sLayoutHeight;
        } else {
            // For example, 480 dpi gives 1.5, clamped to 1; 960 dpi gives 0.75.
            float scale = PermissionDialog.BASE_DPI / this.displayMetrics.densityDpi;
            if (scale > 1.0F) {
                scale = 1.0F;
            }

            int minSide = Math.min(this.displayMetrics.widthPixels, this.displayMetrics.heightPixels);
            // The height is the smaller of 80% of the scaled short side and the 280 dp cap.
            sLayoutHeight = Math.min((int)(minSide * scale * 0.8D), this.dp2px(PermissionDialog.MAX_HEIGHT_DP));
            if (sLayoutHeight > minSide) {
                sLayoutHeight = minSide;
            }

            return sLayoutHeight;
        }
    }

    @Override
    public int getLayoutWidth() {
        if (sLayoutWidth > 0) {
            return sLayoutWidth;
        } else {
            float scale = PermissionDialog.BASE_DPI / this.displayMetrics.densityDpi;
            if (scale > 1.0F) {
                scale = 1.0F;
            }

            int minSide = Math.min(this.displayMetrics.widthPixels, this.displayMetrics.heightPixels);
            // For example, a 1080 px short side at scale 1 gives 972 before the 360 dp cap.
            sLayoutWidth = Math.min((int)(minSide * scale * 0.9D), this.dp2px(PermissionDialog.MAX_WIDTH_DP));
            if (sLayoutWidth > minSide) {
                sLayoutWidth = minSide;
            }

            return sLayoutWidth;
        }
    }

    public final void initPermissionList() {
        // optJSONArray returns null when the key is missing or is not an array. No entries are
        // added then, but the list view and buttons are still set up.
        JSONArray permissionArray = config != null ? config.optJSONArray("permissions") : null;

        if (permissionArray != null && permissionArray.length() > 0) {
            for (int i = 0; i < permissionArray.length(); i++) {
                try {
                    // getJSONObject throws when an entry is not an object, and that entry is
                    // skipped while the loop continues. optString yields "" for any missing field.
                    JSONObject permissionObject = permissionArray.getJSONObject(i);
                    String name = permissionObject.optString("name");
                    String icon = permissionObject.optString("icon");
                    String des = permissionObject.optString("des");
                    permissions.add(new PermissionInfo(name, icon, des));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ListView listView = findViewById(ResUtils.getId(this.hostActivity, "hu_list_view"));
        View headerView = View.inflate(this.hostActivity, ResUtils.getLayoutId(this.hostActivity, "hu_item_permission_head"), null);
        // The header is added before setAdapter, which ListView required before API 19.
        listView.addHeaderView(headerView);
        // The adapter pairs the entries once, here, so later changes to the permissions list do
        // not reach the rows it shows.
        PermissionAdapter adapter = new PermissionAdapter(this.hostActivity, permissions);
        listView.setAdapter(adapter);

        FancyButton agreeButton = this.findViewById(ResUtils.getId(this.hostActivity, "hu_btn_agree"));
        agreeButton.setText(ResUtils.getString(this.hostActivity, "hu_text_sure"));
        agreeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Start and done events bracket the whole agree sequence, both tagged "1".
                Analytics.trackAgreeClick(hostActivity, "1");
                RalsaTec.getInstance().callExtendApi(hostActivity, 16);
                ChannelManager.getInstance().onPermissionAgreed(hostActivity);
                // The config is read again from the argument activity, and its "version" is
                // stored, or "" when absent. The save is skipped when there is no config.
                JSONObject privConfig = ConfigUtils.getPermissionConfig(PermissionDialog.this.activity);
                if (privConfig != null) {
                    ConfigUtils.savePermissionVersion(PermissionDialog.this.activity, privConfig.optString("version", ""));
                }
                // The dialog is closed before the stop listener is told, so the caller resumes
                // with the dialog already gone.
                AgreementHelper.closeDialog(hostActivity);
                if (PermissionDialog.this.stopListener != null) {
                    PermissionDialog.this.stopListener.onStop();
                }
                Analytics.trackAgreeDone(hostActivity, "1");
            }
        });

        // A 13 sp tip line at full parent width with a 12 dp bottom margin. Its LayoutParams type
        // assumes a LinearLayout parent.
        this.permissionTips = new TextView(this.hostActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, dp2px(12.0f));
        this.permissionTips.setLayoutParams(layoutParams);
        this.permissionTips.setText(ResUtils.getString(this.hostActivity, "hu_text_permission_tips"));
        this.permissionTips.setTextColor(ResUtils.getColor(this.hostActivity, "hu_permission_tip_txt_color"));
        this.permissionTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        PermissionListLayout permissionListLayout = new PermissionListLayout(this.hostActivity);

        for (int i = 0; i < permissions.size(); i++) {
            PermissionInfo permissionInfo = permissions.get(i);
            // Only the final index is marked last. For example, three entries give false, false,
            // true, and an empty list adds no items.
            boolean isLast = i == (permissions.size() - 1);
            permissionListLayout.addItem(this.hostActivity, permissionInfo.getIcon(), permissionInfo.getName(), permissionInfo.getDesc(), isLast);
        }

    }

    public void onClose() {
        super.onClose();
        // Pairs with the u_limit_start event sent from show.
        Analytics.trackEvent(hostActivity, "u_limit_end");
    }

    @Override
    public void onBackPressed() {
    }

    public void show() {
        super.show();
        Analytics.trackEvent(hostActivity, "u_limit_start");
        int orientation = this.hostActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape widens to 1.4× the cached width and keeps the height. For example, 972 ×
            // 1.4 = 1360.8 truncates to 1360.
            this.getWindow().setLayout((int) (this.getLayoutWidth() * 1.4D), this.getLayoutHeight());
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, the width is narrowed and the height raised. For example, a height of
            // 864 × 1.15 = 993.6 truncates to 993. Other orientations keep the base size.
            int width = (int) (this.getLayoutWidth() * 0.95D);
            int height = (int) (this.getLayoutHeight() * 1.15D);
            this.getWindow().setLayout(width, height);
        }

    }

    /**
     * Holds both halves of a row view so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public PermissionRelativeLayout firstLayout;
        public PermissionRelativeLayout secondLayout;
    }

    public class PermissionAdapter extends BaseAdapter {
        /**
         * Each row holds two permissions. second is null only in the last row when the count is
         * odd.
         */
        public List<Pair<PermissionInfo, PermissionInfo>> rows;
        public Context context;

        public PermissionAdapter(Context context, List<PermissionInfo> permissions) {
            this.context = context;
            this.rows = new ArrayList<>();

            // Two permissions per row; the second slot is null when the count is odd.
            for (int i = 0; i < permissions.size(); i += 2) {
                PermissionInfo permissionInfo1 = permissions.get(i);
                // For example, five permissions give rows (0,1), (2,3), (4,null), so getCount
                // returns 3. An empty list gives no rows.
                PermissionInfo permissionInfo2 = i + 1 < permissions.size() ? permissions.get(i + 1) : null;
                this.rows.add(new Pair<>(permissionInfo1, permissionInfo2));
            }

        }

        public Pair<PermissionInfo, PermissionInfo> getItem(int position) {
            return this.rows.get(position);
        }

        public int getCount() {
            return this.rows.size();
        }

        /**
         * The row position doubles as its id.
         */
        public long getItemId(int id) {
            return id;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when there is no recycled view. Its holder is stored as the
            // tag, so recycled rows read it back instead of searching again.
            if (convertView == null) {
                View view = View.inflate(this.context, ResUtils.getLayoutId(this.context, "hu_item_permission_content"), null);
                holder = new ViewHolder();

                holder.firstLayout = view.findViewById(ResUtils.getId(this.context, "hu_perm_layout_first"));
                holder.secondLayout = view.findViewById(ResUtils.getId(this.context, "hu_perm_layout_second"));
                view.setTag(holder);
                convertView = view;
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            Pair<PermissionInfo, PermissionInfo> pair = this.getItem(position);
            holder.firstLayout.bindPermission(pair.first);
            // On the last row of an odd count, bindPermission receives null.
            holder.secondLayout.bindPermission(pair.second);
            return convertView;
        }
    }
}
