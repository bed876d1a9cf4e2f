/*
 * Locates and cleans download files kept in an "ultra" folder under the app's external downloads
 * directory. getInfo maps a URL to a fixed pair of files: a temporary one named from the prefix
 * plus the URL's file key, and a final one with a suffix added. It reads their sizes to build a
 * DownloadInfo whose status tells whether the download is complete or can resume. clearCache runs
 * separately on a background executor and removes prefixed files older than the last app update.
 */
package com.ralsatec.http.download;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.ralsatec.utils.PermissionUtil;
import com.ralsatec.utils.CryptoUtils;
import com.ralsatec.utils.TaskExecutor;

import java.io.File;
import java.io.FileFilter;

public class DBCache {
    private static final String APK_SUFFIX = ".apk";
    private static final String FILE_PREFIX = "Update";
    private static final String ULTRA_DIR = "/ultra";


    /**
     * 清除应用更新之前遗留的下载文件
     *
     * @param context
     */
    public static void clearCache(Context context) {
        try {
            // lastUpdateTime is the install or last update time in milliseconds, so a file
            // modified at or before it was written before that update. If the package cannot be
            // found, the catch logs it and nothing is deleted.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long lastUpdateTime = packageInfo.lastUpdateTime;
            File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

            //清空
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    File ultra = new File(downloadDir, ULTRA_DIR);
                    File[] files = ultra.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            // Both conditions must hold, so files without the prefix always
                            // survive, and prefixed files written after the update are kept too.
                            return file.lastModified() <= lastUpdateTime && file.getName().startsWith(FILE_PREFIX);
                        }
                    });
                    // listFiles returns null when the folder does not exist or cannot be read, for
                    // example before any download has run.
                    if (files != null) {
                        for (File file : files) {
                            file.delete();
                        }
                    }
                }
            });

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private DownloadInfo getInfo(Context context, String url, String fileMD5, String suffix) {
        File downloadFileDir;

        downloadFileDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        // 获取文件名
        String fileName = FILE_PREFIX + CryptoUtils.toFileKey(url);

        File dir = new File(downloadFileDir, ULTRA_DIR);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // 创建文件
        File file = new File(dir, fileName + suffix);

        DownloadInfo info = new DownloadInfo();

        info.setUrl(url);
        info.setFile(file);
        info.setFileMD5(fileMD5);
        // The temporary file is the final name without the suffix, so with suffix .apk and key K
        // the pair is UpdateK and UpdateK.apk.
        File tempFile = new File(dir, fileName);
        info.setFileTem(tempFile);
        int status;
        // An existing final file counts as finished, with length and downloaded length both set to
        // its size. Otherwise the temp file's size becomes the resume offset, and length stays 0
        // until a server response sets it.
        if (file.exists()) {
            info.setLength(file.length());
            info.setDownloadedLength(file.length());
            status = DownloadStatus.DOWNLOAD_SUCCESS;
        } else {
            if (tempFile.exists()) {
                info.setDownloadedLength(tempFile.length());
            }
            status = DownloadStatus.WAITING;
        }
        info.setStatus(status);
        return info;
    }

    /**
     * 是否已经授权SD卡
     */
    private boolean hasSdcardPermission(Context context) {
        boolean result = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            } else {
                return PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        return result;
    }

    /**
     * 根据url 查找下载信息
     *
     * @param context
     * @param url
     */
    public DownloadInfo getDownloadInfo(Context context, String url, String fileMD5) {
        return getInfo(context, url, fileMD5, APK_SUFFIX);
    }

    /**
     * 根据url 查找下载信息
     *
     * @param context
     * @param url
     * @param fileMD5
     * @param suffix  文件后缀
     */
    public DownloadInfo getDownloadInfo(Context context, String url, String fileMD5, String suffix) {
        return getInfo(context, url, fileMD5, suffix);
    }

}
