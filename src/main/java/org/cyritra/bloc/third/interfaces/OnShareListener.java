/*
 * Each of the three outcomes carries the share type; only failure also carries a message.
 */
package org.cyritra.bloc.third.interfaces;

/** The result of a share to a platform. */
public interface OnShareListener {
    void onShareSucceed(int shareType);

    void onShareFailed(int shareType, String msg);

    void onShareCancel(int shareType);
}
