package com.misaza.sdk.floating;

/**
 * 渠道信息回调
 */
public interface IChannelInfoListener {

    /**
     * 获取成功
     *
     * @param state           状态
     * @param channelId       渠道id
     * @param channelImgId    渠道头像id
     * @param channelNickName 渠道昵称
     */
    void onSuccess(boolean state, String channelId, String channelImgId, String channelNickName);
}
