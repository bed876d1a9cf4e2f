/*
 * Stand-in for the assistant's ("bloc") server, not the real service: each game's module switches
 * (which entrances show, which red dots are on) and its poll interval, the menu with each
 * entrance's page, and the pages themselves. POST /bloc/_switch (game_id, key=0|1..., repeat) is
 * the operator's console that changes a game's switches.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class BlocRoutes {
    private static final String[] ENTRANCES = {"home", "bindphone", "tactic", "spread", "activity", "club", "match",
            "pray", "shop", "mingame", "pullnew", "produceaward", "produceforum", "producezone"};
    /** game id -> its switches; a game gets every entrance on, and the tactic and activity red dots, when first asked. */
    private static final Map<String, Map<String, Integer>> SWITCHES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> REPEAT = new ConcurrentHashMap<>();

    private BlocRoutes() {
    }

    static void register() {
        StandInServer.route("/bloc/module", request -> {
            Map<String, Integer> switches = game(request);
            if (switches == null) {
                return refused();
            }
            JSONObject answer = ok();
            answer.put("data", new JSONObject(new LinkedHashMap<>(switches)).toJSONString());
            answer.put("repeat", REPEAT.getOrDefault(request.param("game_id"), 0));
            return answer;
        });
        StandInServer.route("/bloc/menu", request -> {
            if (game(request) == null) {
                return refused();
            }
            JSONArray list = new JSONArray();
            for (String entrance : ENTRANCES) {
                JSONObject entry = new JSONObject(true);
                entry.put("title", entrance);
                entry.put("link", "http://" + request.headers.get("host") + "/bloc/page/" + entrance);
                list.add(entry);
            }
            JSONObject data = new JSONObject(true);
            data.put("list", list);
            data.put("sharetype", 1);
            JSONObject answer = ok();
            answer.put("data", data);
            return answer;
        });
        StandInServer.route("/bloc/_switch", request -> {
            Map<String, Integer> switches = game(request);
            if (switches == null) {
                return refused();
            }
            request.params.forEach((key, value) -> {
                if (key.equals("repeat")) {
                    REPEAT.put(request.param("game_id"), Integer.parseInt(value));
                } else if (!key.equals("game_id")) {
                    switches.put(key, Integer.parseInt(value));
                }
            });
            return new JSONObject(new LinkedHashMap<>(switches));
        });
        StandInServer.route("/bloc/page/", request -> {
            String entrance = request.path.substring("/bloc/page/".length());
            String page = "<html><head><meta charset=\"utf-8\"><title>" + entrance + "</title></head><body><h1>"
                    + entrance + "</h1><p>The assistant's " + entrance + " page; extra: " + request.param("extra")
                    + "</p></body></html>";
            return new StandInServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static Map<String, Integer> game(StandInServer.Request request) {
        String gameId = request.param("game_id");
        if (gameId == null || gameId.isEmpty()) {
            return null;
        }
        return SWITCHES.computeIfAbsent(gameId, id -> {
            Map<String, Integer> switches = new ConcurrentHashMap<>();
            for (String entrance : ENTRANCES) {
                switches.put(entrance, 1);
            }
            switches.put("gonglvspot", 1);
            switches.put("pot", 0);
            switches.put("activitypot", 1);
            return switches;
        });
    }

    private static JSONObject ok() {
        JSONObject answer = new JSONObject(true);
        answer.put("r_code", 0);
        answer.put("r_msg", "ok");
        answer.put("r_ts", System.currentTimeMillis() / 1000);
        return answer;
    }

    private static JSONObject refused() {
        JSONObject answer = ok();
        answer.put("r_code", -1);
        answer.put("r_msg", "no game id");
        return answer;
    }
}
