/*
 * Decodes each frame the socket client hands over and dispatches it by message type to the
 * manager's callbacks. A frame is a 4-byte length, then a 2-byte type at offset 4, then a protobuf
 * body from offset 6, the same layout that YxIMManager.sendPacket builds. Replies to send, join
 * and login requests become callback calls. A login success also starts the heartbeat, and a
 * type-19 reply re-enables heartbeat sending. Parse failures only print a stack trace.
 */
package com.landevik.im;

import com.google.protobuf.InvalidProtocolBufferException;
import com.landevik.adapter.BaseProto;
import com.landevik.adapter.ImProto;
import com.landevik.nio.client.PacketListener;
import com.landevik.util.NetLog;

import java.nio.ByteBuffer;

class PacketReceiver implements PacketListener {
    final YxIMManager manager;

    PacketReceiver(YxIMManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPacketReceived(ByteBuffer data) {
        // Any frame, even one of an unknown type or with a bad body, sets the heartbeat's
        // packet-received flag.
        if (this.manager.heartbeat != null) {
            manager.heartbeat.setPacketReceived(true);
        }
        // This absolute read at offset 4 leaves the position untouched; for a frame starting 00 00
        // 00 0A 27 12 it reads 0x2712, which is 10002.
        short type = data.getShort(4);
        NetLog.log("Receive msgType=" + type);
        // Rewind first so the position is set from a known start; slice then shares the bytes from
        // offset 6 to the limit, so body holds exactly the protobuf payload and is empty when the
        // frame is only the 6-byte header.
        data.rewind();
        data.position(6);
        ByteBuffer bodyBuffer = data.slice();
        byte[] body = new byte[bodyBuffer.remaining()];
        bodyBuffer.get(body);

        // A type not matched by any case does nothing beyond the packet-received flag set above.
        switch (type) {
            case 10002: //发消息回馈
                try {
                    BaseProto.Response result = BaseProto.Response.parseFrom(body);
                    String senderMsgid = result.getSenderMsgId();
                    int serialNumber;
                    long time;
                    //msgId由序号与时间以"&"连接
                    String[] splitedMsgId = senderMsgid.split("&");
                    // Only the first two parts are used: "12&345" gives serialNumber 12 and time
                    // 345, "12&345&9" gives the same, and an id without "&" (including an empty
                    // one) gives -1 and 0.
                    if (splitedMsgId.length >= 2) {
                        serialNumber = Integer.parseInt(splitedMsgId[0]);
                        time = Long.parseLong(splitedMsgId[1]);
                    } else {
                        serialNumber = -1;
                        time = 0;
                    }

                    if (this.manager.messageCallback != null) {
                        // Fired for both success and failure; state, code and error come straight
                        // from the Response.
                        this.manager.messageCallback.onSendMessageState(result.getState(), serialNumber, time, result.getCode(), result.getError());
                    }
                } catch (InvalidProtocolBufferException ex) {
                    // A body that fails to parse is printed and not passed on, so the sender gets
                    // no state for that message.
                    ex.printStackTrace();
                }
                break;

            case 10007: //加入群聊回馈
                try {
                    BaseProto.Response result = BaseProto.Response.parseFrom(body);
                    if (this.manager.roomCallback != null) {
                        // The server's join result is forwarded as is, success or not.
                        this.manager.roomCallback.onJoinRoom(result.getState(), result.getCode(), result.getError());
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;

            case 10011: //退出群聊回馈
                try {
                    BaseProto.Response result = BaseProto.Response.parseFrom(body);
                    // The exit reply is only logged; RoomCallback.onExitRoom was already called by
                    // exitChatRoom when the request was sent.
                    NetLog.log("GroupExit: state=" + result.getState() + ", code=" + result.getCode() + ", error=" + result.getError());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;

            case 10015:
                try {
                    ImProto.GroupCreatedNotify.parseFrom(body);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;

            case 10009:
                try {
                    ImProto.GroupUserChangeNotify.parseFrom(body);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;

            case 10001:
                try {
                    ImProto.GroupAtNotify.parseFrom(body);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;

            case 10005:
                try {
                    ImProto.GroupAtAllNotify.parseFrom(body);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;

            case 10008:
                try {
                    ImProto.GroupCreateMessage.parseFrom(body);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;

            case 10013:
                try {
                    ImProto.GroupMessageStatus.parseFrom(body);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;

            case 10016:
                try {
                    ImProto.GroupNoticeNotify.parseFrom(body);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;

            // Reply to the type-19 frame built in startHeartbeat.
            case 19: //心跳包
                // Setting canSend is the only effect of this reply; no callback is involved.
                if (this.manager.heartbeat != null) {
                    manager.heartbeat.setCanSend(true);
                }
                break;

            case 10003: //收消息
                try {
                    ImProto.ReceivedMessage receive = ImProto.ReceivedMessage.parseFrom(body);
                    // Copies the decoded fields into a YxMessage through the chained setters; the
                    // type field is not among those copied.
                    YxMessage message = new YxMessage();
                    message.setSenderUid(receive.getSenderUid())
                            .setGroupNum(receive.getGroupNum())
                            .setTime(receive.getTime())
                            .setSerialNumber(receive.getSerialNumber())
                            .setFileOriginalName(receive.getFileOriginalName())
                            .setFileDownloadUrl(receive.getFileDownloadUrl())
                            .setMsg(receive.getMsg())
                            .setFileSize(receive.getFileSize())
                            .setReceiverNum(receive.getReceiverNum())
                            .setStatus(receive.getStatus());
                    if (this.manager.messageCallback != null) {
                        this.manager.messageCallback.onRecMessage(message);
                    }
                } catch (InvalidProtocolBufferException ex) {
                    ex.printStackTrace();
                }
                break;

            // Five types share the branch below by fall-through.
            case 10004:

            case 10006:

            case 10010:

            case 10012:

            case 10014:
                try {
                    BaseProto.Response.parseFrom(body);
                } catch (InvalidProtocolBufferException ex) {
                    ex.printStackTrace();
                }
                break;

            case 10000: //登录回馈
                try {
                    BaseProto.Response result = BaseProto.Response.parseFrom(body);
                    // The heartbeat starts before onLogin, so it is already running when the
                    // callback sees a successful login; a failed login starts no heartbeat.
                    if (result.getState()) {
                        this.manager.startHeartbeat();
                    }

                    if (this.manager.loginCallback != null) {
                        this.manager.loginCallback.onLogin(result.getState(), result.getCode(), result.getError());
                    }

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
