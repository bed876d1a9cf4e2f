package com.misaza.sdk.floating.listener;

import com.misaza.sdk.floating.model.RoleInfo2;

import java.util.List;

public interface GoodsListListener {
    void onGoodsLoaded(List<RoleInfo2> goods);

    void onFail(int code, String msg);
}
