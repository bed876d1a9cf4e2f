/*
 * Stand-in for the IM auth server (not the real service): the auth url that
 * com.landevik.util.AuthRequest posts appId and the user's token to. It answers the IM server
 * stand-in's address (ImServer, started here) and a token that ImServer takes at login.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;

final class ImRoutes {
    private ImRoutes() {
    }

    static void register() {
        try {
            ImServer.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        StandInServer.route("/im/auth", request -> {
            String appId = request.param("appId");
            String token = request.param("token");
            JSONObject answer = new JSONObject(true);
            boolean given = appId != null && !appId.isEmpty() && token != null && !token.isEmpty();
            answer.put("code", given ? 0 : 1);
            answer.put("message", given ? "ok" : "appId and token are needed");
            if (given) {
                answer.put("ip", StandInServer.HOST);
                answer.put("port", ImServer.PORT);
                answer.put("token", ImServer.issueToken(appId, token));
            }
            return answer;
        });
    }
}
