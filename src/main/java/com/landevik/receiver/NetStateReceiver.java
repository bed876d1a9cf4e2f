/*
 * On each connectivity broadcast, tells YxIMManager which network is up, preferring Wi-Fi over
 * mobile, or that none is, and then logs the outcome.
 */
package com.landevik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.landevik.util.NetLog;
import com.landevik.im.YxIMManager;

public class NetStateReceiver extends BroadcastReceiver {
    
    private NetworkInfo mobileInfo;
    private NetworkInfo wifiInfo;


    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(manager == null){
            // Without the connectivity service neither neton nor netoff is called and nothing is
            // logged.
            return;
        }
        wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        String msg;
        if(wifiInfo != null && wifiInfo.getState() != null && NetworkInfo.State.CONNECTED == wifiInfo.getState()){
            YxIMManager.neton(ConnectivityManager.TYPE_WIFI);
            msg = "net wifi on";
        }else{
            // Mobile is queried only when Wi-Fi is not connected, so with both links up neton
            // receives TYPE_WIFI.
            mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if(mobileInfo != null && mobileInfo.getState() != null && NetworkInfo.State.CONNECTED == mobileInfo.getState()){
                YxIMManager.neton(ConnectivityManager.TYPE_MOBILE);
                msg = "net mobile on";
            }else{
                // Also reached when the network info or its state is null, not only when a link
                // reports disconnected.
                YxIMManager.netoff();
                msg = "net off";
            }
        }
        NetLog.info(msg);
    }
}
