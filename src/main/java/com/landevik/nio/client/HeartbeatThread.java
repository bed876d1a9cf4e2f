/*
 * Watchdog that runs on its own thread and, after three quiet wake-ups with no packet reported,
 * sends the heartbeat packet through the SocketClient while it is connected. If canSend is still
 * false from the previous heartbeat, meaning nothing has called setCanSend(true) since, it asks
 * the client to close instead. Other threads report traffic with setPacketReceived(true) and can
 * cut the 10 s wait short with wake(), which also counts as a wake-up.
 */
package com.landevik.nio.client;

import android.content.Context;

import com.landevik.util.NetLog;

import java.nio.ByteBuffer;

public class HeartbeatThread implements Runnable{
    
    private boolean running;
    private boolean canSend;
    private boolean packetReceived;
    
    private ByteBuffer heartPacket = ByteBuffer.allocate(0);
    /**
     * Counts quiet wake-ups; a reported packet sets it to 1, so two further 10 s timeouts bring it
     * to 3, about 20 s after the last packet, and trigger the send-or-close decision.
     */
    private int missedBeats = 0;
    private SocketClient socketClient;
    private Context context;
    
    
    public HeartbeatThread(SocketClient socketClient,Context context) {
        this.socketClient = socketClient;
        this.context = context;
    }
    
    public void stop(){
        running = false;
        // Without the notify the loop could sit in wait for up to 10 s before it sees running is
        // false.
        wake();
    }
    
    public void setHeartPacket(ByteBuffer packet){
        this.heartPacket = packet;
    }
    
    public void setCanSend(boolean canSend) {
        this.canSend = canSend;
    }
    
    public void wake(){
        synchronized(this){
            this.notify();
        }
    }
    
    public void setPacketReceived(boolean received){
        this.packetReceived = received;
    }

    public void start(){
        running = true;
        new Thread(this).start();
    }
    
    @Override
    public void run() {
        canSend = true;
        while(running){
            NetLog.debug("heart run");
            synchronized(this){
                try {
                    wait(10000);
                } catch (Exception e) {
                }
            }
            if(packetReceived){
                NetLog.debug("has receive packet");
                missedBeats = 1;
                packetReceived = false;
            }else{
                missedBeats ++;
                if(missedBeats == 3){
                    missedBeats = 0;
                    if(socketClient != null && socketClient.isConnected()){
                        if(canSend){
                            NetLog.debug("send heart");
                            heartPacket.position(0);
                            // Cleared before sending: an answer that comes back at once must not be overwritten.
                            canSend = false;
                            socketClient.send(heartPacket);
                        }else{
                            socketClient.requestClose();
                        }
                    }
                }else{
                    NetLog.debug("isSendPacket:"+missedBeats);
                }
            }
        }
    }

}
