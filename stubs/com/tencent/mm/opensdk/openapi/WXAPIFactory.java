/*
 * Stand-in for WeChat's open SDK (com.tencent.mm.opensdk), not the SDK: there is no WeChat app
 * here, so the handle it makes takes any app id and records each request sent, for tests.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
    /** The requests sent through any handle, oldest first. */
    public static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<>());

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            // Every request is accepted here, whereas the real API hands it to the installed
            // WeChat app and can return false.
            @Override
            public boolean sendReq(BaseReq req) {
                System.out.println("WeChat sendReq " + req.transaction + " to " + appId);
                SENT.add(req);
                return true;
            }
        };
    }
}
