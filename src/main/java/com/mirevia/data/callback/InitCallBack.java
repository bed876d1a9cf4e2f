package com.mirevia.data.callback;

/**
 * 描述:初始化回调接口
 */

public interface InitCallBack {

    /**
     * 初始化失败
     */
    void bdcFail(String reason);

    /**
     * 初始化成功
     */
    void bdcSuccess();
}
