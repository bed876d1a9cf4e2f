/*
 * Stand-in for WeChat's open SDK (com.tencent.mm.opensdk), not the SDK: a shared message, its
 * content object, its thumbnail bytes, title and description.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public byte[] thumbData;
    public String title;
    public String description;

    public interface IMediaObject {
    }
}
