/*
 * Wraps the ApiClient requests behind the floating menu in asynchronous calls that report back
 * through listener callbacks. Each public method puts its request in a Runnable and hands it to
 * TaskExecutor. Inside the task it checks the HttpResponse and reads "code" and "msg" from the
 * JSON body. On success it builds models such as AccountInfo, SubAccount, GameRecord, MenuItem,
 * ItemState or GiftCode and posts the listener call with activity.runOnUiThread. The typed methods
 * handle ResultCodes.RESULT_INVALID_TOKEN with a toast and
 * switchSubAccountListener.onSuccess(false) instead of a listener call; the methods ending in Json
 * return the raw body and pass every nonzero code to onFail. Shared state lives in SdkConstants:
 * floatingInfo is written by verifyPhoneCode and getSubAccountInfo, and loggedIn by getMenuList.
 */
package com.misaza.sdk.floating.http;

import android.app.Activity;

import com.misaza.sdk.floating.ISwitchSubAccountListener;
import com.misaza.sdk.floating.core.AppUtils;
import com.misaza.sdk.floating.core.ExceptionLogger;
import com.misaza.sdk.floating.core.Logger;
import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.core.SdkConstants;
import com.misaza.sdk.floating.core.SdkConstants.ResultCodes;
import com.ralsatec.utils.TaskExecutor;
import com.misaza.sdk.floating.listener.AccountInfoListener;
import com.misaza.sdk.floating.listener.CodeListener;
import com.misaza.sdk.floating.listener.RedDotListener;
import com.misaza.sdk.floating.listener.GiftListListener;
import com.misaza.sdk.floating.listener.GameRecordListListener;
import com.misaza.sdk.floating.listener.ICommonListener;
import com.misaza.sdk.floating.listener.SubAccountListListener;
import com.misaza.sdk.floating.listener.MenuListListener;
import com.misaza.sdk.floating.listener.SwitchChannelListener;
import com.misaza.sdk.floating.menu.MenuItem;
import com.misaza.sdk.floating.model.AccountInfo;
import com.misaza.sdk.floating.model.GiftCode;
import com.misaza.sdk.floating.model.ItemState;
import com.misaza.sdk.floating.model.GameRecord;
import com.misaza.sdk.floating.model.SubAccount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatingApi {
    /**
     * Every Logger.log call in the class uses this tag. The short label at the start of each
     * message, such as "csa ret:", shows which request a log line belongs to.
     */
    private static final String TAG = "sdk.f.ha";

    /**
     * This code is reported when there is no server code to pass on: a null or unsuccessful
     * HttpResponse, or an exception, in which case the message is e.toString().
     */
    private static final int ERROR_CODE = 10100;

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * object. A thread that reads a non-null value outside the lock also sees the constructed
     * fields, including requester.
     */
    private static volatile FloatingApi instance = null;

    /**
     * The first null test skips the lock once the instance exists. The second test, inside the
     * lock, stops two threads that both saw null from each building an instance. All callers get
     * the same FloatingApi, and so the same ApiClient.
     */
    public static FloatingApi getInstance() {
        if (instance == null) {
            synchronized (FloatingApi.class) {
                if (instance == null) {
                    instance = new FloatingApi();
                }
            }
        }
        // After the first successful call this returns the same object without taking the lock.
        return instance;
    }

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private FloatingApi() {
    }

    /**
     * Built once together with the singleton. Every request in the class goes through this one
     * client, and no lock is taken around those calls.
     */
    private ApiClient requester = new ApiClient();


    /**
     * Asks the server to create a sub-account called name. On code 0 it reports only
     * onCodeResult(0) and reads nothing else from the body, so a caller needing the new list must
     * ask for it separately.
     */
    public void createSubAccount(Activity activity, String name, CodeListener listener) {
        Logger.log(TAG, "csa");

        // The request, the parsing and the choice of branch all run inside this task. Only the
        // toast and listener calls are posted back with runOnUiThread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A null result and a response whose isSuccess() is false are treated the
                    // same: both fall through to the "response is fail" branch further down.
                    HttpResponse response = requester.createSubAccount(activity, name);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.toJson();
                        Logger.log(TAG, "csa ret:" + json);
                        // optInt returns 0 when "code" is missing or not a number. A body without
                        // "code" is therefore taken as success here.
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        if (code == 0) {
                            // code is a final local, so the posted runnable can capture it safely
                            // even though it runs later on the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onCodeResult(0);
                                }
                            });
                        } else if (code == ResultCodes.RESULT_INVALID_TOKEN) {
                            // For an invalid token the listener receives no callback. The user
                            // sees the invalid-token toast, and switchSubAccountListener, if one
                            // is registered, is told onSuccess(false).
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                    // The listener is copied into a local once, on the UI thread,
                                    // so a change to SdkConstants.switchSubAccountListener between
                                    // the null test and the call cannot reach the call.
                                    ISwitchSubAccountListener switchSubAccountListener = SdkConstants.switchSubAccountListener;
                                    if (switchSubAccountListener != null) {
                                        switchSubAccountListener.onSuccess(false);
                                    }
                                }
                            });
                        } else {
                            // Any other nonzero code reaches the caller with the server's own code
                            // and message, unchanged.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail(code, msg);
                                }
                            });
                        }
                    } else {
                        // Covers a missing response and a failed one. Neither has a body to read,
                        // so ERROR_CODE stands in as the code.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(ERROR_CODE, "response is fail");
                            }
                        });
                    }
                } catch (Exception e) {
                    // Catches failures from the request itself and from toJson or JSON parsing.
                    // The exception is logged first, then its toString() becomes the onFail
                    // message.
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(ERROR_CODE, e.toString());
                        }
                    });
                }
            }
        };
        // The task goes to the shared TaskExecutor. The outcome reaches the caller only through
        // listener, never as a return value.
        TaskExecutor.getInstance().execute(runnable);
    }


    /**
     * Sends a getIdCardStatus request only to notice an expired token. Success, other server
     * codes, bad responses and exceptions produce no callback, because the method takes no
     * listener.
     */
    public void checkSwitchSubAccount(Activity activity) {
        Logger.log(TAG, "gpcisi");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The response is used only for its "code". msg is read at the next steps but
                    // never reported anywhere.
                    HttpResponse response = requester.getIdCardStatus(activity);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.toJson();
                        Logger.log(TAG, "gpcisi ret:" + json);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        // Any nonzero code posts a runnable, but inside it only
                        // RESULT_INVALID_TOKEN does anything; for other codes the posted runnable
                        // has no effect.
                        if (code != 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (code == ResultCodes.RESULT_INVALID_TOKEN) {
                                        AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                        ISwitchSubAccountListener switchSubAccountListener = SdkConstants.switchSubAccountListener;
                                        if (switchSubAccountListener != null) {
                                            switchSubAccountListener.onSuccess(false);
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Errors are only logged, since there is no caller to report them to.
                    ExceptionLogger.logException(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Sends the same getAccountInfo request as getSubAccountInfo but returns the raw JSON body
     * instead of an AccountInfo. SdkConstants.floatingInfo is left untouched.
     */
    public void getPassCardInfoJson(Activity activity, ICommonListener listener) {
        Logger.log(TAG, "gpcijs");
        // The lambda moves all of the work into handleGetPassCardInfoJson, which then runs inside
        // the executor task.
        Runnable runnable = () -> handleGetPassCardInfoJson(activity, listener);
        TaskExecutor.getInstance().execute(runnable);
    }

    private void handleGetPassCardInfoJson(Activity activity, ICommonListener listener) {
        // Any exception thrown in this block ends in replyErrorPassCardInfoJson, which reports 10100 with
        // the exception text.
        try {
            // Same request as getSubAccountInfo; only the handling of the result differs.
            HttpResponse response = requester.getAccountInfo(activity);
            // runnable has no initial value. Every branch must assign it before the single
            // runOnUiThread call below, which the compiler enforces.
            Runnable runnable;
            if (response != null && response.isSuccess()) {
                JSONObject json = response.toJson();
                Logger.log(TAG, "gpcijs ret:" + json);
                int code = json.optInt("code");
                String msg = json.optString("msg");
                // An invalid-token code is not singled out here. It goes to
                // replyCodeFailPassCardInfoJson like any other nonzero code, so no toast is shown
                // and switchSubAccountListener is not called.
                if (code == 0) {
                    runnable = () -> replySuccessPassCardInfoJson(listener, json);
                } else {
                    runnable = () -> replyCodeFailPassCardInfoJson(listener, code, msg);
                }
            } else {
                runnable = () -> replyFailPassCardInfoJson(listener);
            }
            // Choosing first and posting once keeps one posting site for the three response
            // branches. Whichever branch was taken, the listener runs on the UI thread.
            activity.runOnUiThread(runnable);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> replyErrorPassCardInfoJson(listener, e));
        }
    }

    /**
     * Hands over the whole body, including "code" and "msg", not only "data". Callers parse the
     * string themselves.
     */
    private static void replySuccessPassCardInfoJson(ICommonListener listener, JSONObject json) {
        listener.onSuccess(json.toString());
    }

    /**
     * Called only from the catch. e.toString() gives the exception class name, followed by ": "
     * and the message when there is one.
     */
    private static void replyErrorPassCardInfoJson(ICommonListener listener, Exception e) {
        listener.onFail(ERROR_CODE, e.toString());
    }

    /**
     * The server's code and msg pass through unchanged. msg is "" when the body has no "msg",
     * because optString without a fallback returns an empty string.
     */
    private static void replyCodeFailPassCardInfoJson(ICommonListener listener, int code, String msg) {
        listener.onFail(code, msg);
    }

    /**
     * Used when there is no body to take a code from, that is, for a null or unsuccessful
     * HttpResponse.
     */
    private static void replyFailPassCardInfoJson(ICommonListener listener) {
        listener.onFail(ERROR_CODE, "response is fail");
    }

    /**
     * Asks for a bind code for phone through getBindCode, the request sendBindPhoneCode also
     * makes. This variant returns the raw body and shows no toast.
     */
    public void getPhoneCodeJson(Activity activity, String phone, ICommonListener listener) {
        Logger.log(TAG, "gpcjs");
        // phone is captured as given; no format or empty check happens on this side before the
        // request.
        Runnable runnable = () -> handleGetPhoneCodeJson(activity, phone, listener);
        TaskExecutor.getInstance().execute(runnable);
    }

    private void handleGetPhoneCodeJson(Activity activity, String phone, ICommonListener listener) {
        try {
            // Same flow as handleGetPassCardInfoJson; only the request and the log label differ.
            HttpResponse response = requester.getBindCode(activity, phone);
            Runnable runnable;
            if (response != null && response.isSuccess()) {
                JSONObject json = response.toJson();
                Logger.log(TAG, "gpcjs ret:" + json);
                int code = json.optInt("code");
                String msg = json.optString("msg");
                // On success the body is returned as sent. Whether it holds a "data" object, which
                // sendBindPhoneCode turns into RESULT_PASS_CARD_EXISTS, is left for the caller to
                // read.
                if (code == 0) {
                    runnable = () -> replySuccessPhoneCodeJson(listener, json);
                } else {
                    runnable = () -> replyCodeFailPhoneCodeJson(listener, code, msg);
                }
            } else {
                runnable = () -> replyFailPhoneCodeJson(listener);
            }
            activity.runOnUiThread(runnable);
        } catch (Exception e) {
            // The exception is logged on the executor side before the UI-thread reply is posted.
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> replyErrorPhoneCodeJson(listener, e));
        }
    }

    /**
     * Same contract as replySuccessPassCardInfoJson: the full body string, success code included.
     */
    private static void replySuccessPhoneCodeJson(ICommonListener listener, JSONObject json) {
        listener.onSuccess(json.toString());
    }

    private static void replyErrorPhoneCodeJson(ICommonListener listener, Exception e) {
        listener.onFail(ERROR_CODE, e.toString());
    }

    /**
     * Nonzero server codes, the invalid-token code among them, arrive here unchanged.
     */
    private static void replyCodeFailPhoneCodeJson(ICommonListener listener, int code, String msg) {
        listener.onFail(code, msg);
    }

    private static void replyFailPhoneCodeJson(ICommonListener listener) {
        listener.onFail(ERROR_CODE, "response is fail");
    }

    /**
     * Besides reporting 0 on success, this stores the account fields from "data" in
     * SdkConstants.floatingInfo. verifyPhoneCodeJson sends the same request but leaves floatingInfo
     * untouched.
     */
    public void verifyPhoneCode(Activity activity, String phone, String smsCode, CodeListener listener) {
        // This label appears in the log before the task is even queued, so a "vpvc" line without a
        // matching "vpvc ret:" line means the request did not return a parsable body.
        Logger.log(TAG, "vpvc");

        // Uses an anonymous Runnable, not a lambda with a helper. The branching matches the typed
        // methods above, plus the floatingInfo update.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Same verifyPhone request as handleVerifyPhoneCodeJson; phone and smsCode are
                    // passed straight through.
                    HttpResponse response = requester.verifyPhone(activity, phone, smsCode);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.toJson();
                        Logger.log(TAG, "vpvc ret:" + json);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        if (code == 0) {
                            // A success without a "data" object still reports 0 but leaves
                            // SdkConstants.floatingInfo as it was.
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                // passNo holds "no"; maxSubCount defaults to 5 and curSubCount
                                // to 0. A missing "loginType" gives -1. getSubAccountInfo
                                // uses the same mapping, so change both together.
                                AccountInfo accountInfo = new AccountInfo();
                                accountInfo.setSubId(data.optString("subId"));
                                accountInfo.setLoginType(data.optInt("loginType", -1));
                                accountInfo.setPassNo(data.optString("no", ""));
                                accountInfo.setTel(data.optString("tel", ""));
                                accountInfo.setMaxSubCount(data.optInt("maxSubCount", 5));
                                accountInfo.setCurSubCount(data.optInt("curSubCount", 0));
                                // Assigned on the executor side, before the success callback is
                                // posted. getSubAccountInfo, by contrast, assigns floatingInfo
                                // inside its UI-thread runnable.
                                SdkConstants.floatingInfo = accountInfo;
                            }
                            // The listener learns only that verification passed. It reads the
                            // stored details from SdkConstants.floatingInfo if it needs them.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onCodeResult(0);
                                }
                            });
                        } else if (code == ResultCodes.RESULT_INVALID_TOKEN) {
                            // No callback and no floatingInfo change on an invalid token. The
                            // toast and switchSubAccountListener.onSuccess(false) are the only
                            // effects.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                    ISwitchSubAccountListener switchSubAccountListener = SdkConstants.switchSubAccountListener;
                                    if (switchSubAccountListener != null) {
                                        switchSubAccountListener.onSuccess(false);
                                    }
                                }
                            });

                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail(code, msg);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(ERROR_CODE, "response is fail");
                            }
                        });
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(ERROR_CODE, e.toString());
                        }
                    });
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Requests a code through getPassPhoneCode, which takes only the activity, so no phone number
     * is sent from here.
     */
    public void getPhoneCodeJustVerifyJson(Activity activity, ICommonListener listener) {
        Logger.log(TAG, "gpcjsjv");
        // Work is deferred to the handler on the executor task, as in the other Json methods.
        Runnable runnable = () -> handleGetPhoneCodeJustVerifyJson(activity, listener);
        TaskExecutor.getInstance().execute(runnable);
    }

    private void handleGetPhoneCodeJustVerifyJson(Activity activity, ICommonListener listener) {
        try {
            // The request gets no arguments besides the activity. Whatever identifies the account
            // is supplied inside ApiClient.
            HttpResponse response = requester.getPassPhoneCode(activity);
            Runnable runnable;
            if (response != null && response.isSuccess()) {
                JSONObject json = response.toJson();
                Logger.log(TAG, "gpcjsjv ret:" + json);
                int code = json.optInt("code");
                String msg = json.optString("msg");
                // Code 0 returns the body untouched. Nothing is cached or shown, and no toast
                // appears even though a code was sent.
                if (code == 0) {
                    runnable = () -> replySuccessPhoneCodeJustVerifyJson(listener, json);
                } else {
                    runnable = () -> replyCodeFailPhoneCodeJustVerifyJson(listener, code, msg);
                }
            } else {
                runnable = () -> replyFailPhoneCodeJustVerifyJson(listener);
            }
            activity.runOnUiThread(runnable);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> replyErrorPhoneCodeJustVerifyJson(listener, e));
        }
    }

    private static void replySuccessPhoneCodeJustVerifyJson(ICommonListener listener, JSONObject json) {
        listener.onSuccess(json.toString());
    }

    private static void replyErrorPhoneCodeJustVerifyJson(ICommonListener listener, Exception e) {
        listener.onFail(ERROR_CODE, e.toString());
    }

    private static void replyCodeFailPhoneCodeJustVerifyJson(ICommonListener listener, int code, String msg) {
        listener.onFail(code, msg);
    }

    private static void replyFailPhoneCodeJustVerifyJson(ICommonListener listener) {
        listener.onFail(ERROR_CODE, "response is fail");
    }

    /**
     * Sends only smsCode to verifyPassPhoneCode and returns the raw body. Nothing is stored in
     * SdkConstants on success.
     */
    public void verifyPhoneCodeJustVerifyJson(Activity activity, String smsCode, ICommonListener listener) {
        Logger.log(TAG, "vpcjsjv");
        Runnable runnable = () -> handleVerifyPhoneCodeJustVerifyJson(activity, smsCode, listener);
        TaskExecutor.getInstance().execute(runnable);
    }

    private void handleVerifyPhoneCodeJustVerifyJson(Activity activity, String smsCode, ICommonListener listener) {
        try {
            // smsCode goes to the request as given; there is no length or empty check on this
            // side.
            HttpResponse response = requester.verifyPassPhoneCode(activity, smsCode);
            Runnable runnable;
            if (response != null && response.isSuccess()) {
                JSONObject json = response.toJson();
                Logger.log(TAG, "vpcjsjv ret:" + json);
                int code = json.optInt("code");
                String msg = json.optString("msg");
                // Any nonzero code, including an invalid token, is handed to onFail with the
                // server's values.
                if (code == 0) {
                    runnable = () -> replySuccessVerifyPhoneCodeJustVerifyJson(listener, json);
                } else {
                    runnable = () -> replyCodeFailVerifyPhoneCodeJustVerifyJson(listener, code, msg);
                }
            } else {
                runnable = () -> replyFailVerifyPhoneCodeJustVerifyJson(listener);
            }
            activity.runOnUiThread(runnable);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> replyErrorVerifyPhoneCodeJustVerifyJson(listener, e));
        }
    }

    private static void replySuccessVerifyPhoneCodeJustVerifyJson(ICommonListener listener, JSONObject json) {
        listener.onSuccess(json.toString());
    }

    private static void replyErrorVerifyPhoneCodeJustVerifyJson(ICommonListener listener, Exception e) {
        listener.onFail(ERROR_CODE, e.toString());
    }

    private static void replyCodeFailVerifyPhoneCodeJustVerifyJson(ICommonListener listener, int code, String msg) {
        listener.onFail(code, msg);
    }

    private static void replyFailVerifyPhoneCodeJustVerifyJson(ICommonListener listener) {
        listener.onFail(ERROR_CODE, "response is fail");
    }

    /**
     * Uses getChangeCode, the same request sendVerificationCode makes. This variant returns the
     * body and shows no toast on success.
     */
    public void getPhoneCodeWhenPhoneChangeBindJson(Activity activity, ICommonListener listener) {
        Logger.log(TAG, "gpcjswpcb");
        Runnable runnable = () -> handleGetPhoneCodeWhenPhoneChangeBindJson(activity, listener);
        TaskExecutor.getInstance().execute(runnable);
    }

    private void handleGetPhoneCodeWhenPhoneChangeBindJson(Activity activity, ICommonListener listener) {
        try {
            // Takes only the activity, so no new number travels with this request.
            HttpResponse response = requester.getChangeCode(activity);
            Runnable runnable;
            if (response != null && response.isSuccess()) {
                JSONObject json = response.toJson();
                Logger.log(TAG, "gpcjswpcb ret:" + json);
                int code = json.optInt("code");
                String msg = json.optString("msg");
                if (code == 0) {
                    runnable = () -> replySuccessPhoneCodeWhenPhoneChangeBindJson(listener, json);
                } else {
                    runnable = () -> replyCodeFailPhoneCodeWhenPhoneChangeBindJson(listener, code, msg);
                }
            } else {
                runnable = () -> replyFailPhoneCodeWhenPhoneChangeBindJson(listener);
            }
            activity.runOnUiThread(runnable);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> replyErrorPhoneCodeWhenPhoneChangeBindJson(listener, e));
        }
    }

    private static void replySuccessPhoneCodeWhenPhoneChangeBindJson(ICommonListener listener, JSONObject json) {
        listener.onSuccess(json.toString());
    }

    private static void replyErrorPhoneCodeWhenPhoneChangeBindJson(ICommonListener listener, Exception e) {
        listener.onFail(ERROR_CODE, e.toString());
    }

    private static void replyCodeFailPhoneCodeWhenPhoneChangeBindJson(ICommonListener listener, int code, String msg) {
        listener.onFail(code, msg);
    }

    private static void replyFailPhoneCodeWhenPhoneChangeBindJson(ICommonListener listener) {
        listener.onFail(ERROR_CODE, "response is fail");
    }

    /**
     * Uses verifyChangeCode, the same request as verifyCodeCheck. Here the body comes back as a
     * string, and invalid tokens are not given special handling.
     */
    public void verifyPhoneCodeWhenPhoneChangeBindJson(Activity activity, String smsCode, ICommonListener listener) {
        Logger.log(TAG, "vpcjswpcb");
        Runnable runnable = () -> handleVerifyPhoneCodeWhenPhoneChangeBindJson(activity, smsCode, listener);
        TaskExecutor.getInstance().execute(runnable);
    }

    private void handleVerifyPhoneCodeWhenPhoneChangeBindJson(Activity activity, String smsCode, ICommonListener listener) {
        try {
            // Same request as verifyCodeCheck; only the reply shape differs.
            HttpResponse response = requester.verifyChangeCode(activity, smsCode);
            Runnable runnable;
            if (response != null && response.isSuccess()) {
                JSONObject json = response.toJson();
                Logger.log(TAG, "vpcjswpcb ret:" + json);
                int code = json.optInt("code");
                String msg = json.optString("msg");
                // Success returns the whole body. verifyCodeCheck answers the same case with
                // onCodeResult(0).
                if (code == 0) {
                    runnable = () -> replySuccessVerifyPhoneCodeWhenPhoneChangeBindJson(listener, json);
                } else {
                    runnable = () -> replyCodeFailVerifyPhoneCodeWhenPhoneChangeBindJson(listener, code, msg);
                }
            } else {
                runnable = () -> replyFailVerifyPhoneCodeWhenPhoneChangeBindJson(listener);
            }
            activity.runOnUiThread(runnable);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> replyErrorVerifyPhoneCodeWhenPhoneChangeBindJson(listener, e));
        }
    }

    private static void replySuccessVerifyPhoneCodeWhenPhoneChangeBindJson(ICommonListener listener, JSONObject json) {
        listener.onSuccess(json.toString());
    }

    private static void replyErrorVerifyPhoneCodeWhenPhoneChangeBindJson(ICommonListener listener, Exception e) {
        listener.onFail(ERROR_CODE, e.toString());
    }

    private static void replyCodeFailVerifyPhoneCodeWhenPhoneChangeBindJson(ICommonListener listener, int code, String msg) {
        listener.onFail(code, msg);
    }

    private static void replyFailVerifyPhoneCodeWhenPhoneChangeBindJson(ICommonListener listener) {
        listener.onFail(ERROR_CODE, "response is fail");
    }

    /**
     * Sends the same getSubList request as getSubAccountList, but returns the raw body instead of
     * parsed SubAccount entries.
     */
    public void getSubListJson(Activity activity, ICommonListener listener) {
        // The log label differs from getSubAccountList's "gsal", which tells the two users of
        // getSubList apart in the log.
        Logger.log(TAG, "gsljs");
        Runnable runnable = () -> handleGetSubListJson(activity, listener);
        TaskExecutor.getInstance().execute(runnable);
    }

    private void handleGetSubListJson(Activity activity, ICommonListener listener) {
        try {
            // Same getSubList request as getSubAccountList. Here nothing is parsed, so "pkgName",
            // "url" and "list" stay inside the returned string.
            HttpResponse response = requester.getSubList(activity);
            Runnable runnable;
            if (response != null && response.isSuccess()) {
                JSONObject json = response.toJson();
                Logger.log(TAG, "gsljs ret:" + json);
                int code = json.optInt("code");
                String msg = json.optString("msg");
                // Code 0 returns the body even when "data" is missing. getSubAccountList, in that
                // case, posts no callback at all.
                if (code == 0) {
                    runnable = () -> replySuccessSubListJson(listener, json);
                } else {
                    runnable = () -> replyCodeFailSubListJson(listener, code, msg);
                }
            } else {
                runnable = () -> replyFailSubListJson(listener);
            }
            activity.runOnUiThread(runnable);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> replyErrorSubListJson(listener, e));
        }
    }

    private static void replySuccessSubListJson(ICommonListener listener, JSONObject json) {
        listener.onSuccess(json.toString());
    }

    private static void replyErrorSubListJson(ICommonListener listener, Exception e) {
        listener.onFail(ERROR_CODE, e.toString());
    }

    private static void replyCodeFailSubListJson(ICommonListener listener, int code, String msg) {
        listener.onFail(code, msg);
    }

    private static void replyFailSubListJson(ICommonListener listener) {
        listener.onFail(ERROR_CODE, "response is fail");
    }


    /**
     * Asks the server to select the sub-account subUid, then reports the cid, channel and
     * thirdChannelId found in the response's "channel" object.
     */
    public void getSwitchChannel(Activity activity, String subUid, SwitchChannelListener listener) {
        // The label "ssa" is logged for this method, not a name matching getSwitchChannel.
        Logger.log(TAG, "ssa");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Selecting subUid is the request itself. Whether the switch took effect is
                    // judged only by "code".
                    HttpResponse response = requester.selectSubAccount(activity, subUid);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.toJson();
                        Logger.log(TAG, "ssa ret:" + json);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");

                        // Reading "channel" is deferred into the UI runnable. optJSONObject and
                        // optString do not throw, so the parsing there cannot reach the catch.
                        if (code == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The values handed back are the ones from the response's
                                    // "channel" object. A missing "channel" object yields
                                    // three empty strings.
                                    JSONObject data = json.optJSONObject("channel");
                                    // The empty-string starting values are what the listener
                                    // receives when "channel" is missing or is not an object.
                                    String cid = "";
                                    String thirdChannelId = "";
                                    String channel = "";
                                    if (data != null) {
                                        // Each field falls back to "" on its own when its key is
                                        // missing, so a partial channel object yields a mix of
                                        // values and empty strings.
                                        cid = data.optString("cid");
                                        thirdChannelId = data.optString("thirdChannelId");
                                        channel = data.optString("channel");
                                    }
                                    // The arguments go in the order cid, channel, thirdChannelId,
                                    // which is not the order the locals are declared in.
                                    listener.onSwitchChannel(cid, channel, thirdChannelId);
                                }
                            });
                        } else if (code == ResultCodes.RESULT_INVALID_TOKEN) {
                            // On an invalid token no onSwitchChannel or onFail call is made, so a
                            // caller waiting on either gets no reply.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                    ISwitchSubAccountListener switchSubAccountListener = SdkConstants.switchSubAccountListener;
                                    if (switchSubAccountListener != null) {
                                        switchSubAccountListener.onSuccess(false);
                                    }
                                }
                            });

                        } else {
                            // The server's code and msg are passed through for a refused switch.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail(code, msg);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(ERROR_CODE, "response is fail");
                            }
                        });
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(ERROR_CODE, e.toString());
                        }
                    });
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }


    /**
     * Loads the sub-accounts from getSubList and passes them on as SubAccount objects, together
     * with "pkgName" and "url" from the same data object.
     */
    public void getSubAccountList(Activity activity, SubAccountListListener listener) {
        Logger.log(TAG, "gsal");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Same request as getSubListJson, with the body parsed here instead of
                    // returned.
                    HttpResponse response = requester.getSubList(activity);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.toJson();
                        Logger.log(TAG, "gsal ret:" + json);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");

                        if (code == 0) {
                            // If "data" is missing or not an object, no branch posts a callback,
                            // and the listener hears nothing for this request.
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                // "pkgName" and "url" from the data object are handed to the
                                // listener together with the list.
                                String pkgName = data.optString("pkgName");
                                String url = data.optString("url");
                                // A missing "list" still reaches the listener, as an empty list
                                // with pkgName and url.
                                JSONArray jsonArray = data.optJSONArray("list");
                                List<SubAccount> items = new ArrayList<>();
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // getJSONObject throws JSONException for an element that
                                        // is not an object instead of returning null. One such
                                        // entry sends the whole call to the catch and
                                        // onFail(ERROR_CODE, ...).
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        if (object != null) {
                                            // lastLoginTime is 0 when the key is missing.
                                            SubAccount subAccount = new SubAccount();
                                            subAccount.setUid(object.optString("uid"));
                                            subAccount.setName(object.optString("name"));
                                            subAccount.setLastLoginTime(object.optLong("lastLoginTime"));
                                            // Entries keep the server's order; no sorting happens
                                            // here.
                                            items.add(subAccount);
                                        }
                                    }
                                }
                                // items is fully built before posting and not touched afterwards,
                                // so the UI thread reads a finished list.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onSubAccountsLoaded(items, pkgName, url);
                                    }
                                });
                            }
                        } else if (code == ResultCodes.RESULT_INVALID_TOKEN) {
                            // The invalid-token branch here matches the typed methods above: a
                            // toast and switchSubAccountListener only.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                    ISwitchSubAccountListener switchSubAccountListener = SdkConstants.switchSubAccountListener;
                                    if (switchSubAccountListener != null) {
                                        switchSubAccountListener.onSuccess(false);
                                    }
                                }
                            });

                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail(code, msg);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(ERROR_CODE, "response is fail");
                            }
                        });
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(ERROR_CODE, e.toString());
                        }
                    });
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Loads getGameHistory and maps each entry to a GameRecord.
     */
    public void getGameList(Activity activity, GameRecordListListener listener) {
        // The label "gbr" is logged here, not one matching getGameList.
        Logger.log(TAG, "gbr");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // getGameHistory takes only the activity; any paging or filtering is left to
                    // ApiClient.
                    HttpResponse response = requester.getGameHistory(activity);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.toJson();
                        Logger.log(TAG, "gbr ret:" + json);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");

                        if (code == 0) {
                            // In this response "data" is an array, not an object. If it is missing
                            // or not an array, no callback is posted.
                            JSONArray jsonArray = json.optJSONArray("data");
                            if (jsonArray != null) {
                                List<GameRecord> items = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // A non-object element throws JSONException here and fails the
                                    // whole call with ERROR_CODE, as in getSubAccountList.
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    if (object != null) {
                                        GameRecord item = new GameRecord();
                                        item.setGameIcon(object.optString("gameIcon"));
                                        item.setGameName(object.optString("gameName"));
                                        // gameTime is kept as the server's string, with no parsing
                                        // into a number or date.
                                        item.setGameTime(object.optString("gameTime"));
                                        item.setGameUrl(object.optString("gameUrl"));
                                        items.add(item);
                                    }
                                }
                                // An empty "data" array still reaches the listener, as an empty
                                // list.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onGameRecordsLoaded(items);
                                    }
                                });
                            }
                        } else if (code == ResultCodes.RESULT_INVALID_TOKEN) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                    ISwitchSubAccountListener switchSubAccountListener = SdkConstants.switchSubAccountListener;
                                    if (switchSubAccountListener != null) {
                                        switchSubAccountListener.onSuccess(false);
                                    }
                                }
                            });

                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail(code, msg);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(ERROR_CODE, "response is fail");
                            }
                        });
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    // Unlike the other methods this catch uses a lambda, but it reports the same
                    // thing: ERROR_CODE and e.toString().
                    activity.runOnUiThread(() -> listener.onFail(ERROR_CODE, e.toString()));
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Asks getGiftCount how many gifts are waiting and folds the answer into a single result code
     * for the listener.
     */
    public void checkGiftCount(Activity activity, CodeListener listener) {
        Logger.log(TAG, "gagc");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = requester.getGiftCount(activity);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.toJson();
                        Logger.log(TAG, "gagc ret:" + json);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        // "data" is read before the code check but is used only in the success
                        // branch.
                        JSONObject data = json.optJSONObject("data");
                        if (code == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: {"code":0,"data":{"count":3}} gives 3 > 0 and
                                    // reports RESULT_HAS_GIFT. A count of 0, a missing "count" or
                                    // a missing "data" object reports 0.
                                    int result = 0;
                                    if (data != null) {
                                        // Only the sign of "count" matters; the number itself is
                                        // never passed on.
                                        boolean hasCert = data.optInt("count", 0) > 0;
                                        if (hasCert) {
                                            result = ResultCodes.RESULT_HAS_GIFT;
                                        }
                                    }
                                    listener.onCodeResult(result);
                                }
                            });
                        } else if (code == ResultCodes.RESULT_INVALID_TOKEN) {
                            // An invalid token gives no onCodeResult, so a badge that depends on
                            // this call keeps its previous state.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                    ISwitchSubAccountListener switchSubAccountListener = SdkConstants.switchSubAccountListener;
                                    if (switchSubAccountListener != null) {
                                        switchSubAccountListener.onSuccess(false);
                                    }
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail(code, msg);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(ERROR_CODE, "response is fail");
                            }
                        });
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(ERROR_CODE, e.toString());
                        }
                    });
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Loads the account details through getAccountInfo. On success it always hands over an
     * AccountInfo object, even when "data" is missing.
     */
    public void getSubAccountInfo(Activity activity, AccountInfoListener listener) {
        Logger.log(TAG, "gpci");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Same request as getPassCardInfoJson; this variant maps the body to
                    // AccountInfo.
                    HttpResponse response = requester.getAccountInfo(activity);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.toJson();
                        Logger.log(TAG, "gpci ret:" + json);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        if (code == 0) {
                            JSONObject data = json.optJSONObject("data");
                            // Created before the "data" check. A missing "data" therefore still
                            // yields an object, with its fields left at AccountInfo's own
                            // defaults.
                            AccountInfo accountInfo = new AccountInfo();
                            if (data != null) {
                                // Uses the same key-to-field mapping as verifyPhoneCode. maxSubCount
                                // falls back to 5 and curSubCount to 0 when their keys are missing.
                                accountInfo.setSubId(data.optString("subId"));
                                accountInfo.setLoginType(data.optInt("loginType", -1));
                                accountInfo.setPassNo(data.optString("no", ""));
                                accountInfo.setTel(data.optString("tel", ""));
                                accountInfo.setMaxSubCount(data.optInt("maxSubCount", 5));
                                accountInfo.setCurSubCount(data.optInt("curSubCount", 0));
                            }
                            // The floatingInfo write and the listener call run in this order on
                            // the UI thread, so the listener sees SdkConstants.floatingInfo
                            // already updated.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SdkConstants.floatingInfo = accountInfo;
                                    listener.onAccountLoaded(accountInfo);
                                }
                            });
                        } else if (code == ResultCodes.RESULT_INVALID_TOKEN) {
                            // Neither floatingInfo nor the listener changes on an invalid token.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                    ISwitchSubAccountListener switchSubAccountListener = SdkConstants.switchSubAccountListener;
                                    if (switchSubAccountListener != null) {
                                        switchSubAccountListener.onSuccess(false);
                                    }
                                }
                            });

                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail(code, msg);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(ERROR_CODE, "response is fail");
                            }
                        });
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(ERROR_CODE, e.toString());
                        }
                    });
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }


    /**
     * Asks for a bind code for number through getBindCode. On success it shows the code-sent toast
     * and reports whether the response carried a "data" object.
     */
    public void sendBindPhoneCode(Activity activity, String number, CodeListener listener) {
        Logger.log(TAG, "gbpcvc");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = requester.getBindCode(activity, number);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.toJson();
                        Logger.log(TAG, "gbpcvc ret:" + json);
                        // Here a missing "code" becomes -1 rather than 0. A body without "code" is
                        // therefore not treated as success and goes on to the invalid-token or
                        // onFail branches.
                        int code = json.optInt("code", -1);
                        String msg = json.optString("msg");
                        // optJSONObject returns null both when "data" is missing and when it is
                        // JSON null or not an object.
                        JSONObject data = json.optJSONObject("data");
                        if (code == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: {"code":0,"data":{}} gives a non-null data object,
                                    // so the result is RESULT_PASS_CARD_EXISTS even though the
                                    // object is empty. {"code":0} or "data":null gives 0.
                                    int result = 0;
                                    if (data != null) {
                                        result = ResultCodes.RESULT_PASS_CARD_EXISTS;
                                    }
                                    // The toast is shown on both success outcomes, before the
                                    // listener runs.
                                    AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_verification_code_send_success"));
                                    listener.onCodeResult(result);
                                }
                            });
                        } else if (code == ResultCodes.RESULT_INVALID_TOKEN) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                    ISwitchSubAccountListener switchSubAccountListener = SdkConstants.switchSubAccountListener;
                                    if (switchSubAccountListener != null) {
                                        switchSubAccountListener.onSuccess(false);
                                    }
                                }
                            });

                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A refused send shows no toast. The listener receives the
                                    // server's code and message.
                                    listener.onFail(code, msg);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(ERROR_CODE, "response is fail");
                            }
                        });
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(ERROR_CODE, e.toString());
                        }
                    });
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Sends the same verifyPhone request as verifyPhoneCode but returns the raw body. It neither
     * writes SdkConstants.floatingInfo nor treats an invalid token in a special way.
     */
    public void verifyPhoneCodeJson(Activity activity, String phone, String smsCode, ICommonListener listener) {
        Logger.log(TAG, "vpcjs");
        Runnable runnable = () -> handleVerifyPhoneCodeJson(activity, phone, smsCode, listener);
        TaskExecutor.getInstance().execute(runnable);
    }

    private void handleVerifyPhoneCodeJson(Activity activity, String phone, String smsCode, ICommonListener listener) {
        try {
            // phone and smsCode are passed through unchanged, as in verifyPhoneCode.
            HttpResponse response = requester.verifyPhone(activity, phone, smsCode);
            Runnable runnable;
            if (response != null && response.isSuccess()) {
                JSONObject json = response.toJson();
                Logger.log(TAG, "vpcjs ret:" + json);
                int code = json.optInt("code");
                String msg = json.optString("msg");
                // A success body is returned without reading "data", so account fields stay inside
                // the string.
                if (code == 0) {
                    runnable = () -> replySuccessVerifyPhoneCodeJson(listener, json);
                } else {
                    runnable = () -> replyCodeFailVerifyPhoneCodeJson(listener, code, msg);
                }
            } else {
                runnable = () -> replyFailVerifyPhoneCodeJson(listener);
            }
            activity.runOnUiThread(runnable);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> replyErrorVerifyPhoneCodeJson(listener, e));
        }
    }

    private static void replySuccessVerifyPhoneCodeJson(ICommonListener listener, JSONObject json) {
        listener.onSuccess(json.toString());
    }

    private static void replyErrorVerifyPhoneCodeJson(ICommonListener listener, Exception e) {
        listener.onFail(ERROR_CODE, e.toString());
    }

    private static void replyCodeFailVerifyPhoneCodeJson(ICommonListener listener, int code, String msg) {
        listener.onFail(code, msg);
    }

    private static void replyFailVerifyPhoneCodeJson(ICommonListener listener) {
        listener.onFail(ERROR_CODE, "response is fail");
    }

    /**
     * Checks tel through verifyTel and reports whether the response carried a "data" object. The
     * result codes match sendBindPhoneCode's, without the toast.
     */
    public void verifyTel(Activity activity, String tel, CodeListener listener) {
        Logger.log(TAG, "vt");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = requester.verifyTel(activity, tel);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.toJson();
                        Logger.log(TAG, "vt ret:" + json);
                        // As in sendBindPhoneCode, a missing "code" becomes -1 and so is not read
                        // as success.
                        int code = json.optInt("code", -1);
                        String msg = json.optString("msg");
                        JSONObject data = json.optJSONObject("data");
                        if (code == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: {"code":0,"data":{"x":1}} reports
                                    // RESULT_PASS_CARD_EXISTS, while {"code":0} reports 0. The
                                    // contents of "data" are never looked at.
                                    int result = 0;
                                    if (data != null) {
                                        result = ResultCodes.RESULT_PASS_CARD_EXISTS;
                                    }
                                    listener.onCodeResult(result);
                                }
                            });
                        } else if (code == ResultCodes.RESULT_INVALID_TOKEN) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                    ISwitchSubAccountListener switchSubAccountListener = SdkConstants.switchSubAccountListener;
                                    if (switchSubAccountListener != null) {
                                        switchSubAccountListener.onSuccess(false);
                                    }
                                }
                            });

                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail(code, msg);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(ERROR_CODE, "response is fail");
                            }
                        });
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(ERROR_CODE, e.toString());
                        }
                    });
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }


    /**
     * Checks smsCode through verifyChangeCode and reports onCodeResult(0) on success. The response
     * body is not otherwise used.
     */
    public void verifyCodeCheck(Activity activity, String smsCode, CodeListener listener) {
        Logger.log(TAG, "vcc");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Same request as verifyPhoneCodeWhenPhoneChangeBindJson; here the
                    // invalid-token code gets the toast and switchSubAccountListener handling.
                    HttpResponse response = requester.verifyChangeCode(activity, smsCode);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.toJson();
                        Logger.log(TAG, "vcc ret:" + json);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        if (code == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onCodeResult(0);
                                }
                            });
                        } else if (code == ResultCodes.RESULT_INVALID_TOKEN) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                    ISwitchSubAccountListener switchSubAccountListener = SdkConstants.switchSubAccountListener;
                                    if (switchSubAccountListener != null) {
                                        switchSubAccountListener.onSuccess(false);
                                    }
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail(code, msg);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(ERROR_CODE, "response is fail");
                            }
                        });
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(ERROR_CODE, e.toString());
                        }
                    });
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }


    /**
     * Asks getChangeCode to send a code and, on success, shows the code-sent toast before
     * reporting 0.
     */
    public void sendVerificationCode(Activity activity, CodeListener listener) {
        Logger.log(TAG, "gcc");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Takes only the activity; the destination number is not supplied from here.
                    HttpResponse response = requester.getChangeCode(activity);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.toJson();
                        Logger.log(TAG, "gcc ret:" + json);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        if (code == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The toast comes first, so a listener that opens a dialog
                                    // does so after the toast has been queued.
                                    AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_verification_code_send_success"));
                                    listener.onCodeResult(0);
                                }
                            });
                        } else if (code == ResultCodes.RESULT_INVALID_TOKEN) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                    ISwitchSubAccountListener switchSubAccountListener = SdkConstants.switchSubAccountListener;
                                    if (switchSubAccountListener != null) {
                                        switchSubAccountListener.onSuccess(false);
                                    }
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail(code, msg);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(ERROR_CODE, "response is fail");
                            }
                        });
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(ERROR_CODE, e.toString());
                        }
                    });
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Loads the menu entries from getBuoyConfig, keeps those with "status" 1, sorts them by
     * "order", and updates SdkConstants.loggedIn as a side effect.
     */
    public void getMenuList(Activity activity, MenuListListener listener) {
        Logger.log(TAG, "gbc");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = requester.getBuoyConfig(activity);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.toJson();
                        // Logs json.toString() explicitly; the result matches the implicit
                        // conversion used in the other methods.
                        Logger.log(TAG, "gbc ret:" + json.toString());
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        if (code == 0) {
                            // "data" must be an array. If it is missing or not an array, no
                            // callback is posted and loggedIn is left as it was.
                            JSONArray jsonArray = json.optJSONArray("data");
                            if (jsonArray != null) {
                                // An empty array sets loggedIn to false and returns before any
                                // callback, so the listener gets no onMenuLoaded for an empty
                                // menu.
                                if (jsonArray.length() <= 0) {
                                    SdkConstants.loggedIn = false;
                                    return;
                                }
                                // Set as soon as the array is non-empty, before filtering. If
                                // every entry is filtered out, loggedIn is still true and the
                                // listener receives an empty list.
                                SdkConstants.loggedIn = true;
                                List<MenuItem> items = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    if (object != null) {
                                        // Keys are mapped to fields: "key" to type, "name" to
                                        // title, "url" to subtitle, "icon" to iconUrl, "status" to
                                        // index, "orientation" to count and "order" to limit.
                                        MenuItem item = new MenuItem();
                                        item.setType(object.optString("key", ""));
                                        item.setTitle(object.optString("name", ""));
                                        item.setSubtitle(object.optString("url", ""));
                                        item.setIconUrl(object.optString("icon", ""));
                                        // index holds "status", and that is the value the filter
                                        // below reads. Missing "status" gives 0, so such entries
                                        // are dropped.
                                        item.setIndex(object.optInt("status", 0));
                                        item.setCount(object.optInt("orientation", 0));
                                        item.setLimit(object.optInt("order", 0));
                                        // only entries with status 1 are shown
                                        if (item.getIndex() == 1) {
                                            items.add(item);
                                        }
                                    }
                                }
                                // Sorts ascending by limit, that is, by "order". Example: orders
                                // 3, 1, 2 come out as 1, 2, 3. Collections.sort is stable, so
                                // equal orders keep the server's sequence.
                                Collections.sort(items, new Comparator<MenuItem>() {
                                    @Override
                                    public int compare(MenuItem o1, MenuItem o2) {
                                        // The difference is negative when o1 has the smaller
                                        // order, which puts o1 first.
                                        return o1.getLimit() - o2.getLimit();
                                    }
                                });
                                // The list is filtered and sorted on the executor side, so the UI
                                // thread only receives it.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onMenuLoaded(items);
                                    }
                                });
                            }
                        } else if (code == ResultCodes.RESULT_INVALID_TOKEN) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                    ISwitchSubAccountListener switchSubAccountListener = SdkConstants.switchSubAccountListener;
                                    if (switchSubAccountListener != null) {
                                        switchSubAccountListener.onSuccess(false);
                                    }
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail(code, msg);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(ERROR_CODE, "response is fail");
                            }
                        });
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(ERROR_CODE, e.toString());
                        }
                    });
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Loads the red-dot state from getBuoyRemind. It reports one optional top item from data.msg
     * and a list of items from data.redDot.
     */
    public void getRedDotInfo(Activity activity, RedDotListener listener) {
        Logger.log(TAG, "rg");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = requester.getBuoyRemind(activity);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.toJson();
                        Logger.log(TAG, "rg ret:" + json);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        if (code == 0) {
                            // All parsing happens inside the UI runnable. Only opt* calls are used
                            // there, and they return defaults instead of throwing.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    List<ItemState> items = new ArrayList<>();
                                    // Stays null when "data" or its "msg" object is missing; the
                                    // listener must accept a null topItem.
                                    ItemState topItem = null;
                                    JSONObject data = json.optJSONObject("data");
                                    if (data != null) {
                                        // This "msg" is an object nested in "data", separate from
                                        // the top-level "msg" string read above.
                                        JSONObject topObject = data.optJSONObject("msg");
                                        if (topObject != null) {
                                            topItem = new ItemState();
                                            topItem.setLabel(topObject.optString("key"));
                                            // Example: {"key":"a","num":2,"type":1} gives label
                                            // "a", selected true (2 > 0) and count 1. A missing
                                            // "num" gives 0, so selected is false.
                                            topItem.setSelected(topObject.optInt("num", 0) > 0);
                                            // count holds "type" and falls back to 0 when the key
                                            // is missing.
                                            topItem.setCount(topObject.optInt("type"));
                                        }
                                        JSONArray jsonArray = data.optJSONArray("redDot");
                                        if (jsonArray != null) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // optJSONObject returns null for non-object
                                                // elements, so they are skipped here instead of
                                                // failing the call as getJSONObject does elsewhere.
                                                JSONObject object = jsonArray.optJSONObject(i);
                                                if (object != null) {
                                                    ItemState item = new ItemState();
                                                    item.setLabel(object.optString("key"));
                                                    item.setSelected(object.optInt("num", 0) > 0);
                                                    item.setCount(object.optInt("type"));
                                                    items.add(item);
                                                }
                                            }
                                        }
                                    }
                                    // Called even when "data" is missing, with a null topItem and
                                    // an empty list.
                                    listener.onRedDotsLoaded(topItem, items);
                                }
                            });
                        } else if (code == ResultCodes.RESULT_INVALID_TOKEN) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                    ISwitchSubAccountListener switchSubAccountListener = SdkConstants.switchSubAccountListener;
                                    if (switchSubAccountListener != null) {
                                        switchSubAccountListener.onSuccess(false);
                                    }
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail(code, msg);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(ERROR_CODE, "response is fail");
                            }
                        });
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(ERROR_CODE, e.toString());
                        }
                    });
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }


    /**
     * Loads the gift list from getGiftList and maps each "data" entry to a GiftCode.
     */
    public void getGiftList(Activity activity, GiftListListener listener) {
        Logger.log(TAG, "ggl");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = requester.getGiftList(activity);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.toJson();
                        Logger.log(TAG, "ggl ret:" + json);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        if (code == 0) {
                            // "data" must be an array. If it is missing, the task returns without
                            // any callback.
                            JSONArray jsonArray = json.optJSONArray("data");
                            if (jsonArray == null) {
                                return;
                            }
                            List<GiftCode> items = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A non-object entry throws JSONException and fails the whole list
                                // with ERROR_CODE.
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (object != null) {
                                    // giftType holds "isAbl" and receiveStatus holds "receiveAble".
                                    // Times fall back to -1 when missing, counts to 0, and strings
                                    // to "".
                                    GiftCode item = new GiftCode();
                                    // An entry without "gpId" gets an empty giftId instead of
                                    // being skipped.
                                    item.setGiftId(object.optString("gpId", ""));
                                    // The times are read as longs. -1 marks a missing value, which
                                    // a caller can tell apart from a real 0.
                                    item.setCreateTime(object.optLong("validStartTime", -1));
                                    item.setExpireTime(object.optLong("validEndTime", -1));
                                    item.setTitle(object.optString("giftPkgName", ""));
                                    item.setValue(object.optString("worth", ""));
                                    item.setDescription(object.optString("content", ""));
                                    item.setSubtitle(object.optString("instructions", ""));
                                    item.setStartTime(object.optLong("recvStartTime", -1));
                                    item.setEndTime(object.optLong("recvEndTime", -1));
                                    item.setReceiveRule(object.optString("eventType", ""));
                                    // Any integer the server sends is stored as it is; no range
                                    // check happens here.
                                    item.setGiftType(object.optInt("isAbl", 0));
                                    item.setTotal(object.optInt("total", 0));
                                    item.setSurplus(object.optInt("surplus", 0));
                                    item.setMyClaimed(object.optInt("uidRecvCount", 0));
                                    item.setMyLimit(object.optInt("uidRecvLimit", 0));
                                    item.setDeviceRecvCount(object.optInt("deviceRecvCount", 0));
                                    item.setDeviceRecvLimit(object.optInt("deviceRecvLimit", 0));
                                    // chargeAmountLimit falls back to 0.00 when it is missing
                                    // or not a number.
                                    item.setChargeAmountLimit(object.optDouble("chargeAmountLimit", 0.00));
                                    item.setUnfulfilled(object.optString("unfulfilled", ""));
                                    // activationCode comes from "code" inside each entry, not from
                                    // the top-level "code" of the response.
                                    item.setActivationCode(object.optString("code", ""));
                                    item.setLastReceiveTime(object.optLong("recvTime", -1));
                                    item.setReceiveStatus(object.optInt("receiveAble", 0));
                                    // optBoolean also accepts the strings "true" and "false";
                                    // anything else, or a missing key, gives false.
                                    item.setReceived(object.optBoolean("received", false));
                                    items.add(item);
                                }
                            }
                            // An empty "data" array reaches the listener as an empty list.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onGiftsLoaded(items);
                                }
                            });
                        } else if (code == ResultCodes.RESULT_INVALID_TOKEN) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                    ISwitchSubAccountListener switchSubAccountListener = SdkConstants.switchSubAccountListener;
                                    if (switchSubAccountListener != null) {
                                        switchSubAccountListener.onSuccess(false);
                                    }
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail(code, msg);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(ERROR_CODE, "response is fail");
                            }
                        });
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(ERROR_CODE, e.toString());
                        }
                    });
                }
            }
        };

        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Loads the gifts already received, via getReceivedGifts, and reports them through the same
     * onGiftsLoaded callback as getGiftList.
     */
    public void getGiftRecords(Activity activity, GiftListListener listener) {
        Logger.log(TAG, "grgl");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the request differs from getGiftList. The entries are parsed with the
                    // same key mapping.
                    HttpResponse response = requester.getReceivedGifts(activity);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.toJson();
                        Logger.log(TAG, "grgl ret:" + json);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        if (code == 0) {
                            JSONArray jsonArray = json.optJSONArray("data");
                            // A missing "data" array ends the task without a callback, as in
                            // getGiftList.
                            if (jsonArray == null) {
                                return;
                            }
                            List<GiftCode> items = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (object != null) {
                                    GiftCode item = new GiftCode();
                                    // The mapping matches getGiftList field for field, so a change
                                    // to one list's keys should be made in both.
                                    item.setGiftId(object.optString("gpId", ""));
                                    item.setCreateTime(object.optLong("validStartTime", -1));
                                    item.setExpireTime(object.optLong("validEndTime", -1));
                                    item.setTitle(object.optString("giftPkgName", ""));
                                    item.setValue(object.optString("worth", ""));
                                    item.setDescription(object.optString("content", ""));
                                    item.setSubtitle(object.optString("instructions", ""));
                                    item.setStartTime(object.optLong("recvStartTime", -1));
                                    item.setEndTime(object.optLong("recvEndTime", -1));
                                    item.setReceiveRule(object.optString("eventType", ""));
                                    item.setGiftType(object.optInt("isAbl", 0));
                                    item.setTotal(object.optInt("total", 0));
                                    item.setSurplus(object.optInt("surplus", 0));
                                    item.setMyClaimed(object.optInt("uidRecvCount", 0));
                                    item.setMyLimit(object.optInt("uidRecvLimit", 0));
                                    item.setDeviceRecvCount(object.optInt("deviceRecvCount", 0));
                                    item.setDeviceRecvLimit(object.optInt("deviceRecvLimit", 0));
                                    item.setChargeAmountLimit(object.optDouble("chargeAmountLimit", 0.00));
                                    item.setUnfulfilled(object.optString("unfulfilled", ""));
                                    item.setActivationCode(object.optString("code", ""));
                                    item.setLastReceiveTime(object.optLong("recvTime", -1));
                                    item.setReceiveStatus(object.optInt("receiveAble", 0));
                                    item.setReceived(object.optBoolean("received", false));
                                    items.add(item);
                                }
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Callers use the same GiftListListener for available and
                                    // received gifts; the callback alone does not say which list
                                    // it is.
                                    listener.onGiftsLoaded(items);
                                }
                            });
                        } else if (code == ResultCodes.RESULT_INVALID_TOKEN) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                    ISwitchSubAccountListener switchSubAccountListener = SdkConstants.switchSubAccountListener;
                                    if (switchSubAccountListener != null) {
                                        switchSubAccountListener.onSuccess(false);
                                    }
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail(code, msg);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(ERROR_CODE, "response is fail");
                            }
                        });
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(ERROR_CODE, e.toString());
                        }
                    });
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Calls receiveGift for giftId and maps the returned data.list entries to GiftCode.
     */
    public void receiveGift(Activity activity, String giftId, GiftListListener listener) {
        // Logs the same "grgl" label as getGiftRecords, so log lines from the two methods look
        // alike.
        Logger.log(TAG, "grgl");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // giftId is sent as given; a value with no matching gift comes back as a
                    // server code and goes to onFail.
                    HttpResponse response = requester.receiveGift(activity, giftId);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.toJson();
                        Logger.log(TAG, "grgl ret:" + json);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        if (code == 0) {
                            JSONObject data = json.optJSONObject("data");
                            // A missing "data" object ends the task without a callback.
                            if (data == null) {
                                return;
                            }
                            JSONArray jsonArray = data.optJSONArray("list");
                            // data must hold a "list" array. Without it the task also ends with no
                            // callback, even though code was 0.
                            if (jsonArray == null) {
                                return;
                            }
                            List<GiftCode> items = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (object != null) {
                                    GiftCode item = new GiftCode();
                                    // description is read from "object" here, while getGiftList
                                    // and getGiftRecords read it from "content". The other keys
                                    // match those two methods.
                                    item.setDescription(object.optString("object", ""));
                                    item.setDeviceRecvLimit(object.optInt("deviceRecvLimit", 0));
                                    item.setSubtitle(object.optString("instructions", ""));
                                    item.setMyLimit(object.optInt("uidRecvLimit", 0));
                                    item.setGiftId(object.optString("gpId", ""));
                                    item.setLastReceiveTime(object.optLong("recvTime", -1));
                                    item.setTitle(object.optString("giftPkgName", ""));
                                    item.setReceived(object.optBoolean("received", false));
                                    // activationCode holds the entry's "code", which is where a
                                    // received gift's code would be read from.
                                    item.setActivationCode(object.optString("code", ""));
                                    item.setValue(object.optString("worth", ""));
                                    item.setGiftType(object.optInt("isAbl", 0));
                                    item.setUnfulfilled(object.optString("unfulfilled", ""));
                                    item.setCreateTime(object.optLong("validStartTime", -1));
                                    item.setExpireTime(object.optLong("validEndTime", -1));
                                    item.setStartTime(object.optLong("recvStartTime", -1));
                                    item.setEndTime(object.optLong("recvEndTime", -1));
                                    item.setReceiveRule(object.optString("eventType", ""));
                                    item.setTotal(object.optInt("total", 0));
                                    item.setSurplus(object.optInt("surplus", 0));
                                    item.setMyClaimed(object.optInt("uidRecvCount", 0));
                                    item.setDeviceRecvCount(object.optInt("deviceRecvCount", 0));
                                    item.setChargeAmountLimit(object.optDouble("chargeAmountLimit", 0.00));
                                    item.setReceiveStatus(object.optInt("receiveAble", 0));
                                    // Entries are added in server order; the listener gets the
                                    // updated entries in the same callback as the list methods.
                                    items.add(item);
                                }
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The listener cannot tell this result from a getGiftList or
                                    // getGiftRecords result by the callback alone.
                                    listener.onGiftsLoaded(items);
                                }
                            });
                        } else if (code == ResultCodes.RESULT_INVALID_TOKEN) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                    ISwitchSubAccountListener switchSubAccountListener = SdkConstants.switchSubAccountListener;
                                    if (switchSubAccountListener != null) {
                                        switchSubAccountListener.onSuccess(false);
                                    }
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail(code, msg);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(ERROR_CODE, "response is fail");
                            }
                        });
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(ERROR_CODE, e.toString());
                        }
                    });
                }
            }
        };
        // As with every method here, the result arrives later through listener, after the task has
        // run.
        TaskExecutor.getInstance().execute(runnable);
    }
}
