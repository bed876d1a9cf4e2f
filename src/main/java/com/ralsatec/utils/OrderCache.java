/*
 * Keeps a process-wide list of OrderInfo objects that callers append to and clear. Null orders are
 * skipped, and any exception from either operation is silently dropped.
 */
package com.ralsatec.utils;

import com.ralsatec.bean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderCache {
    public static List<OrderInfo> orders;
    static {
        orders = new ArrayList<OrderInfo>();
    }
    public static void addOrder(OrderInfo orderInfo) {
        try {
            if (null != orders && null != orderInfo) {
                OrderCache.orders.add(orderInfo);
            }
        } catch (Exception e) {
        }
    }
    public static void clearOrders() {
        try {
            if (null != orders) {
                OrderCache.orders.clear();
            }
        } catch (Exception e) {
        }
    }
}
