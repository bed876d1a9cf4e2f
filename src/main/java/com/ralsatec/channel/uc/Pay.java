/*
 * Pays through the UC channel in two steps. First PayCompat creates a server order. On success,
 * channelPay fills UC SDKParams with the callback URL, amount, order id, account id and the
 * server's sign, and calls the UC pay. paySuccess, payFailed and payCancel relay outcomes to the
 * RalsaTec pay listener. Sdk's event receiver calls them as well, and each reads the orderId and
 * orderInfo fields left by the most recent pay. Those fields live on one shared singleton, so a
 * second pay overwrites what the first one's callbacks report.
 */
package com.ralsatec.channel.uc;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IPayBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.compat.PayCompat;
import com.ralsatec.error.ErrorUtils;

import org.json.JSONObject;

/**
 * Sends one order to the channel and relays the outcome to the RalsaTec pay listener, keeping the
 * last order for the result callbacks.
 */
public class Pay implements IPayBase {
    private static volatile Pay instance;
    public static String TAG = Sdk.TAG_PRE + "pay";

    private String orderId;
    public OrderInfo orderInfo;

    /**
     * The server order comes first (PayCompat.generateOrder on the order PayCompat.pay cached): it
     * gives the sdk order id and the sign that the channel pay sends. A failed, cancelled or
     * switched server order reaches the pay listener without the channel.
     */
    @Override
    public void pay(final Activity act, final OrderInfo orderInfo, final RoleInfo roleInfo) {
        if(orderInfo == null){
            payFailed("没有订单信息");
            return;
        }
        this.orderInfo = orderInfo;
        // The handler runs on the main looper, so the branch below runs on the UI thread;
        // returning true marks the message as handled.
        PayCompat.generateOrder(act, new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == PayCompat.Order_State_Success) {
                channelPay(act, orderInfo, roleInfo);
            } else if (msg.what == PayCompat.Order_State_Cancel) {
                payCancel();
            } else {
                payFailed(String.valueOf(msg.obj));
            }
            return true;
        }));
    }

    private void channelPay(Activity act, OrderInfo orderInfo, RoleInfo roleInfo) {
        Log.d(TAG,"pay");
        // May be empty; getOrderId then falls back to the cp order id for cpOrderId.
        this.orderId =  orderInfo.getSdkOrderId();
        this.orderInfo = orderInfo;

        //判断角色数据补充
        this.updateRoleInfo(roleInfo);

        try{
            SDKParams params = new SDKParams();
            params.put("notifyUrl", orderInfo.getCallbackUrl());
            // The cast drops any fraction before ".00" is appended, so an amount of 12.99 is sent
            // as "12.00".
            params.put("amount", String.valueOf(((int)orderInfo.getAmount()) +".00"));
            params.put("cpOrderId", this.getOrderId());
            params.put("accountId", RalsaTec.getInstance().getUserInfo().getUid());
            params.put("signType", "MD5");

            // The server message must be JSON holding "sign". When it or the sign is empty, the
            // pay is still sent, only without a sign.
            String m = orderInfo.getServerMessage();
            if(!TextUtils.isEmpty(m)){
                JSONObject j = new JSONObject(m);
                String s = j.optString("sign");
                if(!TextUtils.isEmpty(s)){
                    params.put("sign", s);
                }else{
                    Log.e(TAG,"do pay but s is empty");
                }
            }else{
                Log.e(TAG,"do pay but s m is empty");
            }

            Log.d(TAG,"pay params :" + params.toString());
            UCGameSdk.defaultSdk().pay(act,params);
        }catch (Exception e){
            ErrorUtils.printExceptionInfo(e);
        }

    }

    @Override
    public String getChannelPayParams() {
        return null;
    }

    /**
     * Needs orderInfo to be set. Uses the sdk order id unless it is null or empty.
     */
    public String getOrderId(){
        return TextUtils.isEmpty(this.orderId)?this.orderInfo.getCpOrderId():this.orderId;
    }

    /**
     * Copies the server and role fields of the given role onto the role stored in RoleInfoUtil,
     * and only when one is stored; a null argument throws inside the try and is only logged.
     */
    private void updateRoleInfo(RoleInfo planRoleInfo){
        try{
            RoleInfo roleInfo = RoleInfoUtil.getRoleInfo();
            if(roleInfo != null){
                roleInfo.setServerId(planRoleInfo.getServerId());
                roleInfo.setServerName(planRoleInfo.getServerName());
                roleInfo.setRoleId(planRoleInfo.getRoleId());
                roleInfo.setRoleName(planRoleInfo.getRoleName());
                roleInfo.setRoleLevel(planRoleInfo.getRoleLevel());
                roleInfo.setVipLevel(planRoleInfo.getVipLevel());
                RoleInfoUtil.setRoleInfo(roleInfo);
            }
        }catch(Exception e){
            ErrorUtils.printExceptionInfo(e);
        }

    }

    public void paySuccess(){
        Log.d(TAG, "paySuccess");
        if(RalsaTec.getInstance().getPayListener() != null){
            // orderId is null here if channelPay never ran for this order.
            RalsaTec.getInstance().getPayListener().onSuccess(this.orderId, this.orderInfo.getCpOrderId(), this.orderInfo.getExtraParams());
        }
    }

    public void payFailed(String msg){
        Log.e(TAG,"payFailed msg:"+msg);
        if(RalsaTec.getInstance().getPayListener() != null){
            // no order may have been set yet when the order info is missing
            String cpOrderId = this.orderInfo != null ? this.orderInfo.getCpOrderId() : null;
            RalsaTec.getInstance().getPayListener().onFailed(cpOrderId,msg);
        }
    }

    public void payCancel(){
        Log.d(TAG, "payCancel");
        if(RalsaTec.getInstance().getPayListener() != null){
            // Needs orderInfo from an earlier pay; unlike payFailed, it has no null check.
            RalsaTec.getInstance().getPayListener().onCancel(this.orderInfo.getCpOrderId());
        }
    }

    private Pay() {
    }

    public static Pay getInstance() {
        if (instance == null) {
            synchronized (Pay.class) {
                if (instance == null) {
                    instance = new Pay();
                }
            }
        }
        return instance;
    }
}
