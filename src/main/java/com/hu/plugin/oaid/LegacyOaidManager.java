/*
 * Fetches the OAID through MdidSdkHelper.InitSdk and passes the result to every caller waiting on
 * it. requestOaid answers first from a persisted terminal-failure flag, then from the in-memory
 * cache. Otherwise it queues the listener under lock, and only the caller that finds no fetch
 * running submits InitSdk to a single-thread executor. The SDK callback persists a valid OAID or
 * marks an unsupported device as terminally failed. notifyAndCleanup then updates the cache,
 * drains the queue and clears isFetching, so a later request can start a new fetch.
 */
package com.hu.plugin.oaid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.ralsatec.listener.IResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 旧版 MSA SDK (MdidSdkHelper) 的核心管理类。
 * - 使用单例模式确保全局唯一实例。
 * - 内部维护线程池，将耗时操作（如InitSdk）置于后台执行。
 * - 具备内存和持久化缓存，避免重复请求。
 * - 能够处理并发请求，确保InitSdk调用是串行化的。
 */
public class LegacyOaidManager {

    private static final String TAG = "plugin.oaid25.L";

    // 用于标记“非法设备”或“不支持设备”的持久化存储Key
    private static final String KEY_TERMINALLY_FAILED = "legacy_terminall_failed";

    // --- 单例模式 (双重检查锁定) ---
    private static volatile LegacyOaidManager instance = null;
    // 用于执行耗时任务（SDK初始化）的后台线程池
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Guards pendingListeners, isFetching and cache writes together, so queuing a listener and
     * finishing a fetch cannot interleave.
     */
    private final Object lock = new Object();
    /**
     * Only ever assigned a value that passed isValidOaid.
     */
    private volatile String oaidCache = null;
    /**
     * True from the first queued request until notifyAndCleanup runs.
     */
    private volatile boolean isFetching = false;
    private final List<IResultListener> pendingListeners = new ArrayList<>();

    private LegacyOaidManager() {}

    /**
     * Double-checked locking; instance is volatile, so the unsynchronized first check sees a fully
     * constructed object.
     */
    static LegacyOaidManager getInstance() {
        if (instance == null) {
            synchronized (LegacyOaidManager.class) {
                if (instance == null) {
                    instance = new LegacyOaidManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求 OAID 的公共入口。
     * @param context 上下文，后台获取时会转换为ApplicationContext。
     * @param listener 结果回调。
     */
    void requestOaid(Context context, IResultListener listener) {
        // 1. 快速检查：是否之前已确定此设备上获取OAID在终端层面失败？
        Object isTerminallyFailed = SpUtils.getSpData(context, KEY_TERMINALLY_FAILED, false);
        // getSpData returns null on error, which the instanceof test treats as not failed. Once
        // true is stored, every later request returns "" at once; nothing in this class resets the
        // flag.
        if (isTerminallyFailed instanceof Boolean && (Boolean) isTerminallyFailed) {
            Log.d(TAG, "OAID fetch was terminally failed previously. Returning empty.");
            deliverResult(listener, "");
            return;
        }

        // 2. 检查内存缓存
        if (isValidOaid(oaidCache)) {
            Log.d(TAG, "OAID hit memory cache: " + oaidCache);
            deliverResult(listener, oaidCache);
            return;
        }

        Log.d(PluginManager.TAG, "getOaid 04");

        // 3. 加入等待队列并触发后台获取
        synchronized (lock) {
            // A null listener still reaches the fetch below; its result is simply not delivered to
            // anyone.
            if (listener != null) {
                pendingListeners.add(listener);
            }

            // Later callers stop here. For example, three concurrent requests lead to one InitSdk
            // call and three listeners notified.
            if (isFetching) {
                Log.d(TAG, "OAID is already being fetched. Adding listener to queue.");
                return; // 已在获取中，等待即可
            }

            // 标记为开始获取
            isFetching = true;
            Log.d(TAG, "OAID starts fetching...");
        }


        // The application context is what the background task and SDK callback keep after this
        // call returns.
        startFetchInBackground(context.getApplicationContext());
    }

    private void startFetchInBackground(final Context appContext) {
        // The single-thread executor runs fetches one after another, never in parallel.
        backgroundExecutor.execute(() -> {
            try {
                Log.d(TAG, "Starting OAID fetch process in background...");
                MdidSdkHelper.InitSdk(appContext, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupported, IdSupplier idSupplier) {
                        // Stays "" when the device is supported but the OAID fails validation. In
                        // that case nothing is persisted and no terminal flag is set, so a later
                        // request tries again.
                        String resultOaid = "";
                        if (idSupplier != null && idSupplier.isSupported()) {
                            // 成功获取到OAID
                            String oaid = idSupplier.getOAID();
                            Log.d(TAG, "OAID fetch success: " + oaid);

                            if (isValidOaid(oaid)) {
                                // 只有合法的OAID才进行持久化并返回
                                SpUtils.saveSpData(appContext, Utils.SHARED_PREFERENCES_KEY_OAID, oaid);
                                resultOaid = oaid;
                            }

                        } else {
                            // 设备不支持，记录为终端失败
                            Log.w(TAG, "OAID fetch failed: IdSupplier not supported. Marking as terminal failure.");
                            // After this, the first check in requestOaid returns "" for every
                            // future request.
                            setTerminallyFailed(appContext);
                        }

                        // 无论成功失败，都通知所有等待的监听器，并清理状态
                        notifyAndCleanup(resultOaid);
                    }
                });
            } catch (Throwable e) {

                // If this path skipped notifyAndCleanup, isFetching would stay true and every
                // later request would queue without ever being answered.
                Log.e(TAG, "Exception during OAID fetch process", e);
                // 发生异常，返回空并清理状态
                notifyAndCleanup("");
            }
        });
    }

    // 标记此设备为终端获取失败
    private void setTerminallyFailed(Context context) {
        SpUtils.saveSpData(context, KEY_TERMINALLY_FAILED, true);
    }

    private void notifyAndCleanup(final String result) {
        List<IResultListener> listenersToNotify;
        synchronized (lock) {
            // An empty or invalid result leaves the previous cache value unchanged.
            if (isValidOaid(result)) {
                oaidCache = result; // 更新内存缓存
            }
            // 复制一个列表副本，然后清空原列表，减少锁的持有时间
            listenersToNotify = new ArrayList<>(pendingListeners);
            pendingListeners.clear();
            // Resetting here is what lets the next requestOaid start a new fetch.
            isFetching = false; // 标记获取流程结束
        }

        Log.d(TAG, "Notifying " + listenersToNotify.size() + " listeners with result: " + result);
        // Listeners run after the lock is released, so a slow listener does not block other
        // threads from queuing.
        for (IResultListener listener : listenersToNotify) {
            deliverResult(listener, result);
        }
    }

    private void deliverResult(final IResultListener listener, final String result) {
        if (listener != null) {
            listener.onRet(result);
        }
    }

    // 一个简单的OAID有效性校验工具
    public boolean isValidOaid(String oaid) {
        // Rejects null or empty values, the literal "error", "null" in any case, and any value
        // beginning with eight '0' characters.
        return !TextUtils.isEmpty(oaid) && !oaid.equals("00000000-0000-0000-0000-000000000000")
            && !oaid.equals("00000000000000000000000000000000")
            && !oaid.equals("error")
            && !oaid.equalsIgnoreCase("null")
            && !oaid.startsWith("00000000");
    }
}
