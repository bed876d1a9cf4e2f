/*
 * Stand-in for the framework server's protocol pages (user agreement, privacy policy, children's
 * rules, SDK list) that the consent dialog links to: /ralsatec/protocol/<name> answers a page
 * naming that protocol.
 */
package standin;

import java.nio.charset.StandardCharsets;

final class ConsentRoutes {
    private ConsentRoutes() {
    }

    static void register() {
        StandInServer.route("/ralsatec/protocol/", request -> {
            String name = request.path.substring("/ralsatec/protocol/".length());
            String page = "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                    + name + "</h1><p>Protocol page \"" + name + "\" of the stand-in server.</p></body></html>";
            return new StandInServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }
}
