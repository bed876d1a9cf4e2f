/*
 * Holds the settings of the log producer, all as public fields with matching getters. Reading JSON
 * into it and rendering it back for logs both go through fastjson.
 */
package com.mirevia.data.bean;

import com.alibaba.fastjson.JSON;

/**
 * Log producer settings, read from the asset hero_bdc_aliconfig.json or the built-in default
 * (util/Utils.getALiJson); the snake_case keys fill these fields.
 */
public class AliConfig {
    /**
     * Any setting absent from the JSON keeps the Java default: 0 for the ints, null for
     * persistentFilePath.
     */
    public int packetLogBytes;
    public int packetLogCount;
    public int packetTimeout;
    public int maxBufferLimit;
    public int sendThreadCount;
    public int persistent;
    public String persistentFilePath;
    public int dropDelayLog;
    public int dropUnauthorizedLog;
    public int persistentForceFlush;
    public int persistentMaxFileCount;
    public int persistentMaxFileSize;
    public int persistentMaxLogCount;

    public int getPacketLogBytes() {
        return packetLogBytes;
    }

    public int getPacketLogCount() {
        return packetLogCount;
    }

    public int getPacketTimeout() {
        return packetTimeout;
    }

    public int getMaxBufferLimit() {
        return maxBufferLimit;
    }

    public int getSendThreadCount() {
        return sendThreadCount;
    }

    public int getPersistent() {
        return persistent;
    }

    public String getPersistentFilePath() {
        return persistentFilePath;
    }

    public int getDropDelayLog() {
        return dropDelayLog;
    }

    public int getDropUnauthorizedLog() {
        return dropUnauthorizedLog;
    }

    public int getPersistentForceFlush() {
        return persistentForceFlush;
    }

    public int getPersistentMaxFileCount() {
        return persistentMaxFileCount;
    }

    public int getPersistentMaxFileSize() {
        return persistentMaxFileSize;
    }

    public int getPersistentMaxLogCount() {
        return persistentMaxLogCount;
    }

    @Override
    public String toString() {
        // Serialises the current values through fastjson, so a log shows exactly what was loaded.
        return JSON.toJSONString(this);
    }
}
