/*
 * Stand-in for the floating SDK's server (not the real service): the /hu/v1/*.lg paths of
 * com.misaza.sdk.floating.http.ApiClient. It reads the encoded "data" field, checks "sign", and
 * answers {code, msg, data} in the same encoding from its own state: one account per access
 * token, pass cards bound to phones by SMS codes (GET /hu/_sms?phone=P shows the last code sent),
 * the menu of the game, its gifts and the reminders of each account.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class FloatingRoutes {
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";
    private static final int[] SWAPS = {1, 33, 10, 42, 18, 50, 19, 51};
    private static final String[][] MENU = {
            // key, name, shown, order
            {"pcenter", "个人中心", "1", "1"}, {"gift", "礼包", "1", "2"}, {"customer", "客服", "1", "3"},
            {"wiki", "攻略", "1", "4"}, {"coupon", "优惠券", "0", "5"}};
    private static final String[] GIFTS = {"g1", "g2"};

    private static final class Account {
        String subId;
        String no = "";
        String tel = "";
        final Map<String, Integer> unread = new LinkedHashMap<>();
        final Set<String> receivedGifts = new HashSet<>();
    }

    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    private static final Map<String, String> PASS_CARDS = new LinkedHashMap<>();
    private static final Map<String, String> CODES = new LinkedHashMap<>();
    private static final Random RANDOM = new Random();

    private FloatingRoutes() {
    }

    static void register() {
        StandInServer.route("/hu/v1/", FloatingRoutes::answer);
        StandInServer.route("/hu/page/", request -> "<html><body>" + request.path + "</body></html>");
        StandInServer.route("/hu/_sms", request -> {
            synchronized (FloatingRoutes.class) {
                return String.valueOf(CODES.get("sms:" + request.param("phone")));
            }
        });
    }

    private static synchronized Object answer(StandInServer.Request request) throws Exception {
        String data = request.param("data");
        String sign = md5("data=" + data + "&time=" + request.param("time") + "&" + SIGN_SALT);
        if (data == null || !sign.equals(request.param("sign"))) {
            return reply(1001, "sign error", null);
        }
        JSONObject fields = JSON.parseObject(new String(Base64.getDecoder().decode(swap(data)), StandardCharsets.UTF_8));
        String path = request.path.substring("/hu/v1/".length());
        if (path.equals("buoy/conf.lg")) {
            return reply(0, "ok", menu(fields.getString("u_product_id")));
        }
        String token = fields.getString("access_token");
        if (token == null || token.isEmpty()) {
            return reply(1002, "invalid token", null);
        }
        Account account = ACCOUNTS.computeIfAbsent(token, t -> newAccount());
        String phone = fields.getString("phone");
        String vcode = fields.getString("vcode");
        switch (path) {
            case "account/info.lg":
                return reply(0, "ok", info(account));
            case "account/getbindcode.lg":
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return reply(1004, "phone number is invalid", null);
                }
                if (PASS_CARDS.containsKey(phone)) {
                    JSONObject card = new JSONObject();
                    card.put("no", PASS_CARDS.get(phone));
                    return reply(0, "phone has a pass card", card);
                }
                return sendCode("bind", phone);
            case "account/verify.lg":
                if (phone == null || !checkCode("bind:" + phone, vcode)) {
                    return reply(1003, "verification code is wrong", null);
                }
                account.no = PASS_CARDS.computeIfAbsent(phone, p -> "P" + (100000 + PASS_CARDS.size()));
                account.tel = phone;
                return reply(0, "ok", info(account));
            case "account/getpassphonecode.lg":
            case "account/getchangecode.lg":
                return account.tel.isEmpty() ? reply(1005, "no pass card", null)
                        : sendCode(path.startsWith("account/getpass") ? "verify" : "change", account.tel);
            case "account/verifypassphonecode.lg":
            case "account/verifychangecode.lg":
                String purpose = path.startsWith("account/verifypass") ? "verify:" : "change:";
                if (!checkCode(purpose + account.tel, vcode)) {
                    return reply(1003, "verification code is wrong", null);
                }
                return reply(0, "ok", null);
            case "account/subList.lg":
                JSONObject subs = new JSONObject(true);
                subs.put("pkgName", "com.zenlemex.hero.official");
                subs.put("url", StandInServer.baseUrl() + "/hu/page/download");
                JSONObject sub = new JSONObject(true);
                sub.put("uid", account.subId);
                sub.put("name", account.no.isEmpty() ? account.subId : account.no);
                sub.put("lastLoginTime", System.currentTimeMillis());
                subs.put("list", new JSONArray(List.of(sub)));
                return reply(0, "ok", subs);
            case "gift/count.lg":
                JSONObject count = new JSONObject();
                count.put("count", GIFTS.length - account.receivedGifts.size());
                return reply(0, "ok", count);
            case "buoyRemind/remindGet.lg":
                return reply(0, "ok", reminders(account));
            default:
                return reply(1, "unknown path " + path, null);
        }
    }

    private static Account newAccount() {
        Account account = new Account();
        account.subId = "S" + (10000 + ACCOUNTS.size());
        // Customer service greets every new account with one unread message.
        account.unread.put("customer", 1);
        account.unread.put("wiki", 0);
        return account;
    }

    private static JSONArray menu(String productId) {
        JSONArray items = new JSONArray();
        if (productId == null || productId.isEmpty()) {
            return items;
        }
        for (String[] entry : MENU) {
            JSONObject item = new JSONObject(true);
            item.put("key", entry[0]);
            item.put("name", entry[1]);
            item.put("url", StandInServer.baseUrl() + "/hu/page/" + entry[0]);
            item.put("icon", "");
            item.put("status", Integer.parseInt(entry[2]));
            item.put("orientation", 0);
            item.put("order", Integer.parseInt(entry[3]));
            items.add(0, item);
        }
        return items;
    }

    private static JSONObject info(Account account) {
        JSONObject info = new JSONObject(true);
        info.put("subId", account.subId);
        info.put("loginType", 1);
        info.put("no", account.no);
        info.put("tel", account.tel);
        info.put("maxSubCount", 5);
        info.put("curSubCount", 1);
        return info;
    }

    private static JSONObject reminders(Account account) {
        JSONObject data = new JSONObject(true);
        JSONArray dots = new JSONArray();
        for (Map.Entry<String, Integer> entry : account.unread.entrySet()) {
            dots.add(reminder(entry.getKey(), entry.getValue()));
            if (entry.getValue() > 0 && !data.containsKey("msg")) {
                data.put("msg", reminder(entry.getKey(), entry.getValue()));
            }
        }
        data.put("redDot", dots);
        return data;
    }

    /** A code is used up by the attempt that matches it. */
    private static boolean checkCode(String key, String vcode) {
        return vcode != null && vcode.equals(CODES.get(key)) && CODES.remove(key) != null;
    }

    private static JSONObject reminder(String key, int num) {
        JSONObject reminder = new JSONObject(true);
        reminder.put("key", key);
        reminder.put("num", num);
        reminder.put("type", 1);
        return reminder;
    }

    private static Object sendCode(String purpose, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(purpose + ":" + phone, code);
        CODES.put("sms:" + phone, code);
        System.out.println("[stand-in] SMS to " + phone + ": " + code);
        return reply(0, "code sent", null);
    }

    private static String reply(int code, String msg, Object data) {
        JSONObject body = new JSONObject(true);
        body.put("code", code);
        body.put("msg", msg);
        if (data != null) {
            body.put("data", data);
        }
        return swap(Base64.getEncoder().encodeToString(body.toJSONString().getBytes(StandardCharsets.UTF_8)));
    }

    /** The wire encoding swaps these character pairs of the Base64 text (both ways). */
    private static String swap(String text) {
        char[] chars = text.toCharArray();
        if (chars.length >= 51) {
            for (int i = 0; i < SWAPS.length; i += 2) {
                char c = chars[SWAPS[i]];
                chars[SWAPS[i]] = chars[SWAPS[i + 1]];
                chars[SWAPS[i + 1]] = c;
            }
        }
        return new String(chars);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
