/*
 * Holds the status code, raw body bytes and headers of a reply, built through ResponseBuilder and
 * fixed after that. The body is read as UTF-8 and passed through ParamEncoder.decode before it is
 * used as text or JSON. isSuccess is the check ApiClient uses to accept a reply.
 */
package com.misaza.sdk.floating.http;

import com.misaza.sdk.floating.core.ExceptionLogger;
import com.misaza.sdk.floating.core.Logger;
import com.misaza.sdk.floating.core.StreamUtil;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
    private int statusCode;
    private byte[] body;
    private Headers headers;

    HttpResponse(ResponseBuilder builder) {
        this.statusCode = builder.statusCode;
        this.body = builder.body;
        this.headers = builder.headers;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject(getBodyText());
    }

    /**
     * Any failure while reading or decoding is logged and gives "". toJson then throws
     * JSONException, because org.json rejects empty text.
     */
    public String getBodyText() {
        try {
            return ParamEncoder.decode(StreamUtil.readUtf8StringFromBytes(this.body));
        } catch (Exception e) {
            Logger.log("sdk.f", "ass ex:");
            ExceptionLogger.logException(e);
            return "";
        }
    }

    public Headers getHeaders() {
        return headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode == HttpURLConnection.HTTP_OK;
    }

    public static class ResponseBuilder {
        /**
         * Starts at -1, so a response built without a status is never counted as a success.
         */
        int statusCode = -1;
        Headers headers;
        byte[] body;

        public ResponseBuilder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public ResponseBuilder setHeaders(Headers headers) {
            this.headers = headers;
            return this;
        }

        public ResponseBuilder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }
    }
}
