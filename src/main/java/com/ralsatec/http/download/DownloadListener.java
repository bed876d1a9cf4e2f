/*
 * Five callbacks, each given the download's info, covering start, progress, failure, success and
 * cancel.
 */
package com.ralsatec.http.download;

/**
 * 下载进度监听，回调在主线程
 */
public interface DownloadListener {
    void onStart(DownloadInfo info);

    void onDownloading(DownloadInfo info);

    void onDownloadFailed(DownloadInfo info);

    void onDownloadSuccess(DownloadInfo info);

    void onDownloadCancel(DownloadInfo info);
}
