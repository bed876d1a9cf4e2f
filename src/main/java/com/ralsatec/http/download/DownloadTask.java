/*
 * Performs one HTTP download into a temporary file, resuming from the bytes already on disk, then
 * renames the result to the final file and verifies its MD5. run goes straight to verification
 * when the info is already finished; otherwise it calls download, which follows redirects by
 * calling itself. Each state change updates the shared DownloadInfo and then calls the
 * DownloadEvent with this task. cancel and onDownloading are synchronized on the task, and the
 * read loop checks the status before each read.
 */
package com.ralsatec.http.download;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ralsatec.utils.CryptoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 下载任务
 * */
public class DownloadTask implements Runnable {

    private DownloadInfo mDownloadInfo;

    private DownloadEvent mDownloadEvent;

    public DownloadTask(DownloadInfo downloadInfo, DownloadEvent downloadEvent) {
        mDownloadInfo = downloadInfo;
        mDownloadEvent = downloadEvent;
    }

    /**
     * 检查MD5
     */
    private boolean checkFileMD5() {
        // An empty expected MD5 skips verification and counts as a match. Otherwise the final
        // file's digest must equal it exactly as a string.
        return TextUtils.isEmpty(mDownloadInfo.getFileMD5())
                || mDownloadInfo.getFileMD5().equals(CryptoUtils.fileMd5(mDownloadInfo.getFile().getAbsolutePath()));
    }

    private void download(String url) {
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
            conn.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.9");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Accept-Encoding", "identity");
            // Asks for everything from the current offset onward; with nothing downloaded this is
            // bytes=0-, the whole file.
            conn.setRequestProperty("Range", "bytes=" + getDownloadedLength() + "-");
            conn.setRequestProperty("Connection", "Keep-Alive");

            conn.connect();

            int code = conn.getResponseCode();

            long fileLen;
            long contentLength;
            // Only 200 and 206 are read as a body; every other code is handled below as a redirect
            // or a failure.
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {//下载
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentLength = conn.getContentLengthLong();
                } else {
                    contentLength = conn.getContentLength();
                }
                // For a 206 this is only the remaining bytes, not the full size, which is why
                // onDownloadStart adds the bytes already held. It is -1 when the server sends no
                // length.
                fileLen = contentLength;
                //计算内存空间是否充足
                if (!FileUtil.checkMemorySpace(getDownloadFile().getAbsolutePath(), fileLen)) {
                    onDownloadFailed(DownloadErrCode.NONE_SPACE);
                    return;
                }
                //是否支持断点下载
                if (code == HttpURLConnection.HTTP_OK || !isSupportBreakUpload(conn)) {
                    getDownloadFile().delete();
                    // 整个文件（200）或不支持断点时从头开始写入
                    mDownloadInfo.setDownloadedLength(0L);
                }
                onDownloadStart(fileLen);

                is = conn.getInputStream();
                byte[] buf = new byte[8 * 1024];
                int len;
                // Mode rwd writes content synchronously to storage, so the bytes on disk track the
                // downloaded length used for a later resume.
                raf = new RandomAccessFile(getDownloadFile(), "rwd");
                raf.seek(getDownloadedLength());

                // The status is checked before each read, so a cancel stops the loop without
                // reading more, and the partial file is kept for resuming.
                while (!isCanceled() && (len = is.read(buf)) != -1) {
                    raf.write(buf, 0, len);
                    onDownloading(len);
                }

