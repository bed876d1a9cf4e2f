/*
 * Shows a modal consent dialog that lists the user, privacy, child and SDK agreements as clickable
 * links and records whether the user agrees or refuses. readArguments takes the launching
 * activity, the permission flag, the show-only flag and the stop listener from the arguments, and
 * loads the protocol config. initViews then binds the buttons and builds an HTML statement from
 * the config; buildProtocolText turns it into styled spans, and each ProtocolLinkSpan opens a web
 * dialog for the matching agreement. Agreeing saves the config version and then either opens
 * PermissionDialog or fires the privacy-agreed callbacks. The dialog size is computed once from
 * display metrics and kept in static fields shared by every instance.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LocaleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.Analytics;
import com.ralsatec.listener.ISplashStopListener;
import com.ralsatec.utils.ChannelManager;
import com.ralsatec.utils.ChannelNameResolver;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.ResUtils;
import com.ralsatec.widget.FancyButton;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户隐私协议弹窗
 */
public class PrivacyProtocolDialog extends BaseDialog {

    /**
     * Used as the log tag only for link clicks; button events log under a separate tag.
     */
    public static final String LOG_TAG = "frameLib.Protocol";

    /**
     * Upper bounds in dp for the computed dialog size; getLayoutHeight and getLayoutWidth convert
     * them with dp2px.
     */
    public static final float MAX_DIALOG_HEIGHT_DP = 280f;
    public static final float MAX_DIALOG_WIDTH_DP = 360f;
    /**
     * Divided by densityDpi to get a size scale capped at 1, so the scale drops below 1 only above
     * 720 dpi (960 dpi gives 0.75).
     */
    public static final float DESIGN_BASE_WIDTH_DP = 720f;


    /**
     * 缓存的布局高度
     */
    public static int layoutHeightCache = 0;
    /**
     * 缓存的布局宽度
     */
    public static int layoutWidthCache = 0;

    /**
     * 文案
     */
    public TextView statementView;
    /**
     * Called after agreement when no permission dialog follows; otherwise it is handed on to
     * PermissionDialog.
     */
    public ISplashStopListener stopListener;

    /**
     * 隐私协议名称
     */
    public String privacyName = "";
    /**
     * 隐私协议url
     */
    public String privacyUrl = "";
    /**
     * 用户协议名称
     */
    public String userAgreementName = "";
    /**
     * 用户协议url
     */
    public String userAgreementUrl = "";
    /**
     * 儿童协议名称
     */
    public String childAgreementName = "";
    /**
     * 儿童协议url
     */
    public String childAgreementUrl = "";
    /**
     * SDK协议名称
     */
    public String sdkAgreementName = "";
    /**
     * SDK协议url
     */
    public String sdkAgreementUrl = "";
    /**
     * 协议配置信息
     */
    public JSONObject configJson;
    /**
     * When true, agreeing opens PermissionDialog instead of firing the agreed callbacks directly.
     */
    public boolean permissionSwitch;
    /**
     * Built in readArguments; an agreement URL exactly equal to this query string is treated as
     * absent, except for the SDK agreement.
     */
    public String productQuery;
    /**
     * Taken from the arguments and kept apart from hostActivity; it owns the refuse alert, is
     * finished on exit, and parents the dialogs opened from here.
     */
    public Activity activity;

    /**
     * 仅仅显示协议 只有确定按钮 点击后不做其他操作
     */
    public boolean onlyShow;


    public PrivacyProtocolDialog(Activity activity) {
        // Looks up the theme by resource name at runtime.
        this(activity, ResUtils.getStyleId(activity,"HuThemeCustomDialog"));
    }


