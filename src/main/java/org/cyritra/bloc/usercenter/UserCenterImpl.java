/*
 * A static pass-through that hands the given ISDKCallBack to SdkManager's shared instance and
 * keeps no reference itself.
 */
package org.cyritra.bloc.usercenter;

import com.torsato.utils.SdkManager;

import org.cyritra.bloc.ISDKCallBack;

/** UserCenter's side of the assistant: its event callback is the one SdkManager holds. */
public class UserCenterImpl {
    public static void setSDKEventCallback(ISDKCallBack call) {
        SdkManager.getInstance().setSdkEventCallback(call);
    }
}
