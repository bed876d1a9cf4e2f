/*
 * Stand-in for the real-person verification SDK (com.alibaba.security.realidentity), not the
 * SDK: hears how a verification ended.
 */
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    public abstract void onFinish(RPResult result, String code, String msg);
}
