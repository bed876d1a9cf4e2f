/*
 * Callback pair that GiftActivity uses both for the gift list and for the user's gift records.
 */
package com.misaza.sdk.floating.listener;

import com.misaza.sdk.floating.model.GiftCode;

import java.util.List;

public interface GiftListListener {
    void onGiftsLoaded(List<GiftCode> gifts);

    void onFail(int code, String msg);
}
