/*
 * Callback pair: the sub-account list delivered together with a package name and a url, or a
 * failure code with a message.
 */
package com.misaza.sdk.floating.listener;

import com.misaza.sdk.floating.model.SubAccount;

import java.util.List;

public interface SubAccountListListener {
    void onSubAccountsLoaded(List<SubAccount> subAccounts, String pkgName, String url);

    void onFail(int code, String msg);
}
