/*
 * Callback that signals when the advertising ID (GAID) lookup has finished.
 */
package com.mirevia.data.callback;

public interface BDCConfigCallBack {

    /**
     * 获取Google Play开发者服务广告ID(GAID)完成回调
     */
    void gaidComplete();
}
