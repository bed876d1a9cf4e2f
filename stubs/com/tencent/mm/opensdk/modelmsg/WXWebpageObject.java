/*
 * Stand-in for WeChat's open SDK (com.tencent.mm.opensdk), not the SDK: a web page to share, by
 * its address.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
