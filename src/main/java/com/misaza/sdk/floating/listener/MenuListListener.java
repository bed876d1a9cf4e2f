/*
 * Callback pair: the loaded MenuItem list, or a failure code with a message.
 */
package com.misaza.sdk.floating.listener;

import com.misaza.sdk.floating.menu.MenuItem;

import java.util.List;

public interface MenuListListener {
    void onMenuLoaded(List<MenuItem> items);

    void onFail(int code, String msg);
}