                if (isCanceled()) {
                    onDownloadCancel();
                } else {
                    onDownloadFinished();
                }
            } else { //响应码处理
                // 201 and these 30x codes are all followed through their Location header; the
                // literal string null is treated like a missing header.
                if (code == HttpURLConnection.HTTP_MOVED_TEMP
                        || code == HttpURLConnection.HTTP_MOVED_PERM
                        || code == HttpURLConnection.HTTP_SEE_OTHER
                        || code == HttpURLConnection.HTTP_CREATED
                        || code == 307) {

                    String location = conn.getHeaderField("Location");

                    if (!TextUtils.isEmpty(location) && !location.equalsIgnoreCase("null")) {

                        if (location.startsWith("/")) {
                            // 相对地址补全协议与主机
                            Uri origin = Uri.parse(mDownloadInfo.getUrl());
                            // A path starting with a slash is joined to the scheme and authority
                            // of the info's URL, not of the URL currently being requested.
                            location = origin.getScheme() + "://" + origin.getEncodedAuthority() + location;
                        }

                        // The recursive call opens its own connection with the same Range offset;
                        // this call's finally still closes the redirecting connection afterwards.
                        download(location);
                    } else {
                        onDownloadFailed(DownloadErrCode.LOCATION_ERR);
                    }
                } else {
                    onDownloadFailed(DownloadErrCode.ERR_RES_CODE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failed write or a dropped connection, goes through
            // onDownloadFailed, which deletes the temporary file, so the next attempt starts from
            // zero.
            onDownloadFailed(DownloadErrCode.EXCEPTION);
        } finally {

            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (conn != null)
                conn.disconnect();
        }
    }

    private File getDownloadFile() {
        return mDownloadInfo.getFileTem();
    }

    /**
     * 检测是否支持断点下载
     */
    private boolean isSupportBreakUpload(HttpURLConnection conn) {
        // A Content-Range starting with bytes marks a real partial response; failing that,
        // Accept-Ranges equal to bytes is accepted as support.
        String acceptRanges = conn.getHeaderField("Content-Range");
        if (!TextUtils.isEmpty(acceptRanges) && acceptRanges.startsWith("bytes")) {
            return true;
        }
        acceptRanges = conn.getHeaderField("Accept-Ranges");
        return "bytes".equalsIgnoreCase(acceptRanges);
    }

    private void onDownloadCancel() {
        mDownloadInfo.setStatus(DownloadStatus.DOWNLOAD_CANCEL);
        sendDownloadEvent();
    }

    private void onDownloadFailed(int errCode) {
        // Deleting the partial file and zeroing both lengths means a retry never resumes from the
        // data of a failed attempt.
        mDownloadInfo.getFileTem().delete();
        mDownloadInfo.setErrCode(errCode);
        mDownloadInfo.setLength(0L);
        mDownloadInfo.setDownloadedLength(0L);
        mDownloadInfo.setStatus(DownloadStatus.DOWNLOAD_FAILED);
        sendDownloadEvent();
    }

    private void onDownloadFinished() {
        //重命名
        if (!mDownloadInfo.getFile().exists()) {
            mDownloadInfo.getFileTem().renameTo(mDownloadInfo.getFile());
        }
        if (checkFileMD5()) {
            mDownloadInfo.setStatus(DownloadStatus.DOWNLOAD_SUCCESS);
            sendDownloadEvent();
        } else {
            // A mismatching final file is removed before FILE_ERR is reported, and
            // onDownloadFailed removes the temp file as well.
            mDownloadInfo.getFile().delete();
            onDownloadFailed(DownloadErrCode.FILE_ERR);
        }
    }

    private void onDownloadStart(long fileLen) {
        // For example, 1000 bytes already held and a 206 with 4000 bytes remaining gives a length
        // of 5000.
        mDownloadInfo.setLength(fileLen + mDownloadInfo.getDownloadedLength());
        mDownloadInfo.setStatus(DownloadStatus.START);
        sendDownloadEvent();
    }

    private synchronized void onDownloading(long len) {
        // Once cancel or a terminal state is set, late progress must not overwrite it with
        // DOWNLOADING. Synchronizing with cancel makes this check and the update one step.
        if (isCanceled() || isFinished() || isError()) {
            return;
        }

        mDownloadInfo.setStatus(DownloadStatus.DOWNLOADING);
        mDownloadInfo.setDownloadedLength(mDownloadInfo.getDownloadedLength() + len);
        sendDownloadEvent();
    }


    private void sendDownloadEvent() {
        if (mDownloadEvent != null) {
            mDownloadEvent.onChanged(this);
        }
    }

    /**
     * Only changes the status; the worker thread notices it in its loop and sends the cancel event
     * itself.
     */
    public synchronized void cancel() {
        mDownloadInfo.setStatus(DownloadStatus.DOWNLOAD_CANCEL);
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    public long getDownloadedLength() {
        return mDownloadInfo.getDownloadedLength();
    }

    public boolean isCanceled() {
        return mDownloadInfo.isCanceled();
    }

    public boolean isError() {
        return mDownloadInfo.isError();
    }


    public boolean isFinished() {
        return  mDownloadInfo.isFinished();
    }


    @Override
    public void run() {
        // A finished status at this point comes from DBCache finding the final file, so that file
        // is verified again instead of being downloaded.
        if (isFinished())
            onDownloadFinished();
        else
            this.download(mDownloadInfo.getUrl());
    }
}
