package com.misaza.sdk.floating;

import android.app.Activity;

import com.misaza.sdk.floating.http.FloatingApi;
import com.misaza.sdk.floating.listener.ICommonListener;

/**
 * Static wrappers: each forwards to a single FloatingApi call. Results reach the caller only
 * through the given callback.
 */
public class PassCardManager {

    /**
     * 获取绑定信息
     *
     * @param activity 上下文
     * @param callback 回调
     */
    public static void getPassCardInfo(Activity activity, ICommonListener callback) {
        FloatingApi.getInstance().getPassCardInfoJson(activity, callback);
    }

    /**
     * 获取短信验证码
     *
     * @param activity 上下文
     * @param phone    手机号
     * @param callback 回调
     */
    public static void getPhoneCode(Activity activity, String phone, ICommonListener callback) {
        // The phone number is passed as given, with no checks here.
        FloatingApi.getInstance().getPhoneCodeJson(activity, phone, callback);
    }

    /**
     * 获取短信验证码
     *
     * @param activity 上下文
     * @param callback 回调
     */
    public static void getPhoneCodeJustVerify(Activity activity, ICommonListener callback) {
        // Unlike getPhoneCode, this passes no phone number to FloatingApi.
        FloatingApi.getInstance().getPhoneCodeJustVerifyJson(activity, callback);
    }

    /**
     * 获取短信验证码
     *
     * @param activity 上下文
     * @param callback 回调
     */
    public static void getPhoneCodeWhenPhoneChangeBind(Activity activity, ICommonListener callback) {
        // This also passes no phone number.
        FloatingApi.getInstance().getPhoneCodeWhenPhoneChangeBindJson(activity, callback);
    }

    /**
     * 获取子账号列表
     *
     * @param activity 上下文
     * @param callback 回调
     */
    public static void getSubList(Activity activity, ICommonListener callback) {
        FloatingApi.getInstance().getSubListJson(activity, callback);
    }

    /**
     * 校验短信验证码
     *
     * @param activity 上下文
     * @param phone    手机号
     * @param code     短信验证码
     * @param callback 回调
     */
    public static void verifyPhoneCode(Activity activity, String phone, String code, ICommonListener callback) {
        // The phone and code are passed through unchecked, so null or empty values reach
        // FloatingApi as they are.
        FloatingApi.getInstance().verifyPhoneCodeJson(activity, phone, code, callback);
    }

    /**
     * 校验短信验证码
     *
     * @param activity 上下文
     * @param code     短信验证码
     * @param callback 回调
     */
    public static void verifyPhoneCodeJustVerify(Activity activity, String code, ICommonListener callback) {
        // Takes only the code, with no phone number.
        FloatingApi.getInstance().verifyPhoneCodeJustVerifyJson(activity, code, callback);
    }

    /**
     * 校验短信验证码
     *
     * @param activity 上下文
     * @param code     短信验证码
     * @param callback 回调
     */
    public static void verifyPhoneCodeWhenPhoneChangeBind(Activity activity, String code, ICommonListener callback) {
        FloatingApi.getInstance().verifyPhoneCodeWhenPhoneChangeBindJson(activity, code, callback);
    }
}
