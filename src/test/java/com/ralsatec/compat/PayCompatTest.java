/*
 * Runs PayCompat.pay against UCGameSdk and StandIn after setUp has created, initialised and logged
 * in RalsaTec, with listeners writing every init, login and pay outcome into heard. A pay is
 * expected to go through a server order request, then the UC pay call carrying the server's sign
 * and an amount taken from the goods table, then a check request, ending in exactly one pay
 * listener callback. payNext and failNext on UCGameSdk choose the next SDK outcome; without
 * either, the order stays unpaid and the check ends in failure. Tests read back the requests
 * StandIn recorded and the parameters UCGameSdk last received.
 */
package com.ralsatec.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralsatec.RalsaTec;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.utils.OrderCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandIn;

/** A pay as TorsaTo.pay starts it (PayCompat.pay), through the UC channel, against the UC and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayCompatTest {
    /**
     * Synchronized because pay callbacks can arrive off the test thread while await polls the list
     * and removes entries.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    private final RalsaTec tec = RalsaTec.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        StandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        tec.setInitListener(new IInitListener() {
            public void onSuccess() {
                heard.add("init");
            }

            public void onFailed(String msg) {
                heard.add("init failed: " + msg);
            }
        });
        tec.setLoginListener(new ILoginListener() {
            public void onSuccess(UserInfo userInfo) {
                heard.add("login");
            }

            public void onFailed(String msg) {
                heard.add("login failed: " + msg);
            }

            public void onCancel() {
            }
        });
        tec.setPayListener(new IPayListener() {
            public void onSuccess(String sdkOrderId, String cpOrderId, String extraParams) {
                heard.add("paid " + sdkOrderId + " " + cpOrderId + " " + extraParams);
            }

            public void onFailed(String cpOrderId, String msg) {
                heard.add("failed " + cpOrderId + " " + msg);
            }

            public void onCancel(String cpOrderId) {
                heard.add("cancelled " + cpOrderId);
            }
        });
        tec.onCreate(activity);
        // setUp waits for init before login, and for login before any test pays, because pay needs
        // a signed-in user.
        tec.init(activity, "pc-1", "pk-1");
        await("init");
        tec.login(activity);
        await("login");
    }

    /** Waits for the next thing heard (the unpaid check polls the server for 5 s) and takes it. */
    private String await(String expectedStart) {
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s in all, which
        // covers the 5 s unpaid poll; the oldest entry is then removed and must start with
        // expectedStart, so each call consumes exactly one callback in order.
        for (int i = 0; i < 1000 && heard.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            if (heard.isEmpty()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        assertFalse("nothing heard", heard.isEmpty());
        String got = heard.remove(0);
        assertTrue(got, got.startsWith(expectedStart));
        return got;
    }

    private static OrderInfo order(String cpOrderId, String goodsId) {
        OrderInfo order = new OrderInfo();
        // The nanoTime suffix makes each cp order id unique across tests, so server records and
        // OrderCache entries do not collide; this is why callbacks are compared against
        // getCpOrderId.
        order.setCpOrderId(cpOrderId + "_" + System.nanoTime());
        order.setGoodsId(goodsId);
        order.setExtraParams("extra-" + cpOrderId);
        return order;
    }

    private static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setServerId("3");
        role.setServerName("server3");
        role.setRoleId("42");
        role.setRoleName("Bob");
        return role;
    }

    /**
     * Returns the params of the most recent request StandIn recorded for the path.
     */
    private static JSONObject lastRecorded(String path) {
        JSONArray asked = StandIn.recorded(path);
        return asked.getJSONObject(asked.size() - 1).getJSONObject("params");
    }

    @Test
    public void aPaidOrderReachesThePayListener() {
        final List<Object[]> plugin = new ArrayList<>();
        // The plugin registered at BEFORE_CHANNEL_PAY records its arguments; index 1 is expected
        // to be the order and index 4 the sdk order id.
        PluginUtils.getInstance().addPlugin(PluginNode.BEFORE_CHANNEL_PAY, plugin::add);
        OrderInfo order = order("paid", "2");
        UCGameSdk.defaultSdk().payNext();
        PayCompat.pay(activity, order, role());
        String paid = await("paid");
        String sdkOrderId = order.getSdkOrderId();
        assertEquals("paid " + sdkOrderId + " " + order.getCpOrderId() + " extra-paid", paid);

        // Goods id 2 is priced at 3000 by the goods table, and UC receives that value with two
        // decimals, 3000.00.
        assertEquals(3000.0, order.getAmount(), 0);
        SDKParams sent = UCGameSdk.defaultSdk().lastParams("pay");
        // UC receives the sdk order id from the server as its cpOrderId, not the game's cp id.
        assertEquals(sdkOrderId, sent.get("cpOrderId"));
        assertEquals("3000.00", sent.get("amount"));
        assertEquals(tec.getUserInfo().getUid(), sent.get("accountId"));
        assertEquals(JSONObject.parseObject(order.getServerMessage()).getString("sign"), sent.get("sign"));
        JSONObject ordered = lastRecorded("/ralsatec/pay/order");
        assertEquals(order.getCpOrderId(), ordered.getString("cp_order_id"));
        assertEquals("42", ordered.getString("role_id"));
        assertEquals(sdkOrderId, lastRecorded("/ralsatec/pay/check").getString("sdk_order_id"));

        assertEquals(1, plugin.size());
        assertSame(order, plugin.get(0)[1]);
        assertEquals(sdkOrderId, plugin.get(0)[4]);
        assertTrue(OrderCache.orders.contains(order));
        // supportDelayOrder is expected to be false for this channel.
        assertFalse(PayCompat.supportDelayOrder(activity));
    }

    @Test
    public void anUnpaidOrFailedOrderFailsAndAClosedOneIsCancelled() {
        OrderInfo unpaid = order("unpaid", "1");
        PayCompat.pay(activity, unpaid, role());
        // Without payNext, the check polls without a paid result and fails with the unpaid
        // message.
        assertEquals("failed " + unpaid.getCpOrderId() + " 未查询到该笔订单支付结果。", await("failed"));

        OrderInfo closed = order("closed", "1");
        // failNext with "closed" makes UC report a closed pay, which reaches onCancel rather than
        // onFailed.
        UCGameSdk.defaultSdk().failNext("closed");
        PayCompat.pay(activity, closed, role());
        assertEquals("cancelled " + closed.getCpOrderId(), await("cancelled"));

        tec.setUserInfo(null);
        OrderInfo signedOut = order("signedOut", "1");
        PayCompat.pay(activity, signedOut, role());
        assertEquals("failed " + signedOut.getCpOrderId() + " not signed in", await("failed"));
    }

    @Test
    public void goodsNotInTheTableAreRefusedAndSwitchedGoodsArePaidElsewhere() {
        // Kept so that an identity check can prove neither refused order reached UC's pay call.
        SDKParams before = UCGameSdk.defaultSdk().lastParams("pay");
        OrderInfo unknown = order("unknown", "99");
        PayCompat.pay(activity, unknown, role());
        // Unknown goods id 99 fails before any server order is placed, so its cp id is absent from
        // the recorded order requests.
        assertEquals("failed " + unknown.getCpOrderId() + " 未在中台配置此商品", await("failed"));
        assertFalse(StandIn.recorded("/ralsatec/pay/order").toString().contains(unknown.getCpOrderId()));

        OrderInfo giftPack = order("gift", "8");
        PayCompat.pay(activity, giftPack, role());
        // Goods 8 is expected to be marked for switched payment: a toast points elsewhere and the
        // pay fails without calling UC.
        assertEquals("failed " + giftPack.getCpOrderId() + " 切换支付", await("failed"));
        assertEquals("请前往官网购买此礼包", ShadowToast.getTextOfLatestToast());
        assertSame(before, UCGameSdk.defaultSdk().lastParams("pay"));

        // After both refusals a normal pay still succeeds, showing that a refusal leaves no
        // blocking state behind.
        OrderInfo next = order("next", "1");
        UCGameSdk.defaultSdk().payNext();
        PayCompat.pay(activity, next, role());
        assertTrue(await("paid").contains(next.getCpOrderId()));
    }
}
