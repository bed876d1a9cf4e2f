/*
 * Static entry points that a host app calls to drive a floating menu SDK through its lifecycle.
 * init stores product and channel data in the shared SdkConfig, starts network monitoring and
 * loads the menu. show stores role and session values and, when SdkConstants.loggedIn is set,
 * fetches sub-account info; only on success does it show the menu and start timed reporting. hide
 * and destroy undo these steps. loginSucceed opens a tips dialog whose listener leads to the pass
 * card dialog or to the official app, and the listener setters store callbacks in SdkConstants.
 */
package com.misaza.sdk.floating;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.misaza.sdk.floating.dialog.DialogManager;
import com.misaza.sdk.floating.core.AppUtils;
import com.misaza.sdk.floating.core.Logger;
import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.core.SdkConfig;
import com.misaza.sdk.floating.core.SdkConstants;
import com.misaza.sdk.floating.core.TimerReporter;
import com.misaza.sdk.floating.http.FloatingApi;
import com.misaza.sdk.floating.listener.AccountInfoListener;
import com.misaza.sdk.floating.listener.ToggleListener;
import com.misaza.sdk.floating.model.AccountInfo;
import com.misaza.sdk.floating.menu.FloatingMenuView;
import com.misaza.sdk.floating.dialog.PassCardDetailDialog;
import com.misaza.sdk.floating.dialog.TipsDialog;

import java.util.Map;

public class FloatingManager {

    /**
     * 应用产品信息，方便SDK内部获取
     *
     * @param importantData 传递参数
     */
    private static void applyProductInfo(Map<String, String> importantData) {
        // Absent keys store null.
        SdkConfig gameInfoEntity = SdkConfig.getInstance();
        // Precondition for show: the map must hold a non-null channel_id, because show calls
        // equals on getChannelId().
        gameInfoEntity.setGameId(importantData.get(ParamConstant.U_PRODUCT_ID));
        gameInfoEntity.setGameKey(importantData.get(ParamConstant.U_PRODUCT_KEY));
        gameInfoEntity.setChannelId(importantData.get(ParamConstant.CHANNEL_ID));
        gameInfoEntity.setChannelImgId(importantData.get(ParamConstant.CHANNEL_IMG_ID));
        gameInfoEntity.setChannelName(importantData.get(ParamConstant.CHANNEL_NAME));
        gameInfoEntity.setVersionCode(importantData.get(ParamConstant.U_VERSION_CODE));
        gameInfoEntity.setVersionName(importantData.get(ParamConstant.U_VERSION_NAME));
        gameInfoEntity.setChannelVersionName(importantData.get(ParamConstant.CHANNEL_VERSION_NAME));
        gameInfoEntity.setCnProjectId(importantData.get(ParamConstant.CN_PROJECT_ID));
        gameInfoEntity.setCnProductId(importantData.get(ParamConstant.CN_PRODUCT_ID));
        gameInfoEntity.setDeviceId(importantData.get(ParamConstant.U_DEVICE_ID));
        gameInfoEntity.setPushRegId(importantData.get(ParamConstant.PUSH_REG_ID));
        gameInfoEntity.setThirdChannelId(importantData.get(ParamConstant.THIRD_CHANNEL_ID));
    }

    /**
     * 销毁悬浮窗
     *
     * @param activity activity
     */
    public static void destroy(Activity activity) {
        //重置核心值
        SdkConstants.floatingInfo = null;
        //解除网络监听
        AppUtils.unregisterNetworkReceiver();
        //取消定时上报
        TimerReporter.getInstance().stopTimer();
        //销毁悬浮窗视图
        FloatingMenuView.getInstance(activity).release();
    }

    /**
     * 隐藏
     *
     * @param activity activity
     */
    public static void hide(Activity activity) {
        // Acts only after login; it also clears sdkInitialized, which show sets again from the
        // pass number when the menu is shown.
        if (SdkConstants.loggedIn) {
            SdkConstants.sdkInitialized = false;
            FloatingMenuView.getInstance(activity).hide();
        }
    }

    /**
     * SDK初始化
     */
    public static void init(Activity activity, Map<String, String> importantData) {
        //开启日志
        Logger.setDebug(true);
        //注册网络监听
        AppUtils.registerNetworkReceiver(activity);
        //应用产品信息
        applyProductInfo(importantData);
        //加载菜单
        FloatingMenuView.getInstance(activity).loadMenuData();
    }

