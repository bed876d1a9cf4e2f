/*
 * Callback reporting, with a single flag, whether initialization succeeded.
 */
package com.mirevia.data.callback;

public interface InitComplete {

    /**
     * 初始化完成
     */
    void initComplete(boolean is_success);
}
