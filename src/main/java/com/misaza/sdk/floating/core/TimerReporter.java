/*
 * Singleton that polls the server on a java.util.Timer and pushes the results into the floating
 * menu: start cancels any running timer and schedules a task that runs at once and then repeats.
 * Each run asks FloatingApi for the gift count and the red-dot states. The callbacks switch the
 * "gift" item and the labeled menu items on or off, and show a news label. The Activity passed to
 * start stays referenced by the task until stopTimer cancels the timer.
 */
package com.misaza.sdk.floating.core;

import android.app.Activity;
import android.util.Log;

import com.misaza.sdk.floating.core.SdkConstants.ResultCodes;
import com.misaza.sdk.floating.http.FloatingApi;
import com.misaza.sdk.floating.listener.CodeListener;
import com.misaza.sdk.floating.listener.RedDotListener;
import com.misaza.sdk.floating.menu.FloatingMenuView;
import com.misaza.sdk.floating.model.ItemState;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于定时上报
 */

public class TimerReporter {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile TimerReporter instance;
    private Timer timer;
    /**
     * Set to 10 by the constructor; setReportTimer turns it into the repeat period.
     */
    private long intervalMinutes;
    private final static String LOG_TAG = "sdk.f.ttu";

    private TimerReporter() {
        this.timer = null;
        this.intervalMinutes = 10;
    }

    public static TimerReporter getInstance() {
        if (instance == null) {
            synchronized (TimerReporter.class) {
                if (instance == null) {
                    instance = new TimerReporter();
                }
            }
        }
        return instance;
    }

    public void start(final Activity activity) {
        Logger.debug(LOG_TAG, "startTimer");
        setReportTimer(activity);
    }

    public void stopTimer() {
        if (timer != null) {
            Log.d(LOG_TAG, "stopReportTimer");
            // A cancelled Timer cannot be reused, so the field is cleared and setReportTimer
            // creates a new one.
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    private void setReportTimer(final Activity activity) {
        // Cancelling first keeps a second start call from leaving two timers polling at once.
        stopTimer();
        TimerTask reportTimerTask = new TimerTask() {
            @Override
            public void run() {
                // run executes on the Timer's background thread, and both requests are sent every
                // period without waiting for each other.
                FloatingApi.getInstance().checkGiftCount(activity, new CodeListener() {
                    @Override
                    public void onCodeResult(int result) {
                        // Any result code other than RESULT_HAS_GIFT turns the gift marker off.
                        if (result == ResultCodes.RESULT_HAS_GIFT) {
                            FloatingMenuView.getInstance(activity).updateMenuItem("gift", true);
                        } else
                            FloatingMenuView.getInstance(activity).updateMenuItem("gift", false);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Logger.error(LOG_TAG, "code:" + code + ",msg:" + msg);
                    }
                });
                FloatingApi.getInstance().getRedDotInfo(activity, new RedDotListener() {
                    @Override
                    public void onRedDotsLoaded(ItemState newsItem, List<ItemState> itemList) {
                        // The news label is only shown here, never hidden, so an unselected
                        // newsItem leaves the menu as it was.
                        if (newsItem != null && newsItem.isSelected()) {
                            FloatingMenuView.getInstance(activity).showNews(newsItem.getLabel());
                        }
                        if (itemList != null && itemList.size() > 0) {
                            for (ItemState itemState : itemList) {
                                if (itemState.isSelected()) {
                                    FloatingMenuView.getInstance(activity).updateMenuItem(itemState.getLabel(), true);
                                } else
                                    FloatingMenuView.getInstance(activity).updateMenuItem(itemState.getLabel(), false);
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Logger.error(LOG_TAG, "code:" + code + ",msg:" + msg);
                    }
                });
            }
        };
        timer = new Timer();
        // The first run has no delay, then it repeats every 10 * 60 * 1000 = 600000 ms, computed
        // in long arithmetic.
        timer.schedule(reportTimerTask, 0, intervalMinutes * 60 * 1000);
    }
}
