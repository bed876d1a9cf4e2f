/*
 * Bridges the UC game SDK's account functions to the RalsaTec layer through one lazily created
 * instance. Requests go out through login, logout and submitRoleInfo to UCGameSdk.defaultSdk().
 * Outcomes come back through the public loginSuccess, loginFailed, loginCancel, switchAccount and
 * logout methods. Each of these forwards the outcome to whichever listener RalsaTec holds at that
 * moment and does nothing when none is set. The static failure flag and time are cleared when a
 * login starts and set when one fails. A switched account is verified through RalsaTec.huLogin,
 * and the result is both reported to UC and turned into a logout or switch-account event.
 */
package com.ralsatec.channel.uc;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IUserBase;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.ILoginListener;

public class User implements IUserBase {

    public String TAG = Sdk.TAG_PRE + "user";
    /**
     * Double-checked lazy creation; volatile so a thread that sees a non-null instance also sees
     * it fully constructed.
     */
    private volatile static User instance;
    /**
     * Static and public, so every reader in the process shares it; login and loginSuccess clear it
     * and loginFailed sets it.
     */
    public static Boolean sIsLoginFailed = false;//是否是登录失败
    /**
     * Only login resets this to 0, so after a failure followed by loginSuccess it still holds the
     * failure time while the flag is false.
     */
    public static long sLoginFailedTime = 0;//登录失败的时间
    /**
     * Holds the account from the latest loginSuccess; switchAccountSuccess builds its own UserInfo
     * and leaves this one unchanged.
     */
    private UserInfo userInfo = null;

    public static User getInstance() {
        if (instance == null) {
            synchronized (User.class) {
                if (instance == null) {
                    instance = new User();
                }
            }
        }
        return instance;
    }

    private User() {
    }

    @Override
    public void login(final Activity activity) {
        Log.d(TAG, "login");
        try {
            // Failure state is cleared before each attempt because this call returns no result;
            // the outcome is recorded later by the public callback methods.
            sIsLoginFailed = false;
            sLoginFailedTime = 0;
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            Log.d(TAG, "login AliLackActivityException");
            ErrorUtils.printExceptionInfo(e);
        } catch (AliNotInitException e) {
            Log.d(TAG, "login AliNotInitException");
            ErrorUtils.printExceptionInfo(e);
            Log.d(TAG, "do login AliNotInitException channel init");
            // Only channel init is started here; the login itself is not retried, so login has to
            // be called again once init has finished.
            Sdk.getInstance().doChannelInit(activity);
        }
    }

    @Override
    public String getChannelLoginParams() {
        // No extra channel parameters are supplied for login, so callers always get null.
        return null;
    }

