package com.ralsatec.http.download;

/**
 * 下载错误原因
 */
public class DownloadErrCode {

    // 空间不足
    public static final int NONE_SPACE = 0;
    /*未设置失败原因*/
    public static final int NOT_SET = -1;
    // 下载异常
    public static final int EXCEPTION = 1;

    // 响应码错误
    public static final int ERR_RES_CODE = 2;

    // 获取位置响应
    public static final int LOCATION_ERR = 3;
    // 文件错误
    public static final int FILE_ERR = 4;

}
