package com.landevik.im;

import com.landevik.nio.client.SocketClient;

class LoginTask implements Runnable {
    final YxIMManager manager;

    LoginTask(YxIMManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Each run stops the SocketClient before it, then creates a new one and overwrites manager.client.
        if (manager.client != null) {
            manager.client.stop();
        }
        manager.client = new SocketClient(manager.context, manager.ip, manager.port, manager.packetReceiver, manager.socketListener);
        manager.client.connect();
        manager.client.start();
    }
}
