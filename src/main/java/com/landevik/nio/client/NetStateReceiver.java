/*
 * Broadcast receiver that, on each connectivity broadcast, reports the current link through one of
 * three overridable hooks that do nothing here. A connected Wi-Fi link is reported first, then a
 * connected mobile link, and otherwise a disconnect.
 */
package com.landevik.nio.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStateReceiver extends BroadcastReceiver {
    
    private NetworkInfo mobileNetworkInfo;
    private NetworkInfo wifiNetworkInfo;
    
    /**
     * 是否检查moblie网络
     */
    private boolean checkMobile = true;

    protected void onWifiConnected(){

    }

    protected void onMobileConnected(){

    }

    protected void onNetDisconnected(){

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(manager == null){
            // Without the connectivity service no hook is called at all for this broadcast.
            return;
        }
        wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(wifiNetworkInfo != null && wifiNetworkInfo.getState() != null){
            if(NetworkInfo.State.CONNECTED == wifiNetworkInfo.getState()){
                onWifiConnected();
                return;
            }
        }

        // With checkMobile false a connected mobile link is never looked at, and onNetDisconnected
        // is reported instead.
        if(checkMobile){
            mobileNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if(mobileNetworkInfo != null && mobileNetworkInfo.getState() != null){
                if(NetworkInfo.State.CONNECTED == mobileNetworkInfo.getState()){
                    onMobileConnected();
                    return;
                }
            }
         }
        onNetDisconnected();
    }

}
