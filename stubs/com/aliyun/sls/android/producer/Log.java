/*
 * Small working replacement for the Aliyun log service Android producer
 * (com.aliyun.sls.android.producer): one log, its time and its contents.
 */
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final long logTime = System.currentTimeMillis() / 1000L;
    private final Map<String, String> content = new LinkedHashMap<>();

    /** The log's time in epoch seconds, taken when it was made. */
    public long getLogTime() {
        return logTime;
    }

    public void putContent(String key, String value) {
        content.put(key, value);
    }

    Map<String, String> getContent() {
        return content;
    }
}
