/*
 * Reacts to socket client lifecycle events for the manager. Once connected, it sends the login
 * request with the token stored by InitResultHandler, and PacketReceiver handles the reply as type
 * 10000. A failed connect is reported as a failed login. Closes and read or write errors stop the
 * heartbeat, and all of them except the thread-closed event also report onUnexpectedError.
 */
package com.landevik.im;

import com.landevik.adapter.ImProto;
import com.landevik.nio.client.SocketListener;
import com.landevik.util.NetLog;

class SocketStateListener implements SocketListener {
    final YxIMManager manager;

    SocketStateListener(YxIMManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnected() {
        NetLog.log("SocketConnected");
        try {
            // A build or send failure is only printed; no login request goes out then, so no reply
            // arrives and onLogin is not called for it.
            ImProto.LoginRequest request = ImProto.LoginRequest.newBuilder().setToken(this.manager.loginToken).setClientType(ImProto.ClientType.MOBILE).build();
            this.manager.sendPacket((short) 10000, request.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectFailed() {
        NetLog.log("SocketConnectFailed");
        if (this.manager.loginCallback != null) {
            // Uses the same onLogin path as a server reply, with code "-1", so callers handle both
            // kinds of failure alike.
            this.manager.loginCallback.onLogin(false, "-1", "Socket connect fail");
        }
    }

    @Override
    public void onClosedThread() {
        // Unlike the other close events, this one does not notify the login callback.
        NetLog.log("SocketClosedThread");
        manager.stopHeartbeat();
    }

    @Override
    public void onSocketClosed() {
        NetLog.log("SocketClosed");
        manager.stopHeartbeat();
        if (this.manager.loginCallback != null) {
            this.manager.loginCallback.onUnexpectedError();
        }
    }

    @Override
    public void onWriteError() {
        NetLog.log("WriteError");
        manager.stopHeartbeat();
        if (this.manager.loginCallback != null) {
            this.manager.loginCallback.onUnexpectedError();
        }
    }

    @Override
    public void onReadError() {
        NetLog.log("ReadError");
        manager.stopHeartbeat();
        if (this.manager.loginCallback != null) {
            this.manager.loginCallback.onUnexpectedError();
        }
    }
}
