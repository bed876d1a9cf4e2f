/*
 * A channel's general calls: start, exit, its exit-dialog flag and version, and numbered extend
 * calls.
 */
package com.ralsatec.base;

import android.app.Activity;

public interface ISdkBase {
    void init(Activity act);

    void exit(Activity act);

    boolean isChannelHasExitDialog();

    String getChannelVersion();

    boolean callExtendApi(Activity act, int apiType);

    /**
     * An extend call that carries a value (a deep link's url for 27). A channel that takes no
     * value runs it as its plain extend call.
     */
    default boolean callExtendApiNew(int apiType, Activity act, String value) {
        return callExtendApi(act, apiType);
    }
}
