/*
 * Small working replacement for the Aliyun log service Android producer: told of each send,
 * resultCode 0 (LogProducerResult.LOG_PRODUCER_OK) on success, else the failure's code.
 */
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
