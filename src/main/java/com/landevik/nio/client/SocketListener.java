/*
 * Callbacks for a socket's lifecycle: connecting, failing to connect, errors on read or write, the
 * socket closing, and the thread stopping.
 */
package com.landevik.nio.client;

/**
 * Socket events that SocketClient reports from its selector thread.
 */
public interface SocketListener {

    void onConnected();

    void onConnectFailed();

    void onReadError();

    void onWriteError();

    /**
     * The socket was closed (closed by the server, or on a missed heartbeat).
     */
    void onSocketClosed();

    /**
     * The socket thread was stopped by SocketClient.stop().
     */
    void onClosedThread();
}
