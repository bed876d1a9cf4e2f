/*
 * Stand-in for WeChat's open SDK (com.tencent.mm.opensdk), not the SDK: a shared message, its
 * content object and its thumbnail bytes.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public byte[] thumbData;

    public interface IMediaObject {
    }
}
