/*
 * Relays host activity lifecycle calls for the UC channel. Most callbacks only log. onCreate
 * registers the Sdk singleton's event receiver with the UC game SDK, and onDestroy unregisters it.
 * Channel events such as init, login, pay and exit results therefore reach Sdk only between those
 * two calls, so onCreate must run before the channel is initialised or used.
 */
package com.ralsatec.channel.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;

import com.ralsatec.base.ILifecycleBase;

public class Lifecycle implements ILifecycleBase {
    private static volatile Lifecycle instance;
    /**
     * Built from Sdk.TAG_PRE, so loading this class also loads Sdk and runs its static
     * initialiser.
     */
    public static String TAG = Sdk.TAG_PRE + "lifecycle";

    @Override
    public void onApplicationInit(Context ctx) {
        Log.d(TAG, "onApplicationInit");
    }

    @Override
    public void onCreate(Activity act) {
        Log.d(TAG, "onCreate");
        // Sdk.getInstance() creates the Sdk singleton here if init has not run yet; the same
        // receiver object must be passed to unregister in onDestroy.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(Sdk.getInstance().receiver);

    }

    @Override
    public void onStart(Activity act) {
        Log.d(TAG, "onStart");
    }

    @Override
    public void onResume(Activity act) {
        Log.d(TAG, "onResume");
    }

    @Override
    public void onPause(Activity act) {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop(Activity act) {
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroy(Activity act) {
        Log.d(TAG, "onDestroy");
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(Sdk.getInstance().receiver);
    }

    @Override
    public void onRestart(Activity act) {
        Log.d(TAG, "onRestart");
    }

    @Override
    public void onNewIntent(Activity act, Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

    private Lifecycle() {

    }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static Lifecycle getInstance() {
        if (instance == null) {
            synchronized (Lifecycle.class) {
                if (instance == null) {
                    instance = new Lifecycle();
                }
            }
        }
        return instance;
    }
}