    /**
     * 登录成功
     *
     * @param activity          activity
     * @param title             弹窗标题
     * @param tips              提示
     * @param showClose         是否显示关闭控件
     * @param officialPkgName   官方包名
     * @param officialDownLoUrl 官方下载地址
     * @param roleInfo          角色信息
     * @param accessToken       写入SDK配置的值
     */
    public static void loginSucceed(final Activity activity, String title, String tips, final boolean showClose, final String officialPkgName, final String officialDownLoUrl, final String roleInfo, String accessToken) {
        // Stored first; a later show call overwrites it with the access_token value from its
        // settings map.
        SdkConfig.getInstance().setAccessToken(accessToken);
        // TipsDialog calls these back: onOpen opens the pass card dialog with the same close flag,
        // role info and official package data, and onClose hands the official package name and
        // download URL to AppUtils.copyAndOpen.
        final ToggleListener toggleListener = new ToggleListener() {
            @Override
            public void onOpen() {
                DialogManager.showDialogWithParams(activity, PassCardDetailDialog.class, DialogManager.newParams().with("key_show_close", showClose).with("role_info", roleInfo).with("apk_url", officialDownLoUrl).with("apk_pkg_name", officialPkgName));
            }

            @Override
            public void onClose() {
                AppUtils.copyAndOpen(activity, officialPkgName, officialDownLoUrl);
            }
        };
        String downLoadBtnTxt = ResourceUtil.getString(activity, "u_float_download_official_apk");
        String btnTxt = downLoadBtnTxt;
        // The right button switches to the open-app text when the official package is already
        // installed; otherwise it keeps the download text.
        if (AppUtils.isPackageInstalled(activity, officialPkgName)) {
            btnTxt = ResourceUtil.getString(activity, "u_float_open_official_app");
        }
        // The left button always shows the bind text; the listener and the back and close flags go
        // through the params map for TipsDialog to read.
        DialogManager.showDialogWithParams(activity, TipsDialog.class,
                DialogManager.newParams().
                        with("key_dialog_title", title).
                        with("key_show_back", false).
                        with("key_show_close", showClose).
                        with("key_dialog_tips", tips).
                        with("key_dialog_left_btn_text", ResourceUtil.getString(activity, "u_float_bind")).
                        with("key_dialog_right_btn_text", btnTxt).
                        with("dialog_button_click_listener", toggleListener).
                        with("dialog_forbid_close", true));
    }

    /**
     * Hosts call this from their activity's configuration change callback; it only forwards to
     * DialogManager.
     */
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        DialogManager.dispatchConfigurationChanged(activity, newConfig);
    }

    /**
     * 设置渠道信息回调
     *
     * @param listener 渠道信息回调监听
     */
    public static void setChannelInfoListener(IChannelInfoListener listener) {
        // Stored statically and replaces any earlier listener; passing null stores null.
        SdkConstants.channelInfoListener = listener;
    }

    /**
     * 设置切换子账号回调
     *
     * @param listener 切换子账号回调监听
     */
    public static void setSwitchSubAccountListener(ISwitchSubAccountListener listener) {
        // Stored statically in the same way as the channel info listener.
        SdkConstants.switchSubAccountListener = listener;
    }

    /**
     * 展示
     *
     * @param activity       activity
     * @param globalSettings 全局配置
     */
    public static void show(final Activity activity, Map<String, String> globalSettings) {
        //扩展类型
        String extra = "0";
        // Maps the channel id to the extra flag: 18 gives 1, 160 gives 2, and 0, 6 or any other id
        // gives 0. For example, 160 is neither 0 nor 6 and is not 18, so extra becomes 2.
        if (!SdkConfig.getInstance().getChannelId().equals("0") && !SdkConfig.getInstance().getChannelId().equals("6"))
            if (SdkConfig.getInstance().getChannelId().equals("18"))
                extra = "1";
            else if (SdkConfig.getInstance().getChannelId().equals("160"))
                extra = "2";
        SdkConfig.getInstance().setExtra(extra);

        // These values are copied even when the loggedIn check below returns early, so they stay
        // in SdkConfig for later calls.
        SdkConfig.getInstance().setAccessToken(globalSettings.get(ParamConstant.ACCESS_TOKEN));
        SdkConfig.getInstance().setRoleId(globalSettings.get(ParamConstant.ROLE_ID));
        SdkConfig.getInstance().setRoleName(globalSettings.get(ParamConstant.ROLE_NAME));
        SdkConfig.getInstance().setServerId(globalSettings.get(ParamConstant.SERVER_ID));
        SdkConfig.getInstance().setServerName(globalSettings.get(ParamConstant.SERVER_NAME));
        SdkConfig.getInstance().setCUid(globalSettings.get(ParamConstant.C_UID));
        // Without login nothing is shown and sdkInitialized keeps its previous value.
        if (!SdkConstants.loggedIn) {
            Logger.log("sdk.f", "has no config");
            return;
        }
        // The menu appears and timed reporting starts only on success. sdkInitialized then becomes
        // true only when the pass card number is non-empty. On failure the menu stays hidden and the
        // failure is only logged.
        FloatingApi.getInstance().getSubAccountInfo(activity, new AccountInfoListener() {
            // TextUtils.isEmpty treats both a null pass number and an empty one as not
            // initialized.
            @Override
            public void onAccountLoaded(AccountInfo data) {
                //显示悬浮窗
                FloatingMenuView.getInstance(activity).show();
                //开启定时上报
                TimerReporter.getInstance().start(activity);
                //根据通行证号是否为空标记状态
                SdkConstants.sdkInitialized = !TextUtils.isEmpty(data.getPassNo());
            }

            @Override
            public void onFail(int code, String msg) {
                // The failure is only logged and nothing retries; the menu appears only if show is
                // called again and succeeds.
                Logger.log("sdk.f", "show fail, code:" + code + ",msg:" + msg);
            }
        });
    }
}
