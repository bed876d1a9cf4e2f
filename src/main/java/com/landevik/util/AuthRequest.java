/*
 * Fetches an InitResult with one form POST per call, on a new background thread. send starts the
 * thread, request does the HTTP work and JSON parsing, and the callback receives the outcome on
 * that same thread rather than the caller's.
 */
package com.landevik.util;

import com.landevik.callback.ResultCallback;
import com.landevik.model.InitResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Auth over HTTP: posts appId and the user's token to the auth url, which answers
 * {"code":0,"message":..,"ip":..,"port":..,"token":..}. The callback gets an InitResult, or null
 * when no answer could be had.
 */
public class AuthRequest {

    /**
     * Each call starts its own thread and returns at once, so cb.onResult runs later, off the
     * calling thread.
     */
    public static void send(final String authUrl, final String appId, final String token, final ResultCallback cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                cb.onResult(request(authUrl, appId, token));
            }
        }).start();
    }

    /**
     * Any failure returns null after logging it: a bad URL, a timeout, an error status that makes
     * getInputStream throw, or JSON that does not parse.
     */
    private static InitResult request(String authUrl, String appId, String token) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(authUrl).openConnection();
            // Both timeouts are 10 s, so one attempt can block its thread for up to about 20 s.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Both values are URL-encoded in UTF-8; a space in the token goes out as '+'.
            String form = "appId=" + URLEncoder.encode(appId, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Reads until read returns -1 (or 0), collecting the whole body before it is
                // parsed.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // A reply without "code" gets -1, so isSuccess is false; a missing message becomes "".
            InitResult result = new InitResult(json.optInt("code", -1), json.optString("message"));
            result.ip = json.optString("ip");
            // A missing ip or token becomes "", and a missing port becomes 0.
            result.port = json.optInt("port");
            result.token = json.optString("token");
            return result;
        } catch (Exception e) {
            NetLog.error("Auth failed: " + e);
            return null;
        }
    }
}
