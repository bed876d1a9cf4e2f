/*
 * Stand-in for WeChat's open SDK (com.tencent.mm.opensdk), not the SDK: a request to WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