    public PrivacyProtocolDialog(Activity activity, int themeId) {
        super(activity, themeId);
    }


    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId(hostActivity, "hu_dialog_privacy");
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        this.activity = (Activity) getArgument("pdg_activity");
        // The "perm_switch" argument is unboxed directly, so it must be supplied, while
        // "only_show" defaults to false.
        this.permissionSwitch = (Boolean) getArgument("perm_switch");
        this.onlyShow = getArgument("only_show", Boolean.FALSE).booleanValue();
        this.stopListener = (ISplashStopListener) getArgument("spls_listener");
        // May be null, in which case every agreement name and URL stays empty and initViews shows
        // only the head and tail text.
        this.configJson = ConfigUtils.getProtocolConfig(hostActivity);
        String channelProductId = ChannelNameResolver.getInstance().getProductId();
        // A cid of 0 counts as unset and falls back to the default cid, e.g. cid 0 with default 5
        // gives "?productId=<id>&cid=5".
        String cid = String.valueOf(ChannelNameResolver.getInstance().getCid() != 0 ? ChannelNameResolver.getInstance().getCid() : ChannelNameResolver.getInstance().getDefaultCid());
        productQuery = "?productId=" + channelProductId + "&cid=" + cid;
    }

    @Override
    public void initViews() {
        setTitle(ResUtils.getString(hostActivity, "hu_text_user_privacy"));
        setCloseVisible(false);
        setOutsideCancelable(false);
        // This must run before statementView is used below, because it assigns that field. It also
        // reads onlyShow, so readArguments has to run first.
        bindButtons();
        if (configJson != null) {
            this.privacyName = configJson.optString("priAgrName");
            this.privacyUrl = configJson.optString("priAgrUrl");
            this.userAgreementName = configJson.optString("userAgrName");
            this.userAgreementUrl = configJson.optString("userAgrUrl");
            this.childAgreementName = configJson.optString("childAgrName");
            this.childAgreementUrl = configJson.optString("childAgrUrl");
            this.sdkAgreementName = configJson.optString("sdkAgrName");
            this.sdkAgreementUrl = configJson.optString("sdkAgrUrl");
        }
        StringBuilder statementFormatSb = new StringBuilder().append(ResUtils.getString(hostActivity, "hu_text_protocol_head"));
        // Each link is appended only when both its name and URL are non-empty. Only the user
        // agreement link has no leading "、" separator; every later link is prefixed with one.
        if (!TextUtils.isEmpty(userAgreementName) && !TextUtils.isEmpty(userAgreementUrl) && !userAgreementUrl.equals(productQuery)) statementFormatSb.append("<font><a href=").append(userAgreementUrl).append(">《").append(userAgreementName).append("》</a></font>");
        if (!TextUtils.isEmpty(privacyName) && !TextUtils.isEmpty(privacyUrl) && !privacyUrl.equals(productQuery)) statementFormatSb.append("、<font><a href=").append(privacyUrl).append(">《").append(privacyName).append("》</a></font>");
        if (!TextUtils.isEmpty(childAgreementName) && !TextUtils.isEmpty(childAgreementUrl) && !childAgreementUrl.equals(productQuery)) statementFormatSb.append("、<font><a href=").append(childAgreementUrl).append(">《").append(childAgreementName).append("》</a></font>");
        // Unlike the other three, the SDK link is not compared against productQuery.
        if (!TextUtils.isEmpty(sdkAgreementName) && !TextUtils.isEmpty(sdkAgreementUrl)) statementFormatSb.append("、<font><a href=").append(sdkAgreementUrl).append(">《").append(sdkAgreementName).append("》</a></font>");
        statementFormatSb.append(ResUtils.getString(hostActivity, "hu_text_protocol_tail"));
        String statementFormat = statementFormatSb.toString();
        CharSequence ss = buildProtocolText(statementFormat);
        statementView.setText(ss);
        statementView.setAutoLinkMask(Linkify.WEB_URLS);
        statementView.setMovementMethod(LinkMovementMethod.getInstance());
        statementView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
    }

    public final CharSequence buildProtocolText(String htmlText) {
        CharSequence ss;
        // FROM_HTML_MODE_LEGACY on N and later keeps the same parsing as the single-argument call
        // used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ss = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            ss = Html.fromHtml(htmlText);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ss);
        // 使用全局颜色资源，更新 SUB 文字颜色
        int subColor = ResUtils.getColor(hostActivity, "hu_protocol_sub_txt_color");
        // Colors the whole statement; link text gets its own color from
        // ProtocolLinkSpan.updateDrawState.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(subColor), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 动态更新 URL Span
        URLSpan[] spans = spannableStringBuilder.getSpans(0, ss.length(), URLSpan.class);
        for (URLSpan s : spans) {
            // Adds a ProtocolLinkSpan over each URLSpan's range with the same flags, so clicks
            // reach the dialog's handler; the original URLSpan is left in place.
            spannableStringBuilder.setSpan(new ProtocolLinkSpan(s.getURL()), spannableStringBuilder.getSpanStart(s), spannableStringBuilder.getSpanEnd(s), spannableStringBuilder.getSpanFlags(s));
            try {
                // The LocaleSpan is optional, so any exception from adding it is ignored and the
                // link still works.
                spannableStringBuilder.setSpan(new LocaleSpan(Locale.getDefault()), spannableStringBuilder.getSpanStart(s), spannableStringBuilder.getSpanEnd(s), spannableStringBuilder.getSpanFlags(s));
            } catch (Exception ignore) {
            }
        }
        return spannableStringBuilder;
    }

    @Override
    public int getLayoutHeight() {
        // The static cache means the first computed height is reused by every later instance, even
        // if display metrics change. Example: 1080x2340 at 480 dpi gives a scale of 1.5 capped to
        // 1, and 1080 × 0.8 = 864; if dp2px(280) gives 840, the result is 840.
        if (layoutHeightCache > 0) {
            return layoutHeightCache;
        }
        float scale = DESIGN_BASE_WIDTH_DP / displayMetrics.densityDpi;
        if (scale > 1) {
            scale = 1;
        }
        int minSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        layoutHeightCache = Math.min((int) (minSize * scale * 0.8), dp2px(MAX_DIALOG_HEIGHT_DP));
        // Makes sure the height never exceeds the shorter screen side.
        if (layoutHeightCache > minSize) {
            layoutHeightCache = minSize;
        }
        return layoutHeightCache;
    }

    @Override
    public int getLayoutWidth() {
        // Same calculation as the height, but with a factor of 0.9 and a cap of 360 dp, e.g. a
        // 1080 shorter side gives 972 before the dp cap. Also cached statically.
        if (layoutWidthCache > 0) {
            return layoutWidthCache;
        }
        float scale = DESIGN_BASE_WIDTH_DP / displayMetrics.densityDpi;
        if (scale > 1) {
            scale = 1;
        }
        int minSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        layoutWidthCache = Math.min((int) (minSize * scale * 0.9), dp2px(MAX_DIALOG_WIDTH_DP));
        if (layoutWidthCache > minSize) {
            layoutWidthCache = minSize;
        }
        return layoutWidthCache;
    }

    /**
     * Back key handling is left empty, so with outside-cancel off and the close button hidden, the
     * dialog can only be left through its buttons.
     */
    @Override
    public void onBackPressed() {
        // 阻止back键
    }

    public final void bindButtons() {
        // Assigns statementView, which initViews fills with text afterwards.
        statementView = findViewById(ResUtils.getId(hostActivity, "hu_agreement_statement"));
        FancyButton btnRefuse = findViewById(ResUtils.getId(hostActivity, "hu_btn_refuse"));
        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refusing records "0" and clears the agreed flag before the confirmation appears.
                // "Continue reading" only dismisses the alert, so the protocol dialog stays open.
                Analytics.trackProtocolChoice(hostActivity, "0");
                ConfigUtils.setProtocolAgreed(hostActivity, false);
                new AlertDialog.Builder(activity)
                        .setTitle(ResUtils.getString(hostActivity, "hu_text_tips"))
                        .setMessage(ResUtils.getString(hostActivity, "hu_text_refuse_exit_game"))
                        .setCancelable(true)
                        .setPositiveButton(ResUtils.getString(hostActivity, "hu_text_continue_read"), null)
                        .setNeutralButton(ResUtils.getString(hostActivity, "hu_text_exit"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Finishes the activity and then ends the whole process.
                                activity.finish();
                                System.exit(0);
                            }
                        })
                        .show();
            }
        });
        // In show-only mode the refuse button is hidden, but its listener stays attached.
        if (onlyShow) btnRefuse.setVisibility(View.GONE);
        FancyButton btnAgree = findViewById(ResUtils.getId(hostActivity, "hu_btn_agree"));
        btnAgree.setText(ResUtils.getString(hostActivity, onlyShow ? "hu_text_sure" : "hu_text_agree"));
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("frameLib", "agree button click.");
                // The show-only path closes without tracking, saving a version or firing
                // callbacks.
                if (onlyShow) {
                    AgreementHelper.closeDialog(hostActivity);
                    return;
                }
                Analytics.trackProtocolChoice(hostActivity, "1");
                // Reads the config again through activity rather than using the configJson field,
                // and stores its version (or "" if missing) as the accepted one.
                JSONObject configJson = ConfigUtils.getProtocolConfig(activity);
                if (configJson != null) {
                    ConfigUtils.saveProtocolVersion(activity, configJson.optString("version", ""));
                }
                // The consent dialog is closed before the permission dialog or the callbacks run.
                AgreementHelper.closeDialog(hostActivity);
                if (permissionSwitch) {
                    // The permission dialog gets the same activity and stop listener so it can
                    // continue the flow; its back and close controls are hidden.
                    AgreementHelper.showDialog(activity, PermissionDialog.class, AgreementHelper.newParamBuilder().add("key_show_back", false).add("key_show_close", false).add("pdg_activity", activity).add("spls_listener", stopListener));
                } else {
                    // Without a permission step, agreeing calls the extend API, tells the channel
                    // manager, then stops the listener if one was given.
                    RalsaTec.getInstance().callExtendApi(hostActivity, 16);
                    ChannelManager.getInstance().onPrivacyAgreed(hostActivity);
                    if (stopListener != null) {
                        stopListener.onStop();
                    }
                }
            }
        });
        Log.d("frameLib", "当前渠道名称:" + ChannelManager.getInstance().getChannelName());
        // 该渠道按焦点切换按钮样式
        if (ChannelManager.getInstance().getChannelName().equals("dangbei")) {
            // Needed so the buttons can take focus even in touch mode.
            btnAgree.setFocusableInTouchMode(true);
            btnRefuse.setFocusableInTouchMode(true);

            btnAgree.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.d("frameLib", "agree button focus change :" + hasFocus);
                    styleButton(btnAgree, hasFocus);
                    styleButton(btnRefuse, !hasFocus);
                }
            });
            btnRefuse.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.d("frameLib", "refuse button focus change :" + hasFocus);
                    styleButton(btnRefuse, hasFocus);
                    styleButton(btnAgree, !hasFocus);
                }
            });
        }
    }

    /**
     * An inner class, so clicks compare against the dialog's current agreement fields.
     */
    public class ProtocolLinkSpan extends ClickableSpan {
        public final String url;

        public ProtocolLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Log.d(LOG_TAG, "click..url." + this.url);
            // 这里可以根据请求的 url 应用不同的弹窗实现
            if (url.equals(PrivacyProtocolDialog.this.userAgreementUrl)) {
                openProtocolWebPage(PrivacyProtocolDialog.this.userAgreementName, PrivacyProtocolDialog.this.userAgreementUrl);
            } else if (url.equals(PrivacyProtocolDialog.this.privacyUrl)) {
                openProtocolWebPage(PrivacyProtocolDialog.this.privacyName, PrivacyProtocolDialog.this.privacyUrl);
            } else if (url.equals(PrivacyProtocolDialog.this.childAgreementUrl)) {
                openProtocolWebPage(PrivacyProtocolDialog.this.childAgreementName, PrivacyProtocolDialog.this.childAgreementUrl);
            } else if (url.equals(PrivacyProtocolDialog.this.sdkAgreementUrl)) {
                openProtocolWebPage(PrivacyProtocolDialog.this.sdkAgreementName, PrivacyProtocolDialog.this.sdkAgreementUrl);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The color is looked up by name on every draw-state update, and the default link
            // underline is removed.
            ds.setColor(ResUtils.getColor(PrivacyProtocolDialog.this.hostActivity, "hu_protocol_super_text_color"));
            ds.setUnderlineText(false);
        }
    }

    public final void openProtocolWebPage(String protocolTitle, String protocolUrl) {
        // Opens the web dialog with its back button shown and close hidden, parented to activity.
        AgreementHelper.showDialog(activity, ProtocolWebDialog.class, AgreementHelper.newParamBuilder().add("key_show_back", true).add("key_show_close", false).add("protocol_title", protocolTitle).add("protocol_url", protocolUrl));
    }

    /**
     * Both states use the same border color. Focused fills with it and uses white text; unfocused
     * is transparent with text in the border color.
     */
    public final void styleButton(FancyButton button, boolean hasFocus) {
        if (hasFocus) {
            // 聚焦状态
            button.setBorderColor(hostActivity.getColor(ResUtils.getColorId(hostActivity, "hu_protocol_border_color")));
            button.setBackgroundColor(hostActivity.getColor(ResUtils.getColorId(hostActivity, "hu_protocol_border_color")));
            button.setFocusBackgroundColor(hostActivity.getColor(ResUtils.getColorId(hostActivity, "hu_protocol_border_color")));
            button.setTextColor(Color.WHITE); // 白色文字
        } else {
            // 未聚焦状态
            button.setBorderColor(hostActivity.getColor(ResUtils.getColorId(hostActivity, "hu_protocol_border_color")));
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setFocusBackgroundColor(Color.TRANSPARENT);
            button.setTextColor(hostActivity.getColor(ResUtils.getColorId(hostActivity, "hu_protocol_border_color")));
        }
    }


    @Override
    public void show() {
        super.show();
        // Paired with the "u_deal_end" event sent from onClose.
        Analytics.trackEvent(hostActivity, "u_deal_start");
        //横竖屏适配
        if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape widens the window to 1.4× the cached width, e.g. 972 becomes 1360.
            // Portrait uses 0.95× width and 1.15× height. Any other orientation value is not
            // resized here.
            getWindow().setLayout((int) (getLayoutWidth() * 1.4), getLayoutHeight());
        } else if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setLayout((int) (getLayoutWidth() * 0.95), (int) (getLayoutHeight() * 1.15));
        }
        // Sets the host activity's window background, not the dialog's own window.
        hostActivity.getWindow().setBackgroundDrawable(new ColorDrawable(hostActivity.getColor(ResUtils.getColorId(hostActivity, "hu_protocol_full_bg_color"))));
    }


    @Override
    public void onClose() {
        super.onClose();
        Analytics.trackEvent(hostActivity, "u_deal_end");
    }
}
