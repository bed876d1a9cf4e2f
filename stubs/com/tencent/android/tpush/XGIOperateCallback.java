/*
 * Stand-in for the TPNS push SDK (com.tencent.android.tpush), not the SDK: the answer to a push
 * operation.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
