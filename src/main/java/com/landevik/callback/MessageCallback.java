/*
 * Receives incoming chat messages and the server's acknowledgement of each sent message, both
 * decoded by PacketReceiver.
 */
package com.landevik.callback;

import com.landevik.im.YxMessage;

public interface MessageCallback {
    //收到消息
    public void onRecMessage(YxMessage yxMessage);

    //发送消息后服务器回执
    public void onSendMessageState(boolean success, int serialNumber,long time, String code,String error);
}
