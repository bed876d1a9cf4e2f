/*
 * Stand-in paths of the framework's login check and data server (not the real services):
 * /ralsatec/user/login verifies a channel sign-in and answers the uid it made for that sid and a
 * new token; /data/event takes Analytics events.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class ChannelRoutes {
    /** The UC channel's sessions look like this; anything else was not made by the channel. */
    private static final String UC_SID_PREFIX = "ucsid_";
    private static final Map<String, String> UIDS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_UID = new AtomicLong(10000001);

    private ChannelRoutes() {
    }

    static void register() {
        StandInServer.route("/ralsatec/user/login", ChannelRoutes::login);
        StandInServer.route("/data/event", request -> answer(0, "ok"));
    }

    private static Object login(StandInServer.Request request) {
        String sid = request.param("channel_token");
        if (sid == null || !sid.startsWith(UC_SID_PREFIX) || sid.length() == UC_SID_PREFIX.length()) {
            return answer(1002, "channel session not valid");
        }
        boolean first = !UIDS.containsKey(sid);
        String uid = UIDS.computeIfAbsent(sid, s -> String.valueOf(NEXT_UID.getAndIncrement()));
        JSONObject answer = answer(0, "ok");
        answer.put("uid", uid);
        answer.put("token", UUID.randomUUID().toString().replace("-", ""));
        answer.put("username", "uc_" + uid);
        answer.put("first_login", first);
        return answer;
    }

    private static JSONObject answer(int code, String msg) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }
}
