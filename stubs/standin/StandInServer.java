/*
 * Stand-in for the game's servers (not the real services): one small program on 127.0.0.1 that
 * answers every path the app calls, with answers built from the request and its own state.
 * Each area registers its paths in its own file beside this one (see start()).
 * Every request is recorded; GET /_recorded?path=P lists those whose path starts with P.
 * Run alone: java -cp <classpath> standin.StandInServer
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class StandInServer {
    public static final String HOST = "127.0.0.1";
    /** 18080, or the system property standin.port (the build sets both it and the manifest's settings). */
    public static final int HTTP_PORT = Integer.getInteger("standin.port", 18080);

    /** One request as a route sees it: query and form fields are merged into params. */
    public static final class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] bodyBytes = new byte[0];
        public String body = "";

        public String param(String name) {
            return params.get(name);
        }

        public JSONObject json() {
            return body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
        }
    }

    /** A route answers a String, a byte[], a JSONObject/JSONArray, or a Reply for a status or content type. */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** Where set, the body's bytes from holdAt on wait until release opens (a minute at most). */
        public int holdAt = -1;
        public CountDownLatch release;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final List<JSONObject> RECORDED = new ArrayList<>();
    private static HttpServer server;

    private StandInServer() {
    }

    /** Registers a route for a path; a path ending in '/' also takes every path below it. */
    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    public static String baseUrl() {
        return "http://" + HOST + ":" + HTTP_PORT;
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        route("/_recorded", StandInServer::recorded);
        // Each area's paths: an area adds its register() call here.
        FloatingRoutes.register();
        BdcRoutes.register();
        HdcRoutes.register();
        ChannelRoutes.register();
        ImRoutes.register();
        PayRoutes.register();
        DownloadRoutes.register();
        ConsentRoutes.register();
        BlocRoutes.register();
        WebRoutes.register();
        KfRoutes.register();
        server = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on " + baseUrl());
        Thread.currentThread().join();
    }

    private static Object recorded(Request request) {
        String prefix = request.param("path") == null ? "" : request.param("path");
        JSONArray list = new JSONArray();
        synchronized (RECORDED) {
            for (JSONObject one : RECORDED) {
                if (one.getString("path").startsWith(prefix)) {
                    list.add(one);
                }
            }
        }
        return list;
    }

    private static Route find(String path) {
        Route route = ROUTES.get(path);
        String best = null;
        if (route == null) {
            for (String key : ROUTES.keySet()) {
                if (key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
            route = best == null ? null : ROUTES.get(best);
        }
        return route;
    }

    static void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        parseFields(exchange.getRequestURI().getRawQuery(), request.params);
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        request.bodyBytes = readAll(exchange.getRequestBody());
        request.body = new String(request.bodyBytes, StandardCharsets.UTF_8);
        String type = request.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseFields(request.body, request.params);
        }
        if (!request.path.equals("/_recorded")) {
            JSONObject one = new JSONObject(true);
            one.put("method", request.method);
            one.put("path", request.path);
            one.put("params", request.params);
            one.put("body", request.body);
            synchronized (RECORDED) {
                RECORDED.add(one);
            }
        }
        Reply reply;
        Route route = find(request.path);
        try {
            reply = route == null ? new Reply(404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8))
                    : toReply(route.answer(request));
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            int held = reply.holdAt < 0 ? reply.body.length : reply.holdAt;
            out.write(reply.body, 0, held);
            if (held < reply.body.length) {
                out.flush();
                try {
                    reply.release.await(1, TimeUnit.MINUTES);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                out.write(reply.body, held, reply.body.length - held);
            }
        }
    }

    private static Reply toReply(Object answer) {
        if (answer instanceof Reply) {
            return (Reply) answer;
        }
        if (answer instanceof byte[]) {
            return new Reply(200, "application/octet-stream", (byte[]) answer);
        }
        boolean json = !(answer instanceof String);
        String text = json ? JSON.toJSONString(answer) : (String) answer;
        String type = json || text.startsWith("{") || text.startsWith("[") ? "application/json;charset=utf-8"
                : text.startsWith("<") ? "text/html;charset=utf-8" : "text/plain;charset=utf-8";
        return new Reply(200, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void parseFields(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
