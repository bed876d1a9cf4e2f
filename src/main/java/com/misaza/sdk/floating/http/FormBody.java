/*
 * Builds a form body from name/value fields. The builder collects them in an ArrayList, and
 * toBytes joins them into UTF-8 bytes.
 */
package com.misaza.sdk.floating.http;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * An application/x-www-form-urlencoded body, fields in the order they were added.
 */
public class FormBody {
    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded";
    private final List<RequestParam> fields;

    FormBody(FormBodyBuilder builder) {
        // The body keeps the builder's own list, so fields added to the builder afterwards also
        // appear in this body.
        this.fields = builder.fields;
    }

    public byte[] toBytes() throws Exception {
        StringBuilder builder = new StringBuilder();
        for (RequestParam field : fields) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Names and values are URL-encoded, and a null value is sent as empty. For example,
            // add("a","x y").add("b",null) gives "a=x+y&b=".
            builder.append(URLEncoder.encode(field.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
        }
        return builder.toString().getBytes("UTF-8");
    }

    public static class FormBodyBuilder {
        final List<RequestParam> fields = new ArrayList<>();

        public FormBodyBuilder add(String name, String value) {
            fields.add(new RequestParam(name, value));
            return this;
        }

        public FormBody build() {
            return new FormBody(this);
        }
    }
}
