/*
 * Small working replacement for the Aliyun log service Android producer: addLog queues the log
 * and returns at once; the producer's own thread POSTs each log as JSON to
 * {endpoint}/logstores/{logstore}/track?project=... and then tells the callback the result.
 */
package com.aliyun.sls.android.producer;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "log-producer");
        thread.setDaemon(true);
        return thread;
    });

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    /**
     * The flush flag is ignored in this stub, which posts every log by itself as soon as the
     * sender thread reaches it; the real producer batches logs and sends at once only when flush
     * is 1.
     */
    public LogProducerResult addLog(Log log, int flush) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        sender.execute(() -> send(log));
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    private void send(Log log) {
        JSONObject item = new JSONObject(true);
        item.putAll(log.getContent());
        item.put("__time__", String.valueOf(log.getLogTime()));
        JSONObject body = new JSONObject(true);
        body.put("__topic__", config.topic);
        body.put("__logs__", Collections.singletonList(item));
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        LogProducerResult result;
        String reqId = "";
        String error = "";
        try {
            URL url = new URL(config.endpoint + "/logstores/" + config.logstore + "/track?project="
                    + URLEncoder.encode(config.project, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("x-log-apiversion", "0.6.0");
            connection.setRequestProperty("x-log-bodyrawsize", String.valueOf(bytes.length));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            reqId = String.valueOf(connection.getHeaderField("x-log-requestid"));
            if (status == 200) {
                result = LogProducerResult.LOG_PRODUCER_OK;
            } else {
                result = status == 401 || status == 403 ? LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED
                        : status >= 500 ? LogProducerResult.LOG_PRODUCER_SEND_SERVER_ERROR
                        : LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID;
                try (InputStream in = connection.getErrorStream()) {
                    error = in == null ? "HTTP " + status : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            result = LogProducerResult.LOG_PRODUCER_SEND_NETWORK_ERROR;
            error = String.valueOf(e);
        }
        if (callback != null) {
            // Both byte counts are the raw JSON size, because this stub sends uncompressed,
            // whereas the real producer reports the compressed size as the second.
            callback.onCall(result.ordinal(), reqId, error, bytes.length, bytes.length);
        }
    }
}
