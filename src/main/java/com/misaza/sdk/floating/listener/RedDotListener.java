/*
 * Callback pair: the news item's state on its own plus a list of red-dot states, or a failure.
 */
package com.misaza.sdk.floating.listener;

import com.misaza.sdk.floating.model.ItemState;

import java.util.List;

public interface RedDotListener {
    void onRedDotsLoaded(ItemState news, List<ItemState> redDots);

    void onFail(int code, String msg);
}
