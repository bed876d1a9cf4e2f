/*
 * Stand-in for the TPNS push SDK (com.tencent.android.tpush), not the SDK: its settings; the
 * stand-in has no debug log to turn on.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    /**
     * Empty in this stub, whereas TPNS turns its debug logging on or off.
     */
    public static void enableDebug(Context context, boolean enable) {
    }
}
