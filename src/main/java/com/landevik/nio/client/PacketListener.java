/*
 * Callback that receives each complete length-prefixed packet read by SocketClient.
 */
package com.landevik.nio.client;

import java.nio.ByteBuffer;

public interface PacketListener {
    
    public void onPacketReceived(ByteBuffer packet);

}
