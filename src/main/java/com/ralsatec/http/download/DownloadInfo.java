/*
 * Mutable state for one download, written by the task on a worker thread and read by listeners.
 * Status and error code are plain ints from DownloadStatus and DownloadErrCode, and the is*
 * helpers compare against those constants.
 */
package com.ralsatec.http.download;

import java.io.File;

public class DownloadInfo {
    private String mUrl;

    private File mFile;

    /**
     * Partial file that bytes are written into; it becomes mFile by renaming once the body has
     * been fully read.
     */
    private File mFileTem;

    private String mFileMD5;

    /**
     * Expected total size in bytes: bytes already on disk plus the length the server reported for
     * the current response. It is reset to 0 after a failure.
     */
    private long mLength;

    private long mDownloadedLen;

    private int mStatus = DownloadStatus.WAITING;

    /**
     * Starts at NOT_SET rather than 0 because 0 is NONE_SPACE, and isNoMemorySpace would otherwise
     * report true before any failure.
     */
    private int mErrCode = DownloadErrCode.NOT_SET;//错误码

    public long getDownloadedLength() {
        return mDownloadedLen;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public File getFile() {
        return mFile;
    }

    public String getFileMD5() {
        return mFileMD5;
    }

    public File getFileTem() {
        return mFileTem;
    }

    public long getLength() {
        return mLength;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isCanceled() {
        return getStatus() == DownloadStatus.DOWNLOAD_CANCEL;
    }

    public boolean isError() {
        return getStatus() == DownloadStatus.DOWNLOAD_FAILED;
    }

    public boolean isFinished() {
        return getStatus() == DownloadStatus.DOWNLOAD_SUCCESS;
    }

    public boolean isNoMemorySpace() {
        return getErrCode() == DownloadErrCode.NONE_SPACE;
    }

    public void setDownloadedLength(long downloadedLength) {
        mDownloadedLen = downloadedLength;
    }

    public void setErrCode(int errCode) {
        mErrCode = errCode;
    }

    public void setFile(File file) {
        mFile = file;
    }

    public void setFileMD5(String fileMD5) {
        mFileMD5 = fileMD5;
    }

    public void setFileTem(File fileTem) {
        mFileTem = fileTem;
    }

    public void setLength(long length) {
        mLength = length;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

}
