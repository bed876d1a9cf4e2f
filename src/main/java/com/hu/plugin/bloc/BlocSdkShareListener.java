/*
 * Adapts the bloc SDK's share callbacks to an IShareListener supplied at construction, passing
 * success, failure and cancel events on with their share type and message unchanged.
 */
package com.hu.plugin.bloc;

import com.ralsatec.listener.IShareListener;

import org.cyritra.bloc.third.interfaces.OnShareListener;

/**
 * 分享回调
 */
final class BlocSdkShareListener implements OnShareListener {

    /**
     * May be null; every callback checks it and drops the event when no listener was supplied.
     */
    private final IShareListener shareListener;

    BlocSdkShareListener(IShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * 分享成功
     */
    @Override
    public void onShareSucceed(int shareType) {
        if (shareListener != null) {
            shareListener.onShareSucceed(shareType);
        }
    }

    /**
     * 分享失败
     */
    @Override
    public void onShareFailed(int shareType, String msg) {
        if (shareListener != null) {
            shareListener.onShareFailed(shareType, msg);
        }
    }

    /**
     * 取消分享
     */
    @Override
    public void onShareCancel(int shareType) {
        if (shareListener != null) {
            shareListener.onShareCancel(shareType);
        }
    }
}
