/*
 * Small working replacement for the Aliyun log service Android producer: where the logs go.
 * This replacement sends each log at once over HTTP, so the packet, buffer, thread and
 * persistence settings are taken and not used.
 */
package com.aliyun.sls.android.producer;

public class LogProducerConfig {
    final String endpoint;
    final String project;
    final String logstore;
    String topic = "";

    /**
     * This stub ignores the key pair and sends unsigned requests; the real producer signs each
     * request with it.
     */
    public LogProducerConfig(String endpoint, String project, String logstore, String accessKeyId, String accessKeySecret) {
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setPacketLogBytes(int num) {
    }

    public void setPacketLogCount(int num) {
    }

    public void setPacketTimeout(int num) {
    }

    public void setMaxBufferLimit(int num) {
    }

    public void setPersistentMaxFileCount(int num) {
    }

    public void setPersistentMaxFileSize(int num) {
    }

    public void setPersistentMaxLogCount(int num) {
    }

    public void setPersistentFilePath(String path) {
    }

    public void setPersistent(int num) {
    }

    public void setSendThreadCount(int num) {
    }

    public void setDropDelayLog(int num) {
    }

    public void setDropUnauthorizedLog(int num) {
    }

    public void setPersistentForceFlush(int num) {
    }
}
