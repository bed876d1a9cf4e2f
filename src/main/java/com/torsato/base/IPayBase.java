/*
 * Declares a channel's payment: starting a pay for an order and a role, and giving its pay
 * parameters as a string.
 */
package com.torsato.base;

import android.app.Activity;

import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;

public interface IPayBase {
    void pay(Activity act, OrderInfo orderInfo, RoleInfo roleInfo);

    String getChannelPayParams();
}
