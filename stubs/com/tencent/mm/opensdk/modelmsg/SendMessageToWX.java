/*
 * Stand-in for WeChat's open SDK (com.tencent.mm.opensdk), not the SDK: the request that shares
 * a message to a chat (session) or to the moments timeline.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
