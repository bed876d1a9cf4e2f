package com.misaza.sdk.floating.listener;

import com.misaza.sdk.floating.model.Session;

import java.util.List;

public interface ItemsWithTokenListener {
    void onItemsLoaded(List<Session> items, String pkgName, String url);

    void onFail(int code, String msg);
}
