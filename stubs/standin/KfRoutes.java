/*
 * Stand-in paths of the framework server's customer-service role binding (not the real service):
 * /ralsatec/kf/bind_code answers the ticket behind a role-bind link's code (title, content, the
 * ticket's kf token, its event and how many roles to offer) and an error for a code it never
 * issued; /ralsatec/kf/event binds the chosen role to the ticket of a kf token it knows, for that
 * ticket's event, and refuses a ticket already bound to another role.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class KfRoutes {
    /** kf token → {code in the role-bind link ("" for a token the H5 page hands out), title, content, event, limit}. */
    private static final Map<String, String[]> TICKETS = new ConcurrentHashMap<>();
    /** kf token → the "server_id/role_id" bound to it. */
    private static final Map<String, String> BOUND = new ConcurrentHashMap<>();

    private KfRoutes() {
    }

    static void register() {
        TICKETS.put("kft-7001", new String[]{"RB7001", "工单 7001 绑定角色", "客服需要确认工单 7001 所属的角色。", "kf_ticket_role", "2"});
        TICKETS.put("kft-h5-01", new String[]{"", "", "", "sw_kf_role_bind", "0"});
        StandInServer.route("/ralsatec/kf/bind_code", KfRoutes::bindCode);
        StandInServer.route("/ralsatec/kf/event", KfRoutes::event);
    }

    private static Object bindCode(StandInServer.Request request) {
        String code = null;
        String query = URI.create(String.valueOf(request.param("link"))).getQuery();
        for (String field : query == null ? new String[0] : query.split("&")) {
            if (field.startsWith("code=")) {
                code = field.substring("code=".length());
            }
        }
        for (Map.Entry<String, String[]> ticket : TICKETS.entrySet()) {
            String[] t = ticket.getValue();
            if (!t[0].isEmpty() && t[0].equals(code)) {
                JSONObject parse = new JSONObject(true);
                parse.put("title", t[1]);
                parse.put("content", t[2]);
                parse.put("kfToken", ticket.getKey());
                parse.put("event", t[3]);
                parse.put("limitCount", Integer.parseInt(t[4]));
                JSONObject answer = answer(0, "ok");
                answer.put("roleBindCodeParse", parse);
                return answer;
            }
        }
        return answer(4101, "unknown role-bind code " + code);
    }

    private static Object event(StandInServer.Request request) {
        String token = request.param("data");
        String[] ticket = token == null ? null : TICKETS.get(token);
        if (ticket == null) {
            return answer(4102, "unknown kf token " + token);
        }
        if (!ticket[3].equals(request.param("event"))) {
            return answer(4103, "ticket " + token + " takes no event " + request.param("event"));
        }
        String role = request.param("server_id") + "/" + request.param("role_id");
        if (request.param("role_id") == null || request.param("role_id").isEmpty()) {
            return answer(4104, "no role");
        }
        String bound = BOUND.putIfAbsent(token, role);
        if (bound != null && !bound.equals(role)) {
            return answer(4105, "工单已绑定其他角色");
        }
        return answer(0, "已绑定角色 " + request.param("role_name"));
    }

    private static JSONObject answer(int code, String msg) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }
}
