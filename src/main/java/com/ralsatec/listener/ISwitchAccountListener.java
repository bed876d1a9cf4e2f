/*
 * Account-switch result: the new UserInfo, a failure message, or cancellation.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.UserInfo;

public interface ISwitchAccountListener {
    void onSuccess(UserInfo userInfo);

    void onFailed(String msg);

    void onCancel();
}
