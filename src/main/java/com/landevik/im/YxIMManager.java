/*
 * Singleton entry point of the IM client. It holds the registered callbacks, the current socket
 * client and heartbeat, and the server address and token, which the package's helper classes read
 * and write directly. Calls must come in order: init sends the auth request, whose handler stores
 * ip, port and token; then login connects on a new thread. The connection handler sends the login
 * packet, and a successful login reply starts the heartbeat. Outgoing requests go through
 * sendPacket, and replies come back through PacketReceiver to the callbacks.
 */
package com.landevik.im;

import android.content.Context;
import android.util.Log;

import com.landevik.adapter.ImProto;
import com.landevik.callback.LoginCallback;
import com.landevik.callback.MessageCallback;
import com.landevik.callback.NetworkCallback;
import com.landevik.callback.RoomCallback;
import com.landevik.nio.client.HeartbeatThread;
import com.landevik.nio.client.PacketListener;
import com.landevik.nio.client.SocketClient;
import com.landevik.nio.client.SocketListener;
import com.landevik.util.AuthRequest;
import com.landevik.util.NetLog;
import com.landevik.util.StringUtil;

import java.nio.ByteBuffer;

public class YxIMManager {

    /**
     * Created once by getInstance; the static netoff and neton do nothing until it exists.
     */
    private static YxIMManager instance;
    HeartbeatThread heartbeat; //心跳线程
    private NetworkCallback networkCallback; //网络接口回调
    LoginCallback loginCallback; //登录接口回调
    RoomCallback roomCallback;  //加入群聊
    MessageCallback messageCallback; //消息接口回调
    SocketClient client; //Socket客户端连接
    Context context;  //上下文
    /**
     * ip and port stay empty and zero until a successful auth result fills them; login refuses to
     * start while either is unset.
     */
    String ip = ""; //IM服务器地址
    int port = 0; //IM服务器端口
    private String appId = "";  //应用id
    /**
     * Filled from the auth result, not from the token passed to init, and sent in the login packet
     * once the socket connects.
     */
    String loginToken = "";  //登录时使用的token
    private static int msgIdCounter = 0; //发送消息的msgId自增数值，不能超过16384
    private String authUrl = ""; //token验证请求地址

    //接收Socket数据
    PacketListener packetReceiver = new PacketReceiver(this);

    //Socket状态监听
    SocketListener socketListener = new SocketStateListener(this);


    /**
     * 单例模式
     *
     * @param context
     * @return
     */
    public static YxIMManager getInstance(Context context) {
        // Double-checked so only one instance is built; the context of the first call is kept and
        // later contexts are ignored.
        if (instance == null) {
            synchronized (YxIMManager.class) {
                if (instance == null) {
                    instance = new YxIMManager(context);
                }
            }
        }
        return instance;
    }

    private YxIMManager(Context context) {
        this.context = context;
        NetLog.init(context);
    }

    /**
     * 网络判断
     */
    public static void netoff() {
        YxIMManager im = instance;
        if (im != null) {
            im.notifyNetOff();
        }

    }

    public static void neton(int mode) {
        YxIMManager im = instance;
        if (im != null) {
            im.notifyNetOn(mode);
        }
    }

    /**
     * 连接心跳线程
     */
    void startHeartbeat() {
        // Each successful login creates a new HeartbeatThread on the current client.
        heartbeat = new HeartbeatThread(client, context);
        // The heartbeat frame is the 6-byte header alone: length 6, type 19, no body; flip leaves
        // position 0 and limit 6, ready to write.
        ByteBuffer cmd = ByteBuffer.allocate(6);
        cmd.putInt(cmd.limit());
        cmd.putShort((short) 19);
        cmd.flip();
        heartbeat.setHeartPacket(cmd);
        heartbeat.start();
    }

    /**
     * 发送数据包
     *
     * @param msgType
     * @param msg
     */
    void sendPacket(short msgType, byte[] msg) {
        // With no client, or one that is not connected, the packet is dropped without error or
        // callback.
        if (client != null && client.isConnected()) {
            // The frame is a 4-byte total length that includes the header, then a 2-byte type,
            // then the body; a 10-byte body gives a 16-byte buffer whose first int is 16, written
            // big-endian as PacketReceiver reads it.
            ByteBuffer buffer = ByteBuffer.allocate(6 + msg.length);
            buffer.putInt(buffer.limit());
            buffer.putShort(msgType);
            buffer.put(msg);
            buffer.flip();
            client.send(buffer);
        }
    }

    /**
     * 关闭心跳线程
     */
    void stopHeartbeat() {
        // Clearing the field makes PacketReceiver's null checks skip heartbeat updates after a
        // stop.
        if (heartbeat != null) {
            heartbeat.stop();
            heartbeat = null;
        }
    }

    /**
     * 网络判断
     */
    public void notifyNetOff() {
        if (this.networkCallback != null) {
            this.networkCallback.onNetworkOff();
        }
    }


    /**
     * 网络判断
     */
    public void notifyNetOn(int mode) {
        if (this.networkCallback != null) {
            this.networkCallback.onNetworkOn();
        }
    }

