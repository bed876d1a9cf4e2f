package com.misaza.sdk.floating;

/**
 * 切换子账号回调
 */
public interface ISwitchSubAccountListener {
    /**
     * 是否执行了切换子账号
     *
     * @param state 是否切换
     */
    void onSuccess(boolean state);
}
