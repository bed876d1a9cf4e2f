package com.misaza.sdk.floating.listener;

import com.misaza.sdk.floating.model.ItemState;

import java.util.List;

public interface ExchangeListListener {
    void onPairLoaded(ItemState top, List<ItemState> items);

    void onFail(int code, String msg);
}
