/*
 * Stand-in for the IM server (not the real service) that com.landevik.im.YxIMManager talks to:
 * a socket on 127.0.0.1 that speaks its frames (int32 total length, int16 type, protobuf body).
 * It takes the tokens that the auth url (ImRoutes) issued, answers login (10000), group join
 * (10007), exit (10011) and send (10002), pushes each group message to the group's other
 * members (10003), and answers heartbeats (19) while answerHeartbeats is on.
 */
package standin;

import com.google.protobuf.InvalidProtocolBufferException;
import com.landevik.adapter.BaseProto;
import com.landevik.adapter.ImProto;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ImServer {
    public static final int PORT = StandInServer.HTTP_PORT + 1;
    /** A test may turn this off to see the client drop a link whose heartbeat goes unanswered. */
    public static volatile boolean answerHeartbeats = true;

    private static final Map<String, Integer> UIDS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Set<Session>> GROUPS = new ConcurrentHashMap<>();
    private static ServerSocket server;

    private ImServer() {
    }

    /** Issues an IM token for a user of an app; the same user keeps one uid. */
    static String issueToken(String appId, String userToken) {
        int uid = UIDS.computeIfAbsent(appId + ":" + userToken, k -> 1000 + UIDS.size());
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, uid);
        return token;
    }

    static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = new ServerSocket(PORT, 50, InetAddress.getByName(StandInServer.HOST));
        daemon(() -> {
            while (true) {
                Socket socket = server.accept();
                daemon(() -> new Session(socket).run());
            }
        });
    }

    private interface Task {
        void run() throws IOException;
    }

    private static void daemon(Task task) {
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (IOException ignored) {
                // the peer went away
            }
        }, "stand-in-im");
        thread.setDaemon(true);
        thread.start();
    }

    private static final class Session {
        final Socket socket;
        final OutputStream out;
        int uid;
        int serial;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            socket.setTcpNoDelay(true);
            this.out = socket.getOutputStream();
        }

        void run() throws IOException {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            try {
                while (true) {
                    int length = in.readInt();
                    short type = in.readShort();
                    byte[] body = new byte[length - 6];
                    in.readFully(body);
                    handle(type, body);
                }
            } finally {
                GROUPS.values().forEach(members -> members.remove(this));
                socket.close();
            }
        }

        void handle(short type, byte[] body) throws IOException {
            switch (type) {
                case 10000:
                    Integer known = TOKENS.get(ImProto.LoginRequest.parseFrom(body).getToken());
                    uid = known == null ? 0 : known;
                    reply(type, known != null, known == null ? "401" : "0", known == null ? "unknown token" : "", "");
                    break;
                case 10007:
                    String join = ImProto.GroupJoinRequest.parseFrom(body).getGroupNum();
                    if (uid != 0 && !join.isEmpty()) {
                        GROUPS.computeIfAbsent(join, k -> ConcurrentHashMap.newKeySet()).add(this);
                    }
                    reply(type, uid != 0 && !join.isEmpty(), uid == 0 ? "403" : join.isEmpty() ? "400" : "0", uid == 0 ? "not logged in" : "", "");
                    break;
                case 10011:
                    Set<Session> left = GROUPS.get(ImProto.GroupExitRequest.parseFrom(body).getGroupNum());
                    boolean was = left != null && left.remove(this);
                    reply(type, was, was ? "0" : "404", was ? "" : "not in group", "");
                    break;
                case 10002:
                    send(ImProto.SendMessageRequest.parseFrom(body));
                    break;
                case 19:
                    if (answerHeartbeats) {
                        write(type, new byte[0]);
                    }
                    break;
                default:
                    break;
            }
        }

        void send(ImProto.SendMessageRequest request) throws IOException {
            Set<Session> members = GROUPS.get(request.getGroupNum());
            if (members == null || !members.contains(this)) {
                reply((short) 10002, false, "404", "not in group", "");
                return;
            }
            int time = (int) (System.currentTimeMillis() / 1000);
            ImProto.ReceivedMessage message = ImProto.ReceivedMessage.newBuilder().setSenderUid(uid)
                    .setGroupNum(request.getGroupNum()).setTime(time).setSerialNumber(++serial)
                    .setMsg(request.getMsg()).setReceiverNum(members.size() - 1).build();
            for (Session member : members) {
                if (member != this) {
                    member.write((short) 10003, message.toByteArray());
                }
            }
            reply((short) 10002, true, "0", "", serial + "&" + time);
        }

        void reply(short type, boolean state, String code, String error, String senderMsgId) throws IOException {
            write(type, BaseProto.Response.newBuilder().setState(state).setCode(code).setError(error)
                    .setSenderMsgId(senderMsgId).build().toByteArray());
        }

        /** One frame in one write, so that it goes out in one piece. */
        synchronized void write(short type, byte[] body) {
            try {
                out.write(ByteBuffer.allocate(6 + body.length).putInt(6 + body.length).putShort(type).put(body).array());
                out.flush();
            } catch (IOException e) {
                // a member that went away gets nothing
            }
        }
    }
}