    /**
     * 退出某群聊
     *
     * @param groupNum : 群号
     */
    public void exitChatRoom(String groupNum) {
        // A null groupNum makes the protobuf builder throw; the catch prints it and no packet is
        // sent.
        try {
            ImProto.GroupExitRequest request = ImProto.GroupExitRequest.newBuilder().setGroupNum(groupNum).build();
            this.sendPacket((short) 10011, request.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onExitRoom fires right after the send attempt, whether or not the request went out or
        // the server replied.
        if (this.roomCallback != null) {
            this.roomCallback.onExitRoom();
        }
    }

    /**
     * 获取消息发送msgId
     *
     * @return
     */
    public int getMsgId() {
        // The first call returns 1 and later calls count up; the call after 16384 wraps to 0, so
        // values run from 0 to 16384. The counter is static and shared by all callers.
        msgIdCounter++;
        if (msgIdCounter > 16384) {
            msgIdCounter = 0;
        }
        return msgIdCounter;
    }

    /**
     * 初始化信息，首次连接第一步应该执行
     *
     * @param appId
     * @param token
     * @param authUrl
     */
    public void init(String appId, String token, String authUrl) {
        // Empty input is only logged, so no init callback fires for it.
        if (StringUtil.isEmpty(appId) || StringUtil.isEmpty(token) || StringUtil.isEmpty(authUrl)) {
            Log.e("YxIM", "appId/token/authUrl maybe null");
            return;
        }
        this.appId = appId;
        this.authUrl = authUrl;
        // The result arrives through InitResultHandler.onResult, which stores ip, port and token
        // on the manager.
        AuthRequest.send(authUrl, appId, token, new InitResultHandler(this));
    }

    /**
     * 加入群聊
     *
     * @param groupNum
     */
    public void joinChatRoom(String groupNum) {
        try {
            ImProto.GroupJoinRequest request = ImProto.GroupJoinRequest.newBuilder().setGroupNum(groupNum).build();
            this.sendPacket((short) 10007, request.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录；Socket初始化后，执行登录判断
     */
    public void login() {
        // Only a successful init sets ip and port, so calling login before that just logs and
        // returns.
        if (StringUtil.isEmpty(ip) || this.port == 0) {
            Log.e("YxIM", "mIp/mPort maybe null");
            return;
        }
        // Each call starts a new thread; LoginTask stops any previous client before creating the
        // next one.
        new Thread(new LoginTask(this)).start();
    }

    /**
     * 退出登录
     */
    public void logout() {
        if (this.client != null) {
            // onLogout is called right after stop returns, without waiting for any socket close
            // event.
            this.client.stop();
        }
        if (this.loginCallback != null) {
            this.loginCallback.onLogout();
        }
    }

    /**
     * 注册登录监听回调
     *
     * @param cb : 回调函数
     */
    public void registerLoginCallback(LoginCallback cb) {
        this.loginCallback = cb;
    }

    /**
     * 注册加入群聊状态监听回调
     *
     * @param cb : 回调函数
     */
    public void registerRoomCallback(RoomCallback cb) {
        this.roomCallback = cb;
    }

    /**
     * 注册消息监听回调
     *
     * @param cb : 回调函数
     */
    public void registerMessageCallback(MessageCallback cb) {
        this.messageCallback = cb;
    }

    /**
     * 注册网络监听回调
     *
     * @param cb : 回调函数
     */
    public void registerNetworkCallback(NetworkCallback cb) {
        this.networkCallback = cb;
    }

    /**
     * 发送文本消息
     *
     * @param type            : 消息类型
     * @param receiverUserUid : 接收人Uid（单聊）
     * @param text            ：发送文本信息
     * @param groupNum        : 群组群号（群聊）
     */
    public void sendTextMessage(int type, Integer receiverUserUid, String text, String groupNum) {
        try {
            ImProto.SendMessageRequest.Builder builder = ImProto.SendMessageRequest.newBuilder();
            // setGroupNum runs for every message, so a null groupNum ends in the catch below and
            // nothing is sent; receiverUserUid is optional and stays unset when null.
            builder.setType(type).setMsg(text).setGroupNum(groupNum);
            if (receiverUserUid != null) {
                builder.setReceiverUid(receiverUserUid);
            }
            ImProto.SendMessageRequest message = builder.build();
            this.sendPacket((short) 10002, message.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDebug(boolean isDebug) {
        // Writes a static flag, so the setting applies to the whole process, not just this
        // instance.
        DebugConfig.debugEnabled = isDebug;
    }

    /**
     * 解除登录监听回调
     */
    public void unregisterLoginCallback() {
        // Once the field is null, the helper classes' null checks skip every event meant for this
        // callback.
        this.loginCallback = null;
    }

    /**
     * 解除加入群聊状态监听回调
     */
    public void unregisterRoomCallback() {
        this.roomCallback = null;
    }

    /**
     * 解除消息监听回调
     */
    public void unregisterMessageCallback() {
        this.messageCallback = null;
    }

    /**
     * 解除网络监听回调
     */
    public void unregisterNetworkCallback() {
        this.networkCallback = null;
    }
}
