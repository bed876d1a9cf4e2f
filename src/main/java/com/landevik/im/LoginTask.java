package com.landevik.im;

import com.landevik.nio.client.SocketClient;

class LoginTask implements Runnable {
    final YxIMManager manager;

    LoginTask(YxIMManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Each run creates a new SocketClient and overwrites manager.client.
        manager.client = new SocketClient(manager.context, manager.ip, manager.port, manager.packetReceiver, manager.socketListener);
        manager.client.connect();
        manager.client.start();
    }
}
