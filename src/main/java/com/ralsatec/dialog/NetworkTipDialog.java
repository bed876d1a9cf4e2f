/*
 * A network-use notice dialog. readArguments picks up an optional result listener. initViews sets
 * the title, hides the back and close buttons, fills two text blocks from string arrays, and wires
 * two buttons. Refuse ends the activity and the process. Agree notifies ChannelManager, closes the
 * dialog through AgreementHelper, and then reports an empty result to the listener. Window size
 * comes from dimensions computed once into static fields shared by all instances, and show applies
 * them per orientation and recolours the host activity's window background.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.listener.IResultListener;
import com.ralsatec.utils.ChannelManager;
import com.ralsatec.utils.ResUtils;
import com.ralsatec.widget.FancyButton;

import java.util.Map;

/**
 * 网络提示对话框
 */
public class NetworkTipDialog extends BaseDialog {
    /**
     * These caches are shared by every instance, and 0 means not computed yet. Nothing in this
     * class resets them, so the first computed size stays for later dialogs.
     */
    public static int sLayoutWidth = 0;
    public static int sLayoutHeight = 0;
    /**
     * A reference density. Screens at or below 720 dpi keep a scale of 1, and denser screens
     * shrink proportionally.
     */
    public static final float BASE_DPI = 720.0f;
    public static final float MAX_WIDTH_DP = 360.0f;
    public static final float MAX_HEIGHT_DP = 280.0f;
    public IResultListener resultListener;
    public static final String LOG_TAG = "framelib.net";

    public NetworkTipDialog(Activity activity) {
        super(activity, ResUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId(this.hostActivity, "hu_dialog_network_tip");
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        this.resultListener = (IResultListener) getArgument("result_listener");
    }

    @Override
    public void initViews() {
        setTitle(ResUtils.getString(this.hostActivity, "hu_text_network_tip_title"));
        setBackButtonVisible(false);
        setCloseVisible(false);
        initButtonsAndContent();
    }

    // Scaled from the shorter screen side, capped at the dp limit and cached for later calls.
    @Override
    public int getLayoutHeight() {
        if (sLayoutHeight > 0) {
            return sLayoutHeight;
        } else {
            // For example, 480 dpi gives 1.5, which is clamped to 1, while 960 dpi gives 0.75.
            float scale = NetworkTipDialog.BASE_DPI / this.displayMetrics.densityDpi;
            if (scale > 1.0f) {
                scale = 1.0f;
            }

            int minSide = Math.min(this.displayMetrics.widthPixels, this.displayMetrics.heightPixels);
            // The height is the smaller of 80% of the scaled short side and the 280 dp cap.
            sLayoutHeight = Math.min(((int) (minSide * scale * 0.8)), this.dp2px(MAX_HEIGHT_DP));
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
            float scale = NetworkTipDialog.BASE_DPI / this.displayMetrics.densityDpi;
            if (scale > 1.0f) {
                scale = 1.0f;
            }

            int minSide = Math.min(this.displayMetrics.widthPixels, this.displayMetrics.heightPixels);
            // For example, a 1080 px short side at scale 1 gives 1080 × 0.9 = 972 before the 360
            // dp cap is applied.
            sLayoutWidth = Math.min(((int) (minSide * scale * 0.9)), this.dp2px(NetworkTipDialog.MAX_WIDTH_DP));
            if (sLayoutWidth > minSide) {
                sLayoutWidth = minSide;
            }
            return sLayoutWidth;
        }
    }

    /**
     * Puts a newline between entries but not after the last one. For example, {"a","b"} gives
     * "a\nb", and an empty array gives "".
     */
    public final String joinLines(String[] lines) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lines.length; ++i) {
            sb.append(lines[i]);
            if (i < lines.length - 1) {
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    public final void initButtonsAndContent() {

        ((TextView) this.findViewById(ResUtils.getId(this.hostActivity, "hu_text_content_two"))).setText(this
            .joinLines(ResUtils.getStringArray(this.hostActivity, "hu_text_network_tip_content_two")));
        ((TextView) this.findViewById(ResUtils.getId(this.hostActivity, "hu_text_content_four"))).setText(this
            .joinLines(ResUtils.getStringArray(this.hostActivity, "hu_text_network_tip_content_four")));
        ((FancyButton) this.findViewById(ResUtils.getId(this.hostActivity, "hu_btn_refuse"))).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(LOG_TAG, "refuse button click.");
                // finish followed by System.exit(0) ends the whole process, so the listener is
                // never called on this path.
                hostActivity.finish();
                System.exit(0);
            }
        });
        ((FancyButton) this.findViewById(ResUtils.getId(this.hostActivity, "hu_btn_agree"))).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(LOG_TAG, "agree button click.");
                // Order: the channel hears first, the dialog closes, and only then does the
                // listener get an empty string as its result.
                ChannelManager.getInstance().onNetworkTipAgreed(hostActivity);
                AgreementHelper.closeDialog(hostActivity);
                if (resultListener != null) {
                    resultListener.onRet("");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
    }

    public void show() {
        super.show();
        int orientation = this.hostActivity.getResources().getConfiguration().orientation;
        // Any other orientation leaves the window size untouched. In portrait, 972 × 0.95 gives
        // 923 px wide.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            int width = (int) (getLayoutWidth() * 0.95);
            int height = (int) (getLayoutHeight() * 1.15);
            this.getWindow().setLayout(width, height);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape ignores the cached sizes and uses a fixed 576 × 311 dp.
            int width = this.dp2px(576.0f);
            int height = this.dp2px(311.0f);
            this.getWindow().setLayout(width, height);
        }

        // Runs on every show. Context.getColor(int) needs API 23 or later.
        this.hostActivity.getWindow().setBackgroundDrawable(new ColorDrawable(this.hostActivity.getColor(ResUtils.getColorId(
            this.hostActivity,
            "hu_protocol_full_bg_color"
        ))));
    }
}