    @Override
    public void logout(final Activity activity) {
        Log.d(TAG, "logout");
        try {
            // 调用注销账号接口
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (Exception e) {
            // Failures from the UC logout call are only logged; logoutFailed is not called on this
            // path, so the logout listener hears nothing.
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void submitRoleInfo(final Activity activity, final RoleInfo roleInfo, int infoType) {
        Log.d(TAG, "submitRoleInfo");
        try {
            // The role is stored first, and the values sent below are read back from RoleInfoUtil
            // rather than taken from roleInfo directly.
            RoleInfoUtil.setRoleInfo(roleInfo);
            //13位的创建时间截取为10位
            String createTime = roleInfo.getRoleCreateTime();
            // Only a value of exactly 13 characters is cut, keeping the first 10, e.g.
            // "1234567890123" becomes "1234567890"; any other length passes through unchanged.
            if (!TextUtils.isEmpty(createTime) && createTime.length() == 13) {
                createTime = createTime.substring(0, 10);
            }

            // Both stay 0 when parsing fails, including a null or empty time, so the role data is
            // still submitted with a zero level or time.
            long roleLevel = 0;
            long roleCTime = 0;

            try {
                roleLevel = Long.parseLong(RoleInfoUtil.getRoleLevel());
            } catch (NumberFormatException e) {
                // The log shows the raw roleInfo value, while the parse used the value read back
                // from RoleInfoUtil.
                Log.e(TAG, "submitRoleInfo, roleLevel can't convert to long type:" + roleInfo.getRoleLevel());
            }
            try {
                roleCTime = Long.parseLong(createTime);
            } catch (NumberFormatException e) {
                Log.e(TAG, "submitRoleInfo, createTime can't convert to long type:" + roleInfo.getRoleCreateTime());
            }

            SDKParams param = new SDKParams();

            param.put("roleId", RoleInfoUtil.getRoleId());//角色id
            param.put("roleName", RoleInfoUtil.getRoleName());//角色名
            param.put("roleLevel", roleLevel);//角色等级
            param.put("roleCTime", roleCTime);//角色创建时间

            param.put("zoneId", RoleInfoUtil.getServerId());
            param.put("zoneName", RoleInfoUtil.getServerName());

            UCGameSdk.defaultSdk().submitRoleData(activity, param);
        } catch (Exception e) {
            // Any other exception, including a null roleInfo at the creation-time read, is logged
            // and nothing is submitted.
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void loginSuccess(Activity activity, String uid, String userName, String token) {
        Log.d(TAG, "loginSuccess");
        // Only the flag is cleared here; sLoginFailedTime keeps the time of the last failure.
        sIsLoginFailed = false;
        // The new UserInfo replaces the stored one even when no login listener is registered; in
        // that case it is kept, but nothing is verified or reported.
        userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setUsername(userName);
        userInfo.setToken(token);
        if (RalsaTec.getInstance().getLoginListener() != null) {
            RalsaTec.huLogin(activity, userInfo, RalsaTec.getInstance().getLoginListener());
        }
    }

    public void loginFailed(String msg) {
        Log.e(TAG, "loginFailed msg:" + msg);
        sIsLoginFailed = true;
        sLoginFailedTime = System.currentTimeMillis();
        if (RalsaTec.getInstance().getLoginListener() != null) {
            RalsaTec.getInstance().getLoginListener().onFailed(msg);
        }
    }

    public void loginCancel() {
        Log.d(TAG, "loginCancel");
        // Cancelling leaves the failure flag and time as they were.
        if (RalsaTec.getInstance().getLoginListener() != null) {
            RalsaTec.getInstance().getLoginListener().onCancel();
        }
    }

    public void switchAccountSuccess(Activity activity, String uid, String userName, String token) {
        Log.d(TAG, "switchAccountSuccess");
        // The new account's token is verified like a login's, and UC is told the outcome through
        // LoginListenerWrapper. A verified switch is reported to the game as a logout; a refused
        // one goes to the switch-account listener.
        UserInfo switched = new UserInfo();
        switched.setUid(uid);
        switched.setUsername(userName);
        switched.setToken(token);
        // The wrapper runs these inner callbacks first and reports to UC afterwards, so the game
        // is notified before UC receives the result.
        RalsaTec.huLogin(activity, switched, new LoginListenerWrapper(new ILoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                logoutSuccess();
            }

            @Override
            public void onFailed(String msg) {
                switchAccountFailed(msg);
            }

            @Override
            public void onCancel() {
                switchAccountCancel();
            }
        }, activity));
    }

    public void switchAccountFailed(String msg) {
        Log.e(TAG, "switchAccountFailed msg:" + msg);
        if (RalsaTec.getInstance().getSwitchAccountListener() != null) {
            RalsaTec.getInstance().getSwitchAccountListener().onFailed(msg);
        }
    }

    public void switchAccountCancel() {
        Log.d(TAG, "switchAccountCancel");
        if (RalsaTec.getInstance().getSwitchAccountListener() != null) {
            RalsaTec.getInstance().getSwitchAccountListener().onCancel();
        }
    }

    /**
     * Reached both from a real logout and from a verified account switch.
     */
    public void logoutSuccess() {
        Log.d(TAG, "logoutSuccess");
        if (RalsaTec.getInstance().getLogoutListener() != null) {
            RalsaTec.getInstance().getLogoutListener().onSuccess();
        }
    }

    public void logoutFailed(String msg) {
        Log.e(TAG, "logoutFailed msg:" + msg);
        if (RalsaTec.getInstance().getLogoutListener() != null) {
            RalsaTec.getInstance().getLogoutListener().onFailed(msg);
        }
    }

    /**
     * Wraps a login listener so that each outcome also goes to UC through
     * Sdk.reportSwitchAccountToUc, after the wrapped listener has run; a null notifier or activity
     * only skips its own part.
     */
    class LoginListenerWrapper implements ILoginListener {
        private final ILoginListener notifier;
        private final Activity activity;

        public LoginListenerWrapper(ILoginListener notifier, Activity activity) {
            this.notifier = notifier;
            this.activity = activity;
        }

        @Override
        public void onSuccess(final UserInfo userInfo) {
            Log.d(TAG, "=>Notifier...onSuccess");
            if (notifier != null) {
                notifier.onSuccess(userInfo);
            }
            if (activity != null) {
                // On success UC gets true and the uid of the UserInfo passed to this callback.
                Sdk.getInstance().reportSwitchAccountToUc(activity, true, userInfo.getUid());
            }
        }

        @Override
        public void onFailed(String message) {
            Log.d(TAG, "=>Notifier...onFailed");
            if (notifier != null) {
                notifier.onFailed(message);
            }
            if (activity != null) {
                // Failure and cancel are reported to UC the same way, as false with an empty uid.
                Sdk.getInstance().reportSwitchAccountToUc(activity, false, "");
            }
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "Notifier...onCancel");
            if (notifier != null) {
                notifier.onCancel();
            }
            if (activity != null) {
                Sdk.getInstance().reportSwitchAccountToUc(activity, false, "");
            }
        }
    }
}
