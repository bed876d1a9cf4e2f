/*
 * Callback pair for loading an account: an AccountInfo, or a code with a message.
 */
package com.misaza.sdk.floating.listener;

import com.misaza.sdk.floating.model.AccountInfo;

public interface AccountInfoListener {
    void onAccountLoaded(AccountInfo info);

    void onFail(int code, String msg);
}
