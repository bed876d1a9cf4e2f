/*
 * Lets order data from the framework be used wherever torsato's order type is asked for, by
 * reusing it or copying it.
 */
package com.torsato.bean;

public class OrderInfo extends com.ralsatec.bean.OrderInfo {

    /** The order as a torsato OrderInfo: the same object when it is one, else a copy. */
    public static OrderInfo of(com.ralsatec.bean.OrderInfo from) {
        // Null passes through as null, and a torsato instance comes back as is, so changes made to
        // the result also reach the caller's object.
        if (from == null || from instanceof OrderInfo) {
            return (OrderInfo) from;
        }
        // Any other framework order becomes a new torsato object filled from its getters, so
        // setting fields on the result later leaves the source unchanged.
        OrderInfo info = new OrderInfo();
        info.setCpOrderId(from.getCpOrderId());
        info.setSdkOrderId(from.getSdkOrderId());
        info.setGoodsId(from.getGoodsId());
        info.setGoodsName(from.getGoodsName());
        info.setAmount(from.getAmount());
        info.setCallbackUrl(from.getCallbackUrl());
        info.setServerMessage(from.getServerMessage());
        info.setExtraParams(from.getExtraParams());
        return info;
    }
}
