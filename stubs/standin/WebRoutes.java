/*
 * Stand-in paths of the framework server's H5 pages (not the real service): /ralsatec/web/info
 * answers the web info (page url, name, extra-data flag, orientation, toolbar buttons) of a web id
 * it knows and an error for any other; /ralsatec/web/page/<id> serves that page, which shows the
 * query it was opened with and links to its second page.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class WebRoutes {
    /** Web id → {name, uStat, orientation, toolbar buttons as pos:type pairs}. */
    private static final Map<String, String[]> PAGES = new LinkedHashMap<>();

    private WebRoutes() {
    }

    static void register() {
        PAGES.put("notice", new String[]{"公告", "0", "0", "2:0 1:3"});
        PAGES.put("service", new String[]{"客服中心", "1", "1", "2:0 1:2 4:1 3:4"});
        PAGES.put("bloc.community", new String[]{"社区", "1", "0", "2:0"});
        StandInServer.route("/ralsatec/web/info", WebRoutes::info);
        StandInServer.route("/ralsatec/web/page/", WebRoutes::page);
    }

    private static Object info(StandInServer.Request request) {
        String webId = String.valueOf(request.param("web_id"));
        String[] page = PAGES.get(webId);
        JSONObject answer = new JSONObject(true);
        if (page == null) {
            answer.put("code", 4004);
            answer.put("msg", "no web page " + webId);
            return answer;
        }
        answer.put("code", 0);
        answer.put("msg", "ok");
        answer.put("wId", webId);
        answer.put("name", page[0]);
        answer.put("url", StandInServer.baseUrl() + "/ralsatec/web/page/" + webId);
        answer.put("uStat", Integer.parseInt(page[1]));
        answer.put("orientation", Integer.parseInt(page[2]));
        JSONArray buttons = new JSONArray();
        for (String button : page[3].split(" ")) {
            JSONObject one = new JSONObject(true);
            one.put("pos", Integer.parseInt(button.split(":")[0]));
            one.put("type", Integer.parseInt(button.split(":")[1]));
            one.put("icon", "");
            buttons.add(one);
        }
        answer.put("bts", buttons);
        return answer;
    }

    private static Object page(StandInServer.Request request) {
        String webId = request.path.substring("/ralsatec/web/page/".length());
        String[] page = PAGES.get(webId.replace("/second", ""));
        if (page == null) {
            return new StandInServer.Reply(404, "text/plain", ("no web page " + webId).getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(page[0])
                .append("</title></head><body><h1>").append(page[0]).append("</h1><ul>");
        request.params.forEach((key, value) -> html.append("<li>").append(key).append(": ").append(value).append("</li>"));
        html.append("</ul><a href=\"/ralsatec/web/page/").append(webId.replace("/second", ""))
                .append("/second?typeHero=secondPage\">").append(page[0]).append(" 2</a></body></html>");
        return html.toString();
    }
}
