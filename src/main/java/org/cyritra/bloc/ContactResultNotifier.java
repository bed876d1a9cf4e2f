package org.cyritra.bloc;

import android.content.Intent;

import org.cyritra.bloc.interfaces.CallBack;

class ContactResultNotifier implements CallBack {
    final BlocActivity activity;

    ContactResultNotifier(BlocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCall(Object ar) {
        // The argument must be an Integer, or the cast throws ClassCastException.
        broadcastResult((Integer)ar);
    }

    public void broadcastResult(Integer result) {
        // Same action and extra key as ContactResultCallback, so one receiver handles both.
        Intent intent = new Intent("org.cyritra.bloc.contact");
        intent.putExtra("result", result);
        activity.sendBroadcast(intent);
    }
}
