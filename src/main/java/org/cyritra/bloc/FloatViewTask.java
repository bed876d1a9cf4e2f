/*
 * Runnable that, when run, shows the float view tagged hero only if SDKConfig.DEBUG is set at that
 * moment, then passes the activity and callback to ActivityHelper.execute.
 */
package org.cyritra.bloc;

import android.app.Activity;

import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.utils.ActivityHelper;

public final class FloatViewTask implements Runnable {
    final Activity activity;
    final CallBack callback;

    public FloatViewTask(Activity activity, CallBack callBack) {
        this.activity = activity;
        this.callback = callBack;
    }
    @Override
    public void run() {
        if (SDKConfig.DEBUG){
            BlocManager.showFloatView(activity,"hero");
        }
        ActivityHelper.execute(activity,callback);
    }
}
