/*
 * Stand-in for the real-person verification SDK (com.alibaba.security.realidentity), not the
 * SDK: there is no face check here, so every verification ends not verified (AUDIT_NOT), unless
 * a test's own call to setResult says otherwise.
 */
package com.alibaba.security.realidentity;

import android.content.Context;

public class RPVerify {
    private static volatile RPResult result = RPResult.AUDIT_NOT;

    /** For tests only: the outcome the following verifications end with. */
    public static void setResult(RPResult answer) {
        result = answer;
    }

    public static void init(Context context) {
    }

    /**
     * This stub answers at once, on the caller's thread, with the set result; the real SDK first
     * opens its face check.
     */
    public static void start(Context context, String certifyId, RPEventListener listener) {
        RPResult answer = result;
        System.out.println("RPVerify start " + certifyId + " -> " + answer);
        listener.onFinish(answer, answer == RPResult.AUDIT_PASS ? "1" : "-1",
                answer == RPResult.AUDIT_PASS ? "verified" : "not verified");
    }
}
