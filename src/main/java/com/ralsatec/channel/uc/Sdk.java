/*
 * Runs the UC channel's init, exit and account-switch reporting. It holds the SDKEventReceiver
 * that turns UC SDK events into calls on User, Pay and the init and exit listener relays below.
 * init stores the activity and calls doChannelInit, which reads the game id and orientation and
 * starts initSdk; the UC SDK answers through the receiver once Lifecycle.onCreate has registered
 * it. Login and account-switch events store the session id in uc_sid, which
 * reportSwitchAccountToUc sends back. Receiver callbacks use the activity from the last init.
 */
package com.ralsatec.channel.uc;

import android.app.Activity;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.channel.uc.utils.PayUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.ISinglePayListener;

public class Sdk implements ISdkBase {
    private static volatile Sdk instance;
    /**
     * Built when the class loads, so RalsaTec must already be able to give its ccn value by then.
     */
    public static String TAG_PRE = "ralsatec." + RalsaTec.getInstance().getCcn() + ".";
    public String TAG = TAG_PRE + "sdk";
    /**
     * Set only by init; the login, switch and pay-check callbacks pass it on, so it is null if
     * init never ran.
     */
    private Activity mActivity;
    // 当前渠道是否有退出时用的渠道用的UI，false的话我们可以自定义一个退出ui
    private boolean isChannelHasExitDialog = true;
    /**
     * Empty until a login or account-switch event supplies a session id.
     */
    private String uc_sid = "";

    private Sdk() {

    }

