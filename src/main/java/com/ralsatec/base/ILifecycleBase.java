/*
 * Receives the application's start and each activity lifecycle step, plus new intents and activity
 * results, so a channel can follow its host activity.
 */
package com.ralsatec.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ILifecycleBase {
    void onApplicationInit(Context ctx);

    void onCreate(Activity act);

    void onStart(Activity act);

    void onResume(Activity act);

    void onPause(Activity act);

    void onStop(Activity act);

    void onDestroy(Activity act);

    void onRestart(Activity act);

    void onNewIntent(Activity act, Intent intent);

    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);
}
