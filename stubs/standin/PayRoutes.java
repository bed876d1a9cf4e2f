/*
 * Stand-in paths of the framework's pay server (not the real service), below ralsatec_server_url:
 * /ralsatec/pay/goods answers the goods table (pay_goods.tsv beside this file, read from the
 * project's directory); /ralsatec/pay/order makes an order for a signed-in player and a goods on
 * sale at its price, signed for the channel; /ralsatec/pay/notify is where the channel's server
 * tells of a payment (an order is paid only so); /ralsatec/pay/check answers an order's state.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class PayRoutes {
    private static final String SIGN_KEY = "standin-pay-key";
    /** Goods id → {price in yuan, name, switch-pay tip or null}. */
    private static final Map<String, String[]> GOODS = new LinkedHashMap<>();
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ORDER = new AtomicLong(1);

    private PayRoutes() {
    }

    static void register() {
        try {
            for (String line : Files.readAllLines(Paths.get("stubs", "standin", "pay_goods.tsv"), StandardCharsets.UTF_8)) {
                String[] cells = line.split("\t");
                if (!line.startsWith("#") && cells.length >= 3) {
                    GOODS.put(cells[0], new String[]{cells[1], cells[2], cells.length > 3 ? cells[3] : null});
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("goods table not readable", e);
        }
        StandInServer.route("/ralsatec/pay/goods", PayRoutes::goods);
        StandInServer.route("/ralsatec/pay/order", PayRoutes::order);
        StandInServer.route("/ralsatec/pay/notify", PayRoutes::notifyPaid);
        StandInServer.route("/ralsatec/pay/check", PayRoutes::check);
    }

    private static Object goods(StandInServer.Request request) {
        JSONArray data = new JSONArray();
        GOODS.forEach((id, goods) -> {
            JSONObject one = new JSONObject(true);
            one.put("g", id);
            one.put("a", new BigDecimal(goods[0]));
            data.add(one);
        });
        JSONObject answer = answer(0, "ok");
        answer.put("data", data);
        return answer;
    }

    private static Object order(StandInServer.Request request) throws Exception {
        String uid = request.param("uid");
        String[] goods = GOODS.get(request.param("goods_id"));
        if (uid == null || uid.isEmpty()) {
            return answer(1003, "not signed in");
        }
        if (goods == null) {
            return answer(2001, "goods not on sale");
        }
        BigDecimal cents = new BigDecimal(goods[0]).movePointRight(2);
        if (!sameAmount(request.param("amount"), cents)) {
            return answer(2002, "amount does not match the goods");
        }
        String sn = "SN" + System.currentTimeMillis() + NEXT_ORDER.getAndIncrement();
        JSONObject order = new JSONObject(true);
        order.put("cp_order_id", request.param("cp_order_id"));
        order.put("uid", uid);
        order.put("amount", cents);
        order.put("sign", md5(sn + "|" + cents.toBigInteger() + "|" + uid + "|" + SIGN_KEY));
        order.put("paid", false);
        ORDERS.put(sn, order);

        JSONObject answer = answer(0, "ok");
        answer.put("productOrderSn", sn);
        answer.put("order", new JSONObject().fluentPut("sign", order.getString("sign")).toJSONString());
        answer.put("orderParams", request.param("extra_params"));
        answer.put("notifyUrl", StandInServer.baseUrl() + "/ralsatec/pay/notify");
        if (goods[2] != null) {
            answer.put("switch_pay", new JSONObject().fluentPut("tip", goods[2]));
        }
        return answer;
    }

    /** The channel's server: SUCCESS once the payment matches the order it names. */
    private static Object notifyPaid(StandInServer.Request request) {
        JSONObject order = ORDERS.get(String.valueOf(request.param("cpOrderId")));
        if (order == null || !order.getString("sign").equals(request.param("sign"))
                || !order.getString("uid").equals(request.param("accountId"))
                || !sameAmount(request.param("amount"), order.getBigDecimal("amount"))) {
            return "FAILURE";
        }
        order.put("payCode", request.param("orderId"));
        order.put("paid", true);
        return "SUCCESS";
    }

    private static Object check(StandInServer.Request request) {
        JSONObject order = ORDERS.get(String.valueOf(request.param("sdk_order_id")));
        if (order == null || !order.getString("cp_order_id").equals(request.param("cp_order_id"))) {
            return answer(2004, "no such order");
        }
        JSONObject answer = answer(0, "ok");
        answer.put("paid", order.getBooleanValue("paid"));
        answer.put("payCode", order.getString("payCode"));
        return answer;
    }

    private static boolean sameAmount(String given, BigDecimal amount) {
        try {
            return new BigDecimal(given).compareTo(amount) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject answer(int code, String msg) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }
}
