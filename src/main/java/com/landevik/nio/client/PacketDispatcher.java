/*
 * Hands received packets to a PacketListener on its own thread. enqueue() adds to a blocking queue
 * and notifies this object, while run() delivers queued packets in arrival order and otherwise
 * waits up to 2 s on this monitor.
 */
package com.landevik.nio.client;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PacketDispatcher implements Runnable{
    
    private PacketListener listener;
    private boolean running = true;
    private BlockingQueue<ByteBuffer> queue = new LinkedBlockingQueue<>();

    public PacketDispatcher(PacketListener listener) {
        this.listener = listener;
    }

    
    public void enqueue(ByteBuffer packet){
        queue.add(packet);
         synchronized(this){
                this.notify();
            }
    }
    
    @Override
    public void run() {
       while(running){
           synchronized(queue){
               try {
                   if(queue.size() > 0){
                       // take() finds an element here because run() is the only code shown that
                       // removes from the queue.
                       ByteBuffer packet = queue.take();
                       listener.onPacketReceived(packet);
                   }else{
                       synchronized(this){
                           this.wait(2000);
                        }
                   }
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }
           }
       }
    }

}
