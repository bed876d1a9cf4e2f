/*
 * Sends requests over HttpURLConnection with timeouts fixed at build time. newCall wraps a request
 * in a Call, and execute does the whole exchange synchronously: it sends the headers and optional
 * form body, reads the full reply, and builds an HttpResponse.
 */
package com.misaza.sdk.floating.http;

import com.misaza.sdk.floating.core.StreamUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Sends an HttpRequest over HttpURLConnection and reads the whole reply.
 */
public class HttpClient {
    /**
     * Both timeouts are in milliseconds. A value never set on the builder stays 0, which
     * HttpURLConnection treats as waiting without limit.
     */
    private final int connectTimeout;
    private final int readTimeout;

    HttpClient(HttpClientBuilder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
    }

    public Call newCall(HttpRequest request) {
        return new Call(request);
    }

    /**
     * An inner class, so every Call uses the timeouts of the client that created it.
     */
    public class Call {
        private final HttpRequest request;

        Call(HttpRequest request) {
            this.request = request;
        }

        /**
         * Runs on the calling thread and blocks until the reply has been read. It throws on
         * connection or I/O failure, but not on an HTTP error status.
         */
        public HttpResponse execute() throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            try {
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setRequestMethod(request.getMethod());
                if (request.getHeaders() != null) {
                    for (Map.Entry<String, List<String>> entry : request.getHeaders().toMap().entrySet()) {
                        // addRequestProperty keeps every value, so a name with two values is sent
                        // twice.
                        for (String value : entry.getValue()) {
                            connection.addRequestProperty(entry.getKey(), value);
                        }
                    }
                }
                if (request.getBody() != null) {
                    // The body is encoded before any output is opened, so an encoding failure
                    // throws before anything is sent.
                    byte[] body = request.getBody().toBytes();
                    connection.setDoOutput(true);
                    // setRequestProperty replaces any Content-Type the caller gave, so a request
                    // with a body always goes out as a form.
                    connection.setRequestProperty("Content-Type", FormBody.CONTENT_TYPE);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                int status = connection.getResponseCode();
                // A status of 400 or more reads the error stream instead, so a 404 or 500 still
                // returns a response with its body.
                InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
                // getErrorStream may give null when there is no body; that case becomes an empty
                // array.
                byte[] bytes = in == null ? new byte[0] : StreamUtil.readBytes(in);
                return new HttpResponse.ResponseBuilder()
                        .setStatusCode(status)
                        .setHeaders(new Headers.HeadersBuilder().addAll(connection.getHeaderFields()).build())
                        .setBody(bytes)
                        .build();
            } finally {
                // Disconnects on success and on failure alike, after the body has been fully read.
                connection.disconnect();
            }
        }
    }

    public static class HttpClientBuilder {
        int connectTimeout;
        int readTimeout;

        public HttpClientBuilder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public HttpClientBuilder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
