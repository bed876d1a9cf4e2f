/*
 * Relays an integer result as a broadcast with the action org.cyritra.bloc.contact, sent through
 * the held BlocActivity.
 */
package org.cyritra.bloc;

import android.content.Intent;

import org.cyritra.bloc.interfaces.CallBack;

class ContactResultCallback implements CallBack<Integer> {
    final BlocActivity activity;

    ContactResultCallback(BlocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCall(Integer result) {
        broadcastResult(result);
    }

    public void broadcastResult(Integer result) {
        Intent intent = new Intent("org.cyritra.bloc.contact");
        // Because result is an Integer, overload resolution picks putExtra(String, Serializable),
        // so receivers must read a Serializable extra; a null result is stored as null.
        intent.putExtra("result", result);
        activity.sendBroadcast(intent);
    }
}
