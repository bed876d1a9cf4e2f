/*
 * Keeps headers as a map from each name to its values. The builder copies in an existing map, such
 * as a connection's header fields; after that, add appends to a name and set replaces it.
 */
package com.misaza.sdk.floating.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request or response headers, each name with its values.
 */
public class Headers {
    /**
     * The map is a LinkedHashMap from the builder, so names keep their first-seen order, and
     * lookups are case-sensitive.
     */
    private final Map<String, List<String>> values;

    Headers(HeadersBuilder builder) {
        this.values = builder.values;
    }

    /**
     * Appends the value, creating the list the first time a name is seen; a repeated add keeps
     * both values.
     */
    public void add(String name, String value) {
        List<String> list = values.get(name);
        if (list == null) {
            list = new ArrayList<>();
            values.put(name, list);
        }
        list.add(value);
    }

    /**
     * Removes every earlier value first, so exactly one value remains for the name.
     */
    public void set(String name, String value) {
        values.remove(name);
        add(name, value);
    }

    public Map<String, List<String>> toMap() {
        // Returns the live map: changes made through it show in this Headers.
        return values;
    }

    public static class HeadersBuilder {
        final Map<String, List<String>> values = new LinkedHashMap<>();

        public HeadersBuilder addAll(Map<String, List<String>> headers) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // The null key that HttpURLConnection uses for the status line is skipped. Each
                // value list is copied, so later changes to the source do not reach it.
                if (entry.getKey() != null) {
                    values.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                }
            }
            return this;
        }

        public Headers build() {
            return new Headers(this);
        }
    }
}
