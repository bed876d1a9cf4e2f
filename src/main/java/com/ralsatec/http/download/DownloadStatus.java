package com.ralsatec.http.download;

/**
 * 下载状态
 */
public class DownloadStatus {

    /*等待*/
    public static final int WAITING = 0;

    /*启动*/
    public static final int START = 1;

    /*下载中*/
    public static final int DOWNLOADING = 2;

    /*下载失败*/
    public static final int DOWNLOAD_FAILED = 3;

    /*下载更新成功*/
    public static final int DOWNLOAD_SUCCESS = 4;

    /*下载取消*/
    public static final int DOWNLOAD_CANCEL = 5;



}
