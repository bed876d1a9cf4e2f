/*
 * Server stand-in paths of the analytics area (HeroBDC): the log endpoint that the log producer
 * stand-in (stubs/com/aliyun/sls/android/producer) posts each log to, with the manifest's
 * bdc_endpoint = http://127.0.0.1:18080/bdc. The server records every post; tests read them
 * with StandIn.recorded("/bdc/").
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

final class BdcRoutes {
    private static final AtomicLong REQUESTS = new AtomicLong();

    private BdcRoutes() {
    }

    static void register() {
        StandInServer.route("/bdc/", BdcRoutes::track);
    }

    /** POST /bdc/logstores/{logstore}/track?project=P with {"__topic__":..,"__logs__":[{..},..]}. */
    private static Object track(StandInServer.Request request) {
        String[] parts = request.path.split("/");
        if (!"POST".equals(request.method) || parts.length != 5 || !"logstores".equals(parts[2]) || !"track".equals(parts[4])) {
            return error(404, "InvalidPath", "no such log path: " + request.method + " " + request.path);
        }
        // Any project or logstore name is accepted here, while the log service answers
        // ProjectNotExist or LogStoreNotExist for one it does not hold.
        String project = request.param("project");
        if (project == null || project.isEmpty()) {
            return error(400, "ProjectNotExist", "project is missing");
        }
        JSONArray logs;
        try {
            logs = request.json().getJSONArray("__logs__");
        } catch (RuntimeException e) {
            return error(400, "PostBodyInvalid", "body is not JSON: " + e.getMessage());
        }
        if (logs == null || logs.isEmpty()) {
            return error(400, "PostBodyInvalid", "no __logs__ in the body");
        }
        StandInServer.Reply reply = new StandInServer.Reply(200, "application/json", new byte[0]);
        reply.headers.put("x-log-requestid", project + "-" + parts[3] + "-" + REQUESTS.incrementAndGet());
        return reply;
    }

    private static StandInServer.Reply error(int status, String code, String message) {
        JSONObject body = new JSONObject(true);
        body.put("errorCode", code);
        body.put("errorMessage", message);
        return new StandInServer.Reply(status, "application/json", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
