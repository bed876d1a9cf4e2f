/*
 * A channel's payment: paying an order for a role, and its pay parameters as a string.
 */
package com.ralsatec.base;

import android.app.Activity;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;

public interface IPayBase {
    void pay(Activity act, OrderInfo orderInfo, RoleInfo roleInfo);

    String getChannelPayParams();
}
