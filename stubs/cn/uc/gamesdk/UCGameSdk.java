/*
 * Stand-in for the UC (9game) channel SDK (cn.uc.gamesdk.UCGameSdk), a sign-in and billing
 * service that can't be had here. Each call is answered, on the main thread, by firing the event
 * that the registered receiver's @Subscribe methods declare: init 1 (2 for a game id it can't
 * take), login 4 with a new sid, logout 13 (14 when nobody is signed in), exit 15, pay 7 then 8
 * (the player leaves unpaid), a switch in UC's own account screen 23 with a new sid.
 * A test's own call can make the next call fail (init 2, login 5, logout 14, exit 16 cancelled,
 * pay 8 alone: closed before ordering), choose the sid the next sign-in hands out, or have the
 * player pay the next order: UC's server then posts the payment to the order's notifyUrl (with
 * cpOrderId, amount, accountId, the order's sign and UC's own orderId) before 7 and 8.
 * The last parameters of each call are kept.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UCGameSdk {
    private static final UCGameSdk SDK = new UCGameSdk();
    private final Map<String, SDKParams> lastParams = new HashMap<>();
    private SDKEventReceiver receiver;
    private boolean initialized;
    private boolean signedIn;
    private String failure;
    private String nextSid;
    private boolean paidNext;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        if (this.receiver == receiver) {
            this.receiver = null;
        }
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        need(activity, "initSdk", params);
        ParamInfo info = (ParamInfo) params.get("gameParams");
        String failed = takeFailure();
        initialized = failed == null && info != null && info.getGameId() > 0;
        if (initialized) {
            fire(1);
        } else {
            fire(2, failed != null ? failed : "game id not accepted");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        need(activity, "login", params);
        if (!initialized) {
            throw new AliNotInitException();
        }
        String failed = takeFailure();
        signedIn = failed == null;
        if (signedIn) {
            fire(4, takeSid());
        } else {
            fire(5, failed);
        }
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        need(activity, "logout", params);
        boolean out = signedIn && takeFailure() == null;
        signedIn = signedIn && !out;
        fire(out ? 13 : 14);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
        need(activity, "exit", params);
        String failed = takeFailure();
        fire(failed == null ? 15 : 16, failed == null ? "exit" : failed);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        need(activity, "pay", params);
        final OrderInfo order = new OrderInfo((String) params.get("cpOrderId"));
        if (takeFailure() != null) {
            fire(8, order);
        } else if (paidNext) {
            paidNext = false;
            new Thread(() -> {
                notifyPaid(params);
                fire(7, order);
                fire(8, order);
            }).start();
        } else {
            fire(7, order);
            fire(8, order);
        }
    }

    /** A test's own call: the player pays the next order. */
    public void payNext() {
        paidNext = true;
    }

    private void notifyPaid(SDKParams params) {
        try {
            StringBuilder form = new StringBuilder("orderId=uc" + System.nanoTime());
            for (String key : new String[]{"cpOrderId", "amount", "accountId", "sign"}) {
                form.append('&').append(key).append('=').append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL((String) params.get("notifyUrl")).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        need(activity, "submitRoleData", params);
    }

    public void switchAccountCallback(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        need(activity, "switchAccountCallback", params);
    }

    /** The player switches account in UC's own account screen. */
    public void switchAccount() {
        signedIn = true;
        fire(23, takeSid());
    }

    /** A test's own call: the next call fails (or is cancelled) with this message. */
    public void failNext(String message) {
        failure = message;
    }

    /** A test's own call: the next sign-in hands out this sid. */
    public void nextSid(String sid) {
        nextSid = sid;
    }

    public SDKParams lastParams(String call) {
        return lastParams.get(call);
    }

    private void need(Activity activity, String call, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        lastParams.put(call, params);
    }

    private String takeFailure() {
        String failed = failure;
        failure = null;
        return failed;
    }

    private String takeSid() {
        String sid = nextSid != null ? nextSid : "ucsid_" + UUID.randomUUID().toString().replace("-", "");
        nextSid = null;
        return sid;
    }

    private void fire(int event, Object... args) {
        final SDKEventReceiver target = receiver;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Method method : target.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe != null && subscribe.event() == event) {
                    try {
                        method.setAccessible(true);
                        Object[] given = new Object[method.getParameterCount()];
                        System.arraycopy(args, 0, given, 0, Math.min(args.length, given.length));
                        method.invoke(target, given);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
    }
}
