/*
 * Starts the framework when the process's Application is created, before any activity runs.
 */
package com.ralsatec;

import android.app.Application;

/**
 * The app's Application: starts the framework before any activity.
 */
public class RalsaTecApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        RalsaTec.getInstance().onApplicationCreate(this);
    }
}
