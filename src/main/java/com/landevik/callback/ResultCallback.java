package com.landevik.callback;

/**
 * 初始化回馈。
 */
public interface ResultCallback {
    /**
     * 初始化完毕后回馈初始化结果。
     * @param result 初始化结果对象。
     */
    void onResult(Object result);
}
