/*
 * Callback handed a RoleInfo through its single confirm method.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.RoleInfo;

public interface IAuthConfirmListener {
    void confirm(RoleInfo roleInfo);
}
