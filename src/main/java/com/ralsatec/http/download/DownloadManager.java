/*
 * Process-wide coordinator that starts one DownloadTask per URL, keeps it in a map while it runs,
 * and relays its progress to registered listeners on the main thread. A task runs on the shared
 * executor and calls onChanged for each state change. onChanged posts a message whose what is the
 * status and whose obj is the task's own DownloadInfo, so the handler sees the info as it stands
 * when the message is handled. Terminal statuses also drop the URL from the map, which lets
 * startTask run again for that URL.
 */
package com.ralsatec.http.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ralsatec.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager implements DownloadEvent {

    private static DownloadManager sInstance;

    private DBCache mDBCache;

    private Map<String, DownloadTask> mDownloadTasks;

    private List<DownloadListener> mListeners;

    private Handler mHandler;


    private DownloadManager() {
        mDBCache = new DBCache();
        mDownloadTasks = new ConcurrentHashMap<>();
        mListeners = new ArrayList<>();

        // Bound to the main looper, so listener callbacks always run on the UI thread, whichever
        // worker thread the task reports from.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case DownloadStatus.START:
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onStart((DownloadInfo) msg.obj);
                        }
                        break;
                    case DownloadStatus.DOWNLOADING:
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onDownloading((DownloadInfo) msg.obj);
                        }
                        break;
                    case DownloadStatus.DOWNLOAD_FAILED:
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onDownloadFailed((DownloadInfo) msg.obj);
                        }
                        // Listeners are notified before the entry is removed, so inside their
                        // callbacks taskExists still returns true for this URL.
                        removeTaskInner(((DownloadInfo) msg.obj).getUrl());
                        break;
                    case DownloadStatus.DOWNLOAD_SUCCESS:
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onDownloadSuccess((DownloadInfo) msg.obj);
                        }
                        removeTaskInner(((DownloadInfo) msg.obj).getUrl());
                        break;
                    case DownloadStatus.DOWNLOAD_CANCEL:
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onDownloadCancel((DownloadInfo) msg.obj);
                        }
                        removeTaskInner(((DownloadInfo) msg.obj).getUrl());
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    private void removeTaskInner(String url) {
        if (taskExists(url)) {
            mDownloadTasks.remove(url);
        }
    }

    private void start(Context context, String url, String fileMD5, String suffix) {
        // Tasks are keyed by URL alone, so a second start for a running URL is ignored even if
        // fileMD5 or suffix differ.
        if (taskExists(url))//存在任务
            return;

        DownloadInfo info;
        // An empty suffix falls back to the three-argument lookup, which uses the .apk suffix.
        if (TextUtils.isEmpty(suffix)) {
            info = mDBCache.getDownloadInfo(context, url, fileMD5);
        } else {
            info = mDBCache.getDownloadInfo(context, url, fileMD5, suffix);
        }

        // The manager passes itself as the event sink, so every status change of the task arrives
        // at onChanged.
        DownloadTask task = new DownloadTask(info, DownloadManager.this);

        TaskExecutor.getInstance().execute(task);

        mDownloadTasks.put(url, task);
    }

    /**
     * 查询指定路径的下载信息
     * @param context
     * @param url
     * @param fileMD5
     */
    public DownloadInfo getDownloadInfo(Context context, String url, String fileMD5) {
        // Builds a fresh info from the files on disk with the .apk suffix; it does not consult a
        // running task.
        return mDBCache.getDownloadInfo(context, url, fileMD5);
    }

    @Override
    public void onChanged(DownloadTask task) {
        // sendToTarget only queues the message on mHandler, so listener work never runs on the
        // reporting thread.
        Message msg = Message.obtain(mHandler);
        DownloadInfo info = task.getDownloadInfo();
        msg.what = info.getStatus();
        msg.obj = info;
        msg.sendToTarget();
    }

    /**
     * 注册下载进度监听
     *
     * @param listener
     */
    public void registerDownloadListener(DownloadListener listener) {
        mListeners.add(listener);
    }

    /**
     * 开启某下载任务
     * @param context
     * @param url
     * @param fileMD5
     */
    public void startTask(Context context, String url, String fileMD5) {
        start(context, url, fileMD5, "");
    }

    /**
     * 开启某下载任务,并指定下载文件的后缀
     *
     * @param context
     * @param url
     * @param fileMD5
     * @param suffix  下载文件后缀
     */
    public void startTask(Context context, String url, String fileMD5, String suffix) {
        start(context, url, fileMD5, suffix);
    }

    /**
     * 停止某下载任务
     *
     * @param url
     */
    public void stopTask(String url) {
        if (taskExists(url)) {
            // cancel only flips the status. The task's read loop sees it, reports DOWNLOAD_CANCEL,
            // and the entry is removed when that message is handled.
            mDownloadTasks.get(url).cancel();
        }
    }

    /**
     * 任务是否已存在于Map中
     *
     * @param url
     */
    public boolean taskExists(String url) {
        return mDownloadTasks.containsKey(url);
    }

    /**
     * 注销下载监听
     *
     * @param listener
     */
    public void unRegisterDownloadListener(DownloadListener listener) {
        mListeners.remove(listener);
    }

}
