/*
 * Lets tests start the local HTTP server and read its log of requests. start() runs from each
 * setUp and again inside recorded(), and url() builds the server's addresses.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Test side of the server stand-in: starts it once per JVM outside Robolectric's sandbox
 * (through the system class loader, so every test class shares one server) and reads
 * what it recorded over HTTP.
 */
public final class StandIn {
    private StandIn() {
    }

    public static void start() {
        try {
            // invoke(null) calls start as a static method; a missing class or method, or a failing
            // call, becomes an IllegalStateException.
            ClassLoader.getSystemClassLoader().loadClass("standin.StandInServer").getMethod("start").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in's address for a path (its port is the system property standin.port, else 18080). */
    public static String url(String path) {
        return "http://127.0.0.1:" + Integer.getInteger("standin.port", 18080) + path;
    }

    /** The requests the server took whose path starts with the given prefix, oldest first. */
    public static JSONArray recorded(String pathPrefix) {
        // Starts the server first, so this query works even when nothing else has started it.
        start();
        try {
            // The prefix is encoded as a query value, so "/bdc/" is sent as "%2Fbdc%2F".
            URL url = new URL(url("/_recorded?path=") + URLEncoder.encode(pathPrefix, StandardCharsets.UTF_8));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try (InputStream in = connection.getInputStream()) {
                return JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // Any failure, including an error status that makes getInputStream throw, becomes an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
