/*
 * Non-blocking TCP client driven by one selector thread: connect() opens the channel and registers
 * OP_CONNECT, and run() completes the connection, reads framed packets and drains queued writes.
 * Other threads reach that loop only through flags plus selector.wakeup(). send() queues a buffer
 * and sets writePending, which run() turns into OP_WRITE interest before its next select, and
 * requestClose() sets closePending, which run() acts on after handling ready keys. Packets go to
 * the PacketListener directly or through a PacketDispatcher thread.
 */
package com.landevik.nio.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.landevik.util.NetLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SocketClient implements Runnable {

    private SocketChannel channel;
    private Selector selector;
    /**
     * Frame currently being filled; it stays non-null across handleRead calls until all its bytes
     * have arrived, so a frame split over several reads is resumed.
     */
    private ByteBuffer packet;
    private ByteBuffer lengthBuffer = ByteBuffer.allocate(4);

    private String host;
    private int port;

    private Queue<ByteBuffer> writeQueue = new ConcurrentLinkedQueue<>();
    /**
     * Set by send() and read by run() under writeLock to switch the key to OP_WRITE; cleared once
     * handleWrite empties the queue.
     */
    private boolean writePending = false;
    private final Object writeLock = new Object();
    /**
     * 是否连接上
     */
    private boolean connected = false;
    private boolean running;
    /**
     * Set from any thread by requestClose(); the close itself runs on the socket thread at the end
     * of a loop pass, and closeSocket resets it.
     */
    private boolean closePending = false;
    private PacketListener packetListener;
    private SocketListener listener;
    
    private ConnectivityManager connectivityManager;
    /**
     * Must be set before start(): the dispatcher is created only there, and handleRead uses it
     * whenever this is true.
     */
    private boolean dispatchAsync;
    private PacketDispatcher dispatcher;
    
    public SocketClient(Context context,String host,int port,PacketListener packetListener,SocketListener listener) {
        connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.listener = listener;
        this.host = host;
        this.port = port;
        this.packetListener = packetListener;
    }

    /**
     * 是否开启线程
     */
    private boolean enabled = true;

    /**
     * 处理读事件
     * 
     * @param key 监听key
     */
    private void handleRead(SelectionKey key) {
        try {
            SocketChannel socketChannel = (SocketChannel) key.channel();

            int dataLen = 0;
            // A null packet means a new frame starts, so its 4-byte length header is read first.
            if (packet == null) {
                int bytes = 0;
                lengthBuffer.clear();
                // In non-blocking mode read may return 0, so this keeps calling it until all four
                // header bytes are in; end of stream requests a close.
                while (bytes < 4) {
                    int ret = socketChannel.read(lengthBuffer);
                    if (ret == -1) {
                        requestClose();
                        return;
                    }
                    bytes = bytes + ret;
                }

                lengthBuffer.flip();
                // The length counts the header itself. With len 10 the buffer is 10 bytes, the
                // first 4 hold the length and 6 more come from the channel, and the delivered
                // buffer still starts with those 4 bytes. Anything below 4 cannot hold the header.
                int len = lengthBuffer.getInt();
                if (len < 4) {
                    NetLog.error("Invalid packet length:" + len);
                    requestClose();
                    return;
                }
                packet = ByteBuffer.allocate(len);
                packet.putInt(len);
            }
            // Reads no more than the bytes still missing, because the read stops at the buffer's
            // limit; a short read leaves packet set for the next readable event.
            dataLen = socketChannel.read(packet);
            
            if (!packet.hasRemaining()) {
                packet.flip();
                if(dispatchAsync){
                    dispatcher.enqueue(packet);
                }else{
                    packetListener.onPacketReceived(packet);
                }
                packet = null;
            }
            if (dataLen == -1) {
                // 客户端异常断开时源源不断的收到-1，这时则要关闭通道
                requestClose();
                return;
            }
        } catch (IOException e) {
            // A read cut off by stop() is the logout, not a read error.
            if(listener != null && running){
                listener.onReadError();
            }
            e.printStackTrace();
        }
    }

    /**
     * 处理写事件
     * 
     * @param key
     */
    private void handleWrite(SelectionKey key) {
        SocketChannel channel = (SocketChannel) key.channel();
        synchronized(writeLock){
            // Writes queued buffers in order. A buffer only partly written stays at the head with
            // its position advanced, and the loop stops so OP_WRITE interest remains and the next
            // writable event resumes it.
            while (!writeQueue.isEmpty()) {
                ByteBuffer content = writeQueue.peek();
                try {
                    channel.write(content);
                } catch (IOException e) {
                    if(listener != null){
                        listener.onWriteError();
                    }
                    NetLog.info("Write error");
                    requestClose();
                    e.printStackTrace();
                    return;
                }
                if (content.remaining() > 0) {
                    NetLog.error("Send fail");
                    break;
                }
                writeQueue.poll();
            }
    
            // Only a fully drained queue returns the key to OP_READ; while interest is OP_WRITE
            // alone, incoming data is not selected.
            if (writeQueue.isEmpty()) {
                writePending = false;
                key.interestOps(SelectionKey.OP_READ);
            }
        }
        
    }

    /**
     * 关闭连接
     */
    private void closeSocket() {
        // Runs on the socket thread from run(); once the selector is closed here, run() waits in
        // its else branch until connect() or stop() notifies it.
        NetLog.info("CloseSocket");
        writeQueue.clear();
        connected = false;
        writePending = false;
        
        try {
            if (channel != null) {
                channel.close();
            }
            if (selector != null) {
                selector.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(listener != null){
            listener.onSocketClosed();
        }
        closePending = false;
    }

    /**
     * 写消息
     * 
     * @param data
     */
    public void send(ByteBuffer data) {
        // Data is dropped without notice unless connected. The buffer must already be positioned
        // for reading, which is why HeartbeatThread rewinds its packet before each send.
        if (connected && selector != null) {
            writeQueue.add(data);
            synchronized(writeLock){
                writePending = true;
            }
            selector.wakeup();
        }
    }

    /**
     * 连接服务器
     * 
     * @return
     */
    public boolean connect() {
        // A true result only means the attempt has started; run() completes it on OP_CONNECT, and
        // only there sets connected and calls onConnected.
        if (isNetworkAvailable()) {
            try {
                channel = SocketChannel.open();
                channel.configureBlocking(false);
                selector = Selector.open();
                channel.register(selector, SelectionKey.OP_CONNECT);
                channel.connect(new InetSocketAddress(host, port));
                channel.socket().setSendBufferSize(256);
                synchronized(this){
                    notify();
                }
                writeQueue.clear();
                return true;
            } catch (IOException | UnresolvedAddressException e) {
                e.printStackTrace();
                try {
                    if (channel != null) {
                        channel.close();
                    }
                    if (selector != null) {
                        selector.close();
                    }
                } catch (IOException ce) {
                    ce.printStackTrace();
                }
            }
        }
        if(listener != null){
            listener.onConnectFailed();
        }
        return false;
    }

    /**
     * 请求关闭通道
     */
    public void requestClose() {
        NetLog.info("setSocketClose");
        // Only flags the close and wakes the selector, so the channel is closed by the socket
        // thread rather than by the caller.
        closePending = true;
        if(selector != null){
            try {
                selector.wakeup();
            } catch (Exception e) {
                NetLog.info("Wakeup error");
            }
        }
    }

    public boolean isNetworkAvailable() {
        if(this.connectivityManager == null){
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

    /**
     * 开启socket线程
     */
    public void start() {
        running = true;
        if(dispatchAsync){
            dispatcher = new PacketDispatcher(packetListener);
            new Thread(dispatcher).start();
        }
        new Thread(this).start();
    }

    /**
     * 停止socket线程
     */
    public void stop() {
        NetLog.info("stopSocketThread");
        this.running = false;
        writePending = false;
        connected = false;

        try {
            if (channel != null) {
                channel.close();
            }

            // Wakes select and gives the loop 10 ms to leave it before the selector is closed;
            // run() checks isOpen again after select returns.
            if (selector != null) {
                selector.wakeup();
                Thread.sleep(10);
                selector.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(listener != null){
            listener.onClosedThread();
        }
        // Ends a 60 s wait in run() so the loop sees running is false and the thread exits.
        synchronized(this){
            notify();
        }
    }

    public boolean isConnected() {
        return connected;
    }
    
    @Override
    public void run() {
        while (this.running) {
            NetLog.debug("net running");
            if (selector != null && selector.isOpen()) {
                synchronized(writeLock){
                    // send() never touches the key; its pending flag becomes OP_WRITE interest
                    // here, under writeLock so it does not interleave with handleWrite clearing
                    // the flag.
                    if (writePending && writeQueue.size() > 0) {
                        SelectionKey key = channel.keyFor(selector);
                        if (key != null && key.isValid()) {
                            key.interestOps(SelectionKey.OP_WRITE);
                        }
                    }
                }
                
                try {
                    // Blocks until a key is ready, wakeup() is called or the selector is closed;
                    // an IOException requests a close.
                    selector.select();
                } catch (IOException e) {
                    NetLog.error("捕获select异常");
                    requestClose();
                }
                // Checked again because stop() may have closed the selector while select was
                // blocked.
                if (selector != null && selector.isOpen()) {
                    synchronized (selector) {
                        Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                        while (it.hasNext()) {
                            SelectionKey key = it.next();
                            it.remove();

                            if (!key.isValid()) {
                                continue;
                            }

                            if (key.isReadable()) {
                                handleRead(key);
                            }

                            else if (key.isWritable()) {
                                handleWrite(key);
                            } else if (key.isConnectable()) {
                                SocketChannel socketChannel = (SocketChannel) key
                                        .channel();
                                // finishConnect is tried at most four times: trys goes 0, 1, 2, 3
                                // with a 100 ms sleep after each failed try, and the fourth
                                // failure breaks out, about 300 ms in all.
                                int trys = 0;
                                try {
                                    // 最多重试3次
                                    while (!socketChannel.finishConnect()) {
                                        if (trys > 2) {
                                            break;
                                        }
                                        trys ++;
                                        Thread.sleep(100);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    key.cancel();
                                    requestClose();
                                    if(listener != null){
                                        listener.onConnectFailed();
                                        break;
                                    }
                                }
                                // A connection still pending after the retries counts as failed;
                                // the close is requested and the break skips the remaining
                                // selected keys of this pass.
                                if (socketChannel.isConnected()) {
                                    connected = true;
                                    if(listener != null){
                                        listener.onConnected();
                                    }
                                    if (!writeQueue.isEmpty()) {
                                        key.interestOps(SelectionKey.OP_WRITE);
                                    } else {
                                        key.interestOps(SelectionKey.OP_READ);
                                    }
                                } else {
                                    requestClose();
                                    if(listener != null){
                                        listener.onConnectFailed();
                                    }
                                    break;
                                }
                            }
                        }

                    }
                    // Any close requested by another thread or by a step above is carried out
                    // here, after all ready keys of this pass are handled.
                    if (closePending) {
                        closeSocket();
                    }
               }
           }else{
               NetLog.error("selector未打开");
               synchronized(this){
                   try {
                       // Selector missing or closed: waits up to 60 s, or until connect() or
                       // stop() notifies.
                       wait(60000);
                   } catch (InterruptedException e) {
                       e.printStackTrace();
                   }
               }
           }
        }
    }

}
