/*
 * Tests PassCardManager's server calls under Robolectric against the StandIn server. Every call
 * takes a listener, so call() hands it a Result and then polls with await until either listener
 * method has run, idling the main looper so that callbacks posted there get delivered. Codes the
 * server texts are read back from the StandIn /hu/_sms endpoint, which is how bindPassCard can
 * request a code and then verify it. setUp gives each test a new access token, so each test meets
 * an account with no card bound. The helpers are static so that Screens can reuse them.
 */
package com.misaza.sdk.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.misaza.sdk.floating.core.SdkConfig;
import com.misaza.sdk.floating.listener.ICommonListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PassCardManagerTest {
    private Activity activity;

    /** What a listener was handed: the JSON on success, or the code and message. */
    static final class Result implements ICommonListener {
        /**
         * Stays null until the listener answers; call() waits for json or code to become non-null.
         */
        String json;
        Integer code;
        String msg;

        @Override
        public void onSuccess(String json) {
            this.json = json;
        }

        @Override
        public void onFail(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        /**
         * Fails the test with the failure code and message when no success arrived, and otherwise
         * returns the data object of the success JSON, which is where these tests read server
         * answers from.
         */
        JSONObject data() {
            assertNotNull("failed: " + code + " " + msg, json);
            return JSON.parseObject(json).getJSONObject("data");
        }
    }

    /**
     * Polls the condition every 10 ms for up to 20 seconds. Each round idles the main looper so
     * that work the SDK posts there runs, because nothing else drives that looper while the test
     * thread waits here.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The call must hand the Result to an SDK method as its listener; if neither onSuccess nor
     * onFail ever runs, the await timeout fails the test.
     */
    static Result call(Consumer<ICommonListener> call) {
        Result result = new Result();
        call.accept(result);
        await(() -> result.json != null || result.code != null);
        return result;
    }

    /** The last code the server stand-in texted to the phone. */
    static String sentCode(String phone) throws Exception {
        // The whole response body is taken as the code, and the query names the phone, so each
        // phone's latest code is fetched separately.
        try (InputStream in = new URL(standin.StandIn.url("/hu/_sms?phone=" + phone)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Binds a pass card to the phone for the session of the token FloatingManager.show stored. */
    static JSONObject bindPassCard(Activity activity, String phone) throws Exception {
        // The code is read only after getPhoneCode has succeeded, so sentCode returns the code
        // this request produced; both calls use whatever token SdkConfig holds at that moment.
        assertNotNull(call(l -> PassCardManager.getPhoneCode(activity, phone, l)).json);
        String code = sentCode(phone);
        return call(l -> PassCardManager.verifyPhoneCode(activity, phone, code, l)).data();
    }

    @Before
    public void setUp() {
        StandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // nanoTime makes the token unique per test; the first assertion of the bind test relies on
        // this, since a new token has no card.
        SdkConfig.getInstance().setAccessToken("token-" + System.nanoTime());
    }

    @Test
    public void bindsAPassCardAndVerifiesItsPhone() throws Exception {
        // With a new token the card info has an empty no. A two-digit phone is refused with 1004,
        // and a code for a phone that was never sent one is refused with 1003.
        assertEquals("", call(l -> PassCardManager.getPassCardInfo(activity, l)).data().getString("no"));
        Result badPhone = call(l -> PassCardManager.getPhoneCode(activity, "12", l));
        assertEquals(Integer.valueOf(1004), badPhone.code);
        Result wrongCode = call(l -> PassCardManager.verifyPhoneCode(activity, "13800000001", "000000x", l));
        assertEquals(Integer.valueOf(1003), wrongCode.code);

        JSONObject bound = bindPassCard(activity, "13800000001");
        assertTrue(bound.getString("no").startsWith("P"));
        assertEquals("13800000001", call(l -> PassCardManager.getPassCardInfo(activity, l)).data().getString("tel"));

        // The just-verify request names no phone; the code goes to the phone already bound, so it
        // is read back under that number.
        assertNotNull(call(l -> PassCardManager.getPhoneCodeJustVerify(activity, l)).json);
        String verifyCode = sentCode("13800000001");
        assertNotNull(call(l -> PassCardManager.verifyPhoneCodeJustVerify(activity, verifyCode, l)).json);
        assertNotNull(call(l -> PassCardManager.getPhoneCodeWhenPhoneChangeBind(activity, l)).json);
        String changeCode = sentCode("13800000001");
        // The earlier just-verify code is refused with 1003 for the change-bind check; only the
        // code texted after getPhoneCodeWhenPhoneChangeBind is accepted.
        assertEquals(Integer.valueOf(1003), call(l -> PassCardManager.verifyPhoneCodeWhenPhoneChangeBind(activity, verifyCode, l)).code);
        assertNotNull(call(l -> PassCardManager.verifyPhoneCodeWhenPhoneChangeBind(activity, changeCode, l)).json);
        // The first sub-account entry carries the pass card number as its name.
        assertEquals(bound.getString("no"), call(l -> PassCardManager.getSubList(activity, l)).data()
                .getJSONArray("list").getJSONObject(0).getString("name"));
    }

    @Test
    public void serverRefusalsReachTheListener() {
        // This token has no card bound, so both code requests aimed at the bound phone fail with
        // 1005.
        assertEquals(Integer.valueOf(1005), call(l -> PassCardManager.getPhoneCodeJustVerify(activity, l)).code);
        assertEquals(Integer.valueOf(1005), call(l -> PassCardManager.getPhoneCodeWhenPhoneChangeBind(activity, l)).code);
        // Without a session token the server answers 1002, which these calls hand on.
        SdkConfig.getInstance().setAccessToken("");
        Result noToken = call(l -> PassCardManager.getPassCardInfo(activity, l));
        assertEquals(Integer.valueOf(1002), noToken.code);
        assertEquals("invalid token", noToken.msg);
    }
}
