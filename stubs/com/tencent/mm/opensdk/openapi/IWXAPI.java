/*
 * Stand-in for WeChat's open SDK (com.tencent.mm.opensdk), not the SDK: the app's handle on
 * WeChat, made by WXAPIFactory, which records what it is asked.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