    @Override
    public void init(Activity act) {
        Log.d(TAG,"init");
        try{
            mActivity = act;
            doChannelInit(mActivity);
        }catch (Exception e){
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void exit(final Activity act) {
        Log.d(TAG, "exit");
        try{
            // An exit within one second of a login failure shows no channel exit UI and clears the
            // flag, so the next exit goes through. For example, a failure at t followed by an exit
            // at t+400 ms returns here, while an exit at t+1500 ms calls the UC exit.
            if(User.sIsLoginFailed && System.currentTimeMillis() - User.sLoginFailedTime < 1000){ //登录失败直接关闭
                User.sIsLoginFailed = false;
                User.sLoginFailedTime = 0L;
                Log.d(TAG, "exit...return, do nothing");
                return;
            }
            // The outcome comes back through the receiver's onExit and onExitCanceled handlers.
            UCGameSdk.defaultSdk().exit(act,null);
        }catch (Exception e){
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public boolean isChannelHasExitDialog() {
        return isChannelHasExitDialog;
    }

    @Override
    public String getChannelVersion() {
        return "9.7.12.0";
    }

    @Override
    public boolean callExtendApi(Activity act,int apiType) {
        // No extended API is supported.
        return false;
    }

    /**
     * Reports the account-switch result with the stored session id. If the SDK is not initialised,
     * this starts a fresh channel init but does not resend the report.
     */
    public void reportSwitchAccountToUc(Activity act,Boolean isSuc,String ucAccountId){
        Log.d(TAG, "switch account report to uc");
        SDKParams mSDKParams = new SDKParams();
        mSDKParams.put("success", isSuc);

        mSDKParams.put("sid", this.uc_sid);

        mSDKParams.put("account_id", ucAccountId);
        try {
            UCGameSdk.defaultSdk().switchAccountCallback(act, mSDKParams);
        } catch (AliNotInitException e) {
            Sdk.getInstance().doChannelInit(act);
            ErrorUtils.printExceptionInfo(e);
        } catch (AliLackActivityException e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void doChannelInit(Activity act){
        try {
            Log.d(TAG_PRE, "doChannelInit");
            ParamInfo uc_initInfo = new ParamInfo();
            // A missing or non-numeric channel_game_id throws NumberFormatException; only
            // AliLackActivityException is caught here, so when called from init the exception
            // reaches init's catch.
            uc_initInfo.setGameId(Integer.parseInt(RalsaTec.getInstance().getCustomParams("channel_game_id")));
            if(RalsaTec.getInstance().isLandScape()){
                uc_initInfo.setOrientation(UCOrientation.LANDSCAPE);
            }else{
                uc_initInfo.setOrientation(UCOrientation.PORTRAIT);
            }
            SDKParams uc_gameParams = new SDKParams();
            uc_gameParams.put("gameParams", uc_initInfo); //固定key
            uc_gameParams.put("game_had_request_permission", true);
            UCGameSdk.defaultSdk().initSdk(act, uc_gameParams);

        }catch (AliLackActivityException e) {
            ErrorUtils.printExceptionInfo(e);
        }

    }

    final SDKEventReceiver receiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.d(TAG_PRE, "channel init success");
            Sdk.this.initSuccess();
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            Log.e(TAG_PRE, "channel init  failed:" + msg);
            Sdk.this.initFailed(msg);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            Log.d(TAG_PRE, "uc login success");
            Sdk.this.uc_sid = sid;
            // The session id goes as the last argument; the two other string arguments are left
            // empty.
            User.getInstance().loginSuccess(mActivity,"","",sid);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            User.getInstance().loginFailed(msg);
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            Log.i(TAG,"pay create succ");
            // Marks a payment in progress so that a later user-exit event queries the real result
            // instead of reporting a cancel.
            PayUtils.setPaying(true);
        }

        /**
         * 支付过程中用户中途退出表明结果
         */
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            Log.i(TAG,"pay exit");
            // While a payment is in progress, the result is looked up on the server and reported
            // asynchronously through the listener; otherwise the pay counts as cancelled.
            if (PayUtils.isPaying()) {
                PayUtils.checkPayResult(mActivity,Pay.getInstance().orderInfo, new ISinglePayListener(){
                    @Override
                    public void onSuccess(String sdkOrderId,String cpOrderId, String str) {
                        Pay.getInstance().paySuccess();
                    }

                    @Override
                    public void onFailed(String sdkOrderId,String cpOrderId, int errorCode) {
                        Pay.getInstance().payFailed("未查询到该笔订单支付结果。");
                    }
                });
            }else{
                Pay.getInstance().payCancel();
            }

            // Cleared in both branches so that the next user-exit event without a new order
            // reports a cancel.
            PayUtils.setPaying(false);
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            User.getInstance().logoutSuccess();
        }


        @Subscribe(event = 14)
        private void onLogoutFailed() {
            User.getInstance().logoutFailed("登出失败");
        }

        @Subscribe(event = 15)
        private void onExit(String result) {
            Sdk.getInstance().exitSuccess();
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String result) {
            Sdk.this.exitFailed(result);
        }

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(final String code) {
            Log.d(TAG_PRE, "uc switch success");
            // The switch code replaces the session id used by later reports to UC.
            Sdk.this.uc_sid = code;
            User.getInstance().switchAccountSuccess(mActivity,"","",code);
        }


    };

    public void initSuccess() {
        Log.d(TAG,"initSuccess");
        if(RalsaTec.getInstance().getInitListener() != null){
            RalsaTec.getInstance().getInitListener().onSuccess();
        }
    }

    public void initFailed(String msg){
        Log.e(TAG,"initFailed msg:"+msg);
        if(RalsaTec.getInstance().getInitListener() != null){
            RalsaTec.getInstance().getInitListener().onFailed(msg);
        }
    }

    public void exitSuccess() {
        Log.d(TAG,"exitSuccess");
        if(RalsaTec.getInstance().getExitListener() != null){
            RalsaTec.getInstance().getExitListener().onSuccess();
        }
    }

    public void exitFailed(String msg) {
        Log.e(TAG,"exitFailed msg:"+msg);
        if(RalsaTec.getInstance().getExitListener() != null){
            RalsaTec.getInstance().getExitListener().onFailed(msg);
        }
    }

    /**
     * Double-checked locking on the volatile field, as in Pay and Lifecycle.
     */
    public static Sdk getInstance() {
        if (instance == null) {
            synchronized (Sdk.class) {
                if (instance == null) {
                    instance = new Sdk();
                }
            }
        }
        return instance;
    }
}
