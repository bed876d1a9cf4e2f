/*
 * Gathers the SDK's fixed strings and codes, plus a few public static fields that serve as global
 * mutable state. Those fields are the init and login flags, the two callback listeners and the
 * current floating account info. Nothing here synchronizes them, so any code in the process can
 * read or replace them at any time.
 */
package com.misaza.sdk.floating.core;

import com.misaza.sdk.floating.IChannelInfoListener;
import com.misaza.sdk.floating.ISwitchSubAccountListener;
import com.misaza.sdk.floating.model.AccountInfo;

public class SdkConstants {
    public static final String SERVER_URL = "https://usdk.example/hu";

    /**
     * Prefix for other log tags too, so ExceptionLogger's tag becomes "sdk.f.EU".
     */
    public static final String LOG_TAG = "sdk.f";
    public static final String WEB_VIEW_TITLE_FLAG = "flag_web_view_title";
    public static final String WEB_VIEW_URL_FLAG = "flag_web_view_url";

    /*** 标识sdk是否已经初始化.*/
    public static  boolean sdkInitialized = false;
    /*** 切换用户回调的监听器. */
    public static ISwitchSubAccountListener switchSubAccountListener = null;
    /*** 查询渠道相关信息的回调.*/
    public static IChannelInfoListener channelInfoListener = null;
    /*** 标识是否已登录.*/
    public static boolean loggedIn = false;
    /**
     * Null until assigned, so readers must handle its absence.
     */
    public static AccountInfo floatingInfo = null;


    /**
     * String keys whose values travel with a dialog: back and close toggles, title, tips text and
     * color, both button labels and the click listener.
     */
    public static final class DialogKeys {
        public static final String KEY_SHOW_BACK = "key_show_back";
        public static final String KEY_SHOW_CLOSE = "key_show_close";
        public static final String KEY_DIALOG_TITLE = "key_dialog_title";

        public static final String KEY_DIALOG_TIPS = "key_dialog_tips";
        public static final String KEY_DIALOG_TIPS_COLOR = "key_dialog_tips_color";

        public static final String KEY_DIALOG_LEFT_BTN_TEXT = "key_dialog_left_btn_text";
        public static final String KEY_DIALOG_RIGHT_BTN_TEXT = "key_dialog_right_btn_text";

        public static final String DIALOG_BUTTON_CLICK_LISTENER = "dialog_button_click_listener";
    }

    public static final class EntranceTypes {
        public static final String PERSONAL_CENTER = "pcenter";
        public static final String GIFT = "gift";
        public static final String CUSTOMER_SERVICE = "customer";
        public static final String COUPON = "coupon";
        public static final String WIKI = "wiki";
        public static final String OTHER = "other";
    }

    /**
     * Names carry only the numeric value, with gaps at 4 and 8, so callers must match the number
     * itself.
     */
    public static final class StatusCodes {
        public static final int STATUS_UNKNOWN = -1;
        public static final int STATUS_NONE = 0;
        public static final int STATUS_ONE = 1;
        public static final int STATUS_TWO = 2;
        public static final int STATUS_THREE = 3;
        public static final int STATUS_FIVE = 5;
        public static final int STATUS_SIX = 6;
        public static final int STATUS_SEVEN = 7;
        public static final int STATUS_NINE = 9;
        public static final int STATUS_TEN = 10;
    }

    public static final class ErrorCodes {
        public static final int ERROR_CODE_PRIMARY = 10000;
        public static final int ERROR_CODE_SECONDARY = 10001;
    }

    /**
     * RESULT_OK is 0 and the special outcomes start at 1000, apart from the 10000 range in
     * ErrorCodes.
     */
    public static final class ResultCodes {
        public static final int RESULT_OK = 0;
        public static final int RESULT_PASS_CARD_EXISTS = 1000;
        public static final int RESULT_HAS_GIFT = 1001;
        public static final int RESULT_INVALID_TOKEN = 1002;
    }
}
