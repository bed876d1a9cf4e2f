/*
 * Holds the URL, method, form body and headers of one request. RequestBuilder gathers them, starts
 * as GET with an empty header set, and build refuses to run without a URL. The built request keeps
 * setters, so a caller can still swap parts afterwards, as ApiClient does with the headers.
 */
package com.misaza.sdk.floating.http;

/**
 * 构建请求参数
 */
public class HttpRequest {
    private String url;
    private String method;
    private FormBody body;
    private Headers headers;

    /**
     * Fields are copied by reference, so the Headers object from the builder is the same one the
     * request holds.
     */
    HttpRequest(RequestBuilder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.body = builder.body;
        this.headers = builder.headers;
    }

    public Headers getHeaders() {
        return this.headers;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public void setBody(FormBody formBody) {
        this.body = formBody;
    }

    public String getMethod() {
        return this.method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public FormBody getBody() {
        return this.body;
    }

    public String getUrl() {
        return this.url;
    }

    public static class RequestBuilder {
        String url;
        /**
         * Each builder starts with its own empty Headers. addHeader and setHeader change that
         * object in place.
         */
        Headers headers = new Headers.HeadersBuilder().build();
        String method = "GET";
        FormBody body;

        public RequestBuilder setBody(FormBody formBody) {
            this.body = formBody;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder addHeader(String name, String value) {
            this.headers.add(name, value);
            return this;
        }

        /**
         * The URL is the only field that must be set. The body can stay null, as for a GET.
         */
        public HttpRequest build() {
            if (url != null) {
                return new HttpRequest(this);
            }
            throw new IllegalStateException("url == null");
        }

        public RequestBuilder get() {
            this.method = "GET";
            return this;
        }

        public RequestBuilder setHeader(String name, String value) {
            this.headers.set(name, value);
            return this;
        }

        public RequestBuilder post() {
            this.method = "POST";
            return this;
        }
    }
}
