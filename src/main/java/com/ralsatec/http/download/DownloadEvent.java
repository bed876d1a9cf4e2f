/*
 * Single callback that receives the download task whose state has just changed.
 */
package com.ralsatec.http.download;

/**
 * 下载任务状态变化通知
 */
public interface DownloadEvent {
    void onChanged(DownloadTask task);
}
