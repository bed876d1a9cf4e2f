/*
 * Stand-in routes for the app's own analytics servers (not the real ones): HDCCenter's event
 * server under /hdc/ and RecordSDK's record server under /record/. Events and actions are taken
 * (and recorded by the core); sessions are the ones this stand-in opened.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class HdcRoutes {
    private static final AtomicLong EVENTS = new AtomicLong();
    private static final AtomicLong SESSIONS = new AtomicLong(1000);
    /** The ids of the record sessions opened. */
    private static final Set<String> OPEN = ConcurrentHashMap.newKeySet();

    private HdcRoutes() {
    }

    static void register() {
        StandInServer.route("/hdc/event", HdcRoutes::event);
        StandInServer.route("/record/init", HdcRoutes::openSession);
        StandInServer.route("/record/action", HdcRoutes::action);
    }

    /** An event needs its name, a game id and a signature; it gets the next sequence number. */
    private static Object event(StandInServer.Request request) {
        JSONObject event = request.json();
        if (isEmpty(event.getString("event")) || event.getIntValue("gameId") <= 0 || isEmpty(request.param("sign"))) {
            return answer(1, "event, gameId and sign are required");
        }
        return answer(0, "ok").fluentPut("seq", EVENTS.incrementAndGet());
    }

    /** A session opens for a client that names its channel. */
    private static Object openSession(StandInServer.Request request) {
        JSONObject client = request.json();
        if (isEmpty(client.getString("channelId"))) {
            return answer(1, "channelId is required");
        }
        String sessionId = String.valueOf(SESSIONS.incrementAndGet());
        OPEN.add(sessionId);
        return answer(0, "ok").fluentPut("data", new JSONObject(true)
                .fluentPut("sessionId", sessionId)
                .fluentPut("serverTime", System.currentTimeMillis()));
    }

    /** An action is taken only within a session this stand-in opened. */
    private static Object action(StandInServer.Request request) {
        JSONObject action = request.json();
        if (!OPEN.contains(String.valueOf(action.getString("sessionId")))) {
            return answer(1, "unknown session");
        }
        return answer(0, "ok");
    }

    private static JSONObject answer(int code, String msg) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
