/*
 * Stand-in for the floating SDK's server (not the real service): the /hu/v1/*.lg paths of
 * com.misaza.sdk.floating.http.ApiClient. It reads the encoded "data" field, checks "sign", and
 * answers {code, msg, data} in the same encoding from its own state: one account per access
 * token, pass cards bound to phones by SMS codes (GET /hu/_sms?phone=P shows the last code sent),
 * the menu of the game, the sub-accounts of each account with the channel each was made on, the
 * games each account was seen in, the gifts with their stock and the codes handed out, and the
 * reminders of each account.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class FloatingRoutes {
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";
    private static final int[] SWAPS = {1, 33, 10, 42, 18, 50, 19, 51};
    private static final String[][] MENU = {
            // key, name, shown, order
            {"pcenter", "个人中心", "1", "1"}, {"gift", "礼包", "1", "2"}, {"customer", "客服", "1", "3"},
            {"wiki", "攻略", "1", "4"}, {"coupon", "优惠券", "0", "5"}};
    private static final String[][] GIFTS = {
            // gpId, name, worth, content, stock
            {"g1", "新手礼包", "88元", "金币x1000，体力x50", "100"}, {"g2", "每周礼包", "30元", "钻石x20", "50"}};
    private static final int MAX_SUBS = 5;
    private static final long DAY = 24L * 3600 * 1000;

    private static final class Sub {
        final String uid;
        final String name;
        final JSONObject channel = new JSONObject(true);
        long lastLoginTime = System.currentTimeMillis();

        Sub(String name, JSONObject fields) {
            uid = "S" + (10000 + subCount++);
            this.name = name;
            channel.put("cid", fields.getString("channel_id"));
            channel.put("thirdChannelId", fields.getString("third_channel_id"));
            channel.put("channel", fields.getString("channel_name"));
        }
    }

    private static final class Account {
        /** The sub-account logged in; the first sub-account is the account itself. */
        String subId;
        String no = "";
        String tel = "";
        final List<Sub> subs = new ArrayList<>();
        final Map<String, Integer> unread = new LinkedHashMap<>();
        /** gpId to the activation code handed out. */
        final Map<String, String> giftCodes = new LinkedHashMap<>();
        /** Product id to the time the account was first seen in that game. */
        final Map<String, Long> games = new LinkedHashMap<>();
    }

    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    private static final Map<String, String> PASS_CARDS = new LinkedHashMap<>();
    private static final Map<String, String> CODES = new LinkedHashMap<>();
    private static final Map<String, Integer> GIFTS_LEFT = new LinkedHashMap<>();
    private static final Random RANDOM = new Random();
    private static final long GIFTS_END = System.currentTimeMillis() + 30 * DAY;
    private static int subCount;
    private static int cardCount;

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
        Account account = ACCOUNTS.computeIfAbsent(token, t -> newAccount(fields));
        String productId = fields.getString("u_product_id");
        if (productId != null && !productId.isEmpty()) {
            account.games.putIfAbsent(productId, System.currentTimeMillis());
        }
        String phone = fields.getString("phone");
        String vcode = fields.getString("vcode");
        switch (path) {
            case "account/info.lg":
                return reply(0, "ok", info(account));
            case "account/getbindcode.lg":
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return reply(1004, "phone number is invalid", null);
                }
                sendCode("bind", phone);
                return reply(0, "code sent", passCard(phone));
            case "account/verifytel.lg":
                return reply(0, "ok", passCard(phone));
            case "account/verify.lg":
                if (phone == null || !checkCode("bind:" + phone, vcode)) {
                    return reply(1003, "verification code is wrong", null);
                }
                // A new phone takes the account's card along; a phone with a card brings its own.
                if (!PASS_CARDS.containsKey(phone)) {
                    PASS_CARDS.remove(account.tel);
                    PASS_CARDS.put(phone, account.no.isEmpty() ? "P" + (100000 + cardCount++) : account.no);
                }
                account.no = PASS_CARDS.get(phone);
                account.tel = phone;
                return reply(0, "ok", info(account));
            case "account/getpassphonecode.lg":
            case "account/getchangecode.lg":
                if (account.tel.isEmpty()) {
                    return reply(1005, "no pass card", null);
                }
                sendCode(path.startsWith("account/getpass") ? "verify" : "change", account.tel);
                return reply(0, "code sent", null);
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
                JSONArray list = new JSONArray();
                for (Sub one : account.subs) {
                    JSONObject sub = new JSONObject(true);
                    sub.put("uid", one.uid);
                    // The account itself goes by its pass card number once it has one.
                    sub.put("name", one.name != null ? one.name : account.no.isEmpty() ? one.uid : account.no);
                    sub.put("lastLoginTime", one.lastLoginTime);
                    list.add(sub);
                }
                subs.put("list", list);
                return reply(0, "ok", subs);
            case "account/createSub.lg":
                String name = fields.getString("name");
                if (name == null || !name.matches("\\S{6,16}")) {
                    return reply(1006, "sub-account name must be 6-16 characters without spaces", null);
                }
                if (account.subs.size() >= MAX_SUBS) {
                    return reply(1007, "sub-account limit reached", null);
                }
                for (Sub one : account.subs) {
                    if (name.equals(one.name)) {
                        return reply(1008, "sub-account name already used", null);
                    }
                }
                account.subs.add(new Sub(name, fields));
                return reply(0, "ok", null);
            case "account/selectSub.lg":
                for (Sub one : account.subs) {
                    if (one.uid.equals(fields.getString("subUid"))) {
                        account.subId = one.uid;
                        one.lastLoginTime = System.currentTimeMillis();
                        JSONObject body = body(0, "ok", null);
                        body.put("channel", one.channel);
                        return encode(body);
                    }
                }
                return reply(1009, "no such sub-account", null);
            case "account/gamehistory.lg":
                JSONArray games = new JSONArray();
                for (Map.Entry<String, Long> game : account.games.entrySet()) {
                    JSONObject record = new JSONObject(true);
                    record.put("gameIcon", "");
                    record.put("gameName", "游戏" + game.getKey());
                    record.put("gameTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(game.getValue())));
                    record.put("gameUrl", StandInServer.baseUrl() + "/hu/page/game/" + game.getKey());
                    games.add(record);
                }
                return reply(0, "ok", games);
            case "gift/count.lg":
                JSONObject count = new JSONObject();
                count.put("count", GIFTS.length - account.giftCodes.size());
                return reply(0, "ok", count);
            case "gift/list.lg":
            case "gift/receivedList.lg":
                JSONArray gifts = new JSONArray();
                for (String[] gift : GIFTS) {
                    if (path.equals("gift/list.lg") || account.giftCodes.containsKey(gift[0])) {
                        gifts.add(gift(gift, account, "content"));
                    }
                }
                return reply(0, "ok", gifts);
            case "gift/receive.lg":
                for (String[] gift : GIFTS) {
                    if (!gift[0].equals(fields.getString("gpId"))) {
                        continue;
                    }
                    if (account.giftCodes.containsKey(gift[0])) {
                        return reply(1010, "gift already received", null);
                    }
                    if (giftsLeft(gift) == 0) {
                        return reply(1011, "no gifts left", null);
                    }
                    GIFTS_LEFT.put(gift[0], giftsLeft(gift) - 1);
                    account.giftCodes.put(gift[0], gift[0].toUpperCase() + "-" + String.format("%08X", RANDOM.nextInt()));
                    // The receive answer names the content "object".
                    JSONObject received = new JSONObject();
                    received.put("list", new JSONArray(List.of(gift(gift, account, "object"))));
                    return reply(0, "ok", received);
                }
                return reply(1012, "no such gift", null);
            case "buoyRemind/remindGet.lg":
                return reply(0, "ok", reminders(account));
            default:
                return reply(1, "unknown path " + path, null);
        }
    }

    private static Account newAccount(JSONObject fields) {
        Account account = new Account();
        account.subs.add(new Sub(null, fields));
        account.subId = account.subs.get(0).uid;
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
        info.put("maxSubCount", MAX_SUBS);
        info.put("curSubCount", account.subs.size());
        return info;
    }

    /** A phone's pass card number, or null when it has none. */
    private static JSONObject passCard(String phone) {
        if (!PASS_CARDS.containsKey(phone)) {
            return null;
        }
        JSONObject card = new JSONObject();
        card.put("no", PASS_CARDS.get(phone));
        return card;
    }

    private static int giftsLeft(String[] gift) {
        return GIFTS_LEFT.getOrDefault(gift[0], Integer.parseInt(gift[4]));
    }

    /** A gift as the account sees it: one per account, with the code once it has it. */
    private static JSONObject gift(String[] gift, Account account, String contentKey) {
        boolean received = account.giftCodes.containsKey(gift[0]);
        JSONObject one = new JSONObject(true);
        one.put("gpId", gift[0]);
        one.put("giftPkgName", gift[1]);
        one.put("worth", gift[2]);
        one.put(contentKey, gift[3]);
        one.put("instructions", "在游戏内兑换激活码");
        one.put("validStartTime", GIFTS_END - 30 * DAY);
        one.put("validEndTime", GIFTS_END);
        one.put("recvStartTime", GIFTS_END - 30 * DAY);
        one.put("recvEndTime", GIFTS_END);
        one.put("total", Integer.parseInt(gift[4]));
        one.put("surplus", giftsLeft(gift));
        one.put("uidRecvCount", received ? 1 : 0);
        one.put("uidRecvLimit", 1);
        one.put("unfulfilled", "[]");
        one.put("receiveAble", giftsLeft(gift) > 0 ? 1 : 0);
        one.put("received", received);
        if (received) {
            one.put("code", account.giftCodes.get(gift[0]));
        }
        return one;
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

    /** Codes have the 4 digits that the bind dialog asks for. */
    private static void sendCode(String purpose, String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        CODES.put(purpose + ":" + phone, code);
        CODES.put("sms:" + phone, code);
        System.out.println("[stand-in] SMS to " + phone + ": " + code);
    }

    private static String reply(int code, String msg, Object data) {
        return encode(body(code, msg, data));
    }

    private static JSONObject body(int code, String msg, Object data) {
        JSONObject body = new JSONObject(true);
        body.put("code", code);
        body.put("msg", msg);
        if (data != null) {
            body.put("data", data);
        }
        return body;
    }

    private static String encode(JSONObject body) {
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
