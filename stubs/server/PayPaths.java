/*
 * Part of the stand-in for the app's server (see StandInServer): VIP plans, orders, roses and coins.
 * The VIP plan list, orders for plans, rose packs, the chat-limit unlock card and other paid items,
 * the rose page with its top services bought with roses, rose and coin records, withdrawal, and the
 * roses a gift sent in chat costs. Goods and texts come from the seed's "pay" object.
 * There is no payment service: an order made here stays unpaid ("status" "0") and nothing here ever
 * makes it paid or gives what it buys; only a test may set that in the state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.WebSocket;

class PayPaths {

    static void register(StandInServer s) {
        State st = s.state;
        SecureRandom random = new SecureRandom();
        // 商户签名用的密钥: 每个服务器实例一份
        byte[] wxKey = new byte[32];
        random.nextBytes(wxKey);
        KeyPair[] aliKey = {null};

        // ============================ 会员 ============================

        // 会员套餐 (data) 和特权说明 (params)
        s.route("CommodityList", r -> {
            r.user();
            JsonObject o = AccountPaths.reply("成功", config(st).getAsJsonArray("vip_plans").deepCopy());
            o.add("params", config(st).getAsJsonArray("vip_privileges").deepCopy());
            return o;
        });

        // ============================ 下单 ============================

        // 下单: 会员套餐、玫瑰、解除限制卡、认证等; type 1 支付宝 (订单串), 2 微信 (预支付参数).
        // 订单一直是未支付: 没有支付服务来通知
        s.route("pay", r -> {
            JsonObject me = r.user();
            JsonObject goods = commodity(st, r.param("cid", ""));
            if (goods == null) {
                throw new StandInServer.Reply(10006, "商品不存在");
            }
            String type = r.param("type", "");
            if (!type.equals("1") && !type.equals("2")) {
                throw new StandInServer.Reply(10006, "请选择支付方式");
            }
            JsonObject order = new JsonObject();
            order.addProperty("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + st.newId());
            order.addProperty("uid", str(me, "uid"));
            order.addProperty("cid", str(goods, "cid"));
            order.addProperty("kind", str(goods, "kind"));
            order.addProperty("title", str(goods, "title"));
            order.addProperty("price", str(goods, "price"));
            order.addProperty("pay_type", type);
            order.addProperty("status", "0");
            order.addProperty("create_time", AccountPaths.now());
            st.list("orders").add(order);
            JsonObject data = new JsonObject();
            if (type.equals("1")) {
                synchronized (aliKey) {
                    if (aliKey[0] == null) {
                        // The RSA pair is made on the first Alipay order and kept for this
                        // instance. Alipay checks an app-pay sign only against the public key a
                        // merchant has uploaded, so Alipay would not accept this signature.
                        aliKey[0] = rsaKey();
                    }
                }
                data.addProperty("sign", alipayOrder(order, aliKey[0]));
            } else {
                Map<String, String> req = new TreeMap<>();
                req.put("partnerid", "1000000001");
                // The partner id is a fixed value and the prepay id is built here from the order
                // number. With WeChat Pay, a prepay id is returned by its unified-order call, so
                // WeChat does not know this one.
                req.put("prepayid", "wx" + str(order, "order_no"));
                req.put("package", "Sign=WXPay");
                req.put("noncestr", Long.toHexString(random.nextLong()));
                req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                req.put("sign", hmac(wxKey, join(req, false)));
                for (Map.Entry<String, String> e : req.entrySet()) {
                    data.addProperty(e.getKey(), e.getValue());
                }
                order.addProperty("prepayid", req.get("prepayid"));
            }
            return data;
        });

        // 解除聊天限制卡
        s.route("relieveBan", r -> {
            r.user();
            JsonObject card = config(st).getAsJsonObject("unlock_card").deepCopy();
            card.remove("title");
            return card;
        });

        // ============================ 玫瑰 ============================

        // 玫瑰页: 可买的玫瑰 (data)、说明 (text)、我的玫瑰数 (rose)、用玫瑰兑换的置顶服务 (top)
        s.route("roseList", r -> {
            JsonObject me = r.user();
            JsonObject o = AccountPaths.reply("成功", config(st).getAsJsonArray("rose_packs").deepCopy());
            o.addProperty("text", str(config(st), "rose_text"));
            o.addProperty("rose", String.valueOf(roses(me)));
            o.add("top", config(st).getAsJsonArray("top_services").deepCopy());
            return o;
        });

        // 用玫瑰兑换置顶服务: 玫瑰不够就不兑换
        s.route("rosePay", r -> {
            JsonObject me = r.user();
            JsonObject service = null;
            for (JsonElement e : config(st).getAsJsonArray("top_services")) {
                if (str(e.getAsJsonObject(), "cid").equals(r.param("cid", ""))) {
                    service = e.getAsJsonObject();
                }
            }
            if (service == null) {
                throw new StandInServer.Reply(10006, "服务不存在");
            }
            int price = service.get("rose").getAsInt();
            if (roses(me) < price) {
                throw new StandInServer.Reply(10006, "玫瑰不足，请先购买玫瑰");
            }
            spendRoses(st, me, price, "兑换" + str(service, "title"));
            me.addProperty("home_top", "1");
            me.addProperty("top_until", String.valueOf(System.currentTimeMillis() / 1000 + service.get("hours").getAsLong() * 3600));
            return AccountPaths.reply("兑换成功", "");
        });

        s.route("roseRecord", r -> page(records(st, "rose_records", str(r.user(), "uid")), r.param("page", "1"), r.param("number", "15")));

        // ============================ 金币与提现 ============================

        // 金币记录 (data) 和余额、可提现金额、规则 (params)
        s.route("moneyRecord", r -> {
            JsonObject me = r.user();
            JsonObject o = AccountPaths.reply("成功", page(records(st, "money_records", str(me, "uid")),
                    r.param("page", "1"), r.param("num", "15")));
            JsonObject params = new JsonObject();
            params.addProperty("money", str(me, "money").isEmpty() ? "0" : str(me, "money"));
            params.addProperty("convert", withdrawable(me));
            params.addProperty("rule", str(config(st), "cash_rule"));
            o.add("params", params);
            return o;
        });

        // 提现到支付宝: 不少于最低金额, 不超过余额; 申请后从余额扣除, 等待审核
        s.route("applyForCash", r -> {
            JsonObject me = r.user();
            int cash;
            try {
                cash = Integer.parseInt(r.param("cash", ""));
            } catch (NumberFormatException e) {
                throw new StandInServer.Reply(10006, "请输入提现金额");
            }
            int min = config(st).get("cash_min").getAsInt();
            if (cash < min) {
                throw new StandInServer.Reply(10006, "提现金额不能少于" + min + "元");
            }
            if (cash > withdrawable(me)) {
                throw new StandInServer.Reply(10006, "提现金额已超出了您的余额");
            }
            if (r.param("name", "").isEmpty()) {
                throw new StandInServer.Reply(10006, "请输入支付宝账户姓名");
            }
            if (r.param("ali_id", "").isEmpty()) {
                throw new StandInServer.Reply(10006, "请输入支付宝账号");
            }
            me.addProperty("money", new java.math.BigDecimal(String.valueOf(money(me) - cash)).stripTrailingZeros().toPlainString());
            JsonObject apply = new JsonObject();
            apply.addProperty("id", st.newId());
            apply.addProperty("uid", str(me, "uid"));
            apply.addProperty("cash", String.valueOf(cash));
            apply.addProperty("ali_id", r.param("ali_id"));
            apply.addProperty("name", r.param("name"));
            apply.addProperty("status", "0");
            apply.addProperty("create_time", AccountPaths.now());
            st.list("cash_applies").add(apply);
            record(st, "money_records", str(me, "uid"), "money", String.valueOf(cash), "提现到支付宝", "0");
            return AccountPaths.reply("提现申请已提交，请等待审核", "");
        });
    }

    /**
     * A gift (type 7) sent over the chat socket costs the sender the gift's roses: taken here before
     * the message is relayed. Without enough roses it is refused and not relayed. Other messages pass.
     */
    static boolean payForGift(State st, String uid, JsonObject message, WebSocket sender) {
        if (!"7".equals(str(message, "type"))) {
            return true;
        }
        JsonObject gift = null;
        for (JsonElement e : st.data.getAsJsonObject("findlove").getAsJsonArray("gifts")) {
            if (str(e.getAsJsonObject(), "title1").equals(str(message, "content"))) {
                gift = e.getAsJsonObject();
            }
        }
        JsonObject me = st.user(uid);
        String refusal = gift == null ? "礼物不存在" : roses(me) < Integer.parseInt(str(gift, "rose")) ? "玫瑰不足，请先购买玫瑰" : null;
        if (refusal != null) {
            sender.send(new StandInServer.Reply(10006, refusal).toJson().toString());
            return false;
        }
        spendRoses(st, me, Integer.parseInt(str(gift, "rose")), "赠送" + str(gift, "title1"));
        return true;
    }

    // ============================ 工具 ============================

    static JsonObject config(State st) {
        return st.data.getAsJsonObject("pay");
    }

    /** The goods with this cid (a copy, with its kind: vip, rose, unlock or other), or null. */
    static JsonObject commodity(State st, String cid) {
        JsonObject c = config(st);
        String[][] lists = {{"vip_plans", "vip"}, {"rose_packs", "rose"}, {"other_items", "other"}};
        for (String[] l : lists) {
            for (JsonElement e : c.getAsJsonArray(l[0])) {
                if (str(e.getAsJsonObject(), "cid").equals(cid)) {
                    JsonObject goods = e.getAsJsonObject().deepCopy();
                    goods.addProperty("kind", l[1]);
                    return goods;
                }
            }
        }
        if (str(c.getAsJsonObject("unlock_card"), "cid").equals(cid)) {
            JsonObject goods = c.getAsJsonObject("unlock_card").deepCopy();
            goods.addProperty("kind", "unlock");
            return goods;
        }
        return null;
    }

    static int roses(JsonObject user) {
        String v = str(user, "rose");
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    static double money(JsonObject user) {
        String v = str(user, "money");
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** Whole yuan of the coin balance that can be withdrawn. */
    static int withdrawable(JsonObject user) {
        return (int) Math.floor(money(user));
    }

    static void spendRoses(State st, JsonObject user, int num, String text) {
        user.addProperty("rose", roses(user) - num);
        record(st, "rose_records", str(user, "uid"), "num", String.valueOf(num), text, "0");
    }

    /** A record in a user's rose or coin history: type "1" in, "0" out. */
    static void record(State st, String list, String uid, String amountField, String amount, String text, String type) {
        JsonObject rec = new JsonObject();
        rec.addProperty("id", st.newId());
        rec.addProperty("uid", uid);
        rec.addProperty(amountField, amount);
        rec.addProperty(list.equals("rose_records") ? "txt" : "text", text);
        rec.addProperty("type", type);
        rec.addProperty("create_time", AccountPaths.now());
        st.list(list).add(rec);
    }

    /** The user's records, newest first. */
    static List<JsonObject> records(State st, String list, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list(list)) {
            if (str(e.getAsJsonObject(), "uid").equals(uid)) {
                out.add(0, e.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonArray page(List<JsonObject> all, String page, String num) throws StandInServer.Reply {
        int p, n;
        try {
            p = Math.max(1, Integer.parseInt(page));
            n = Math.max(1, Integer.parseInt(num));
        } catch (NumberFormatException e) {
            throw new StandInServer.Reply(10006, "参数错误");
        }
        JsonArray out = new JsonArray();
        for (int i = (p - 1) * n; i < Math.min(all.size(), p * n); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** An Alipay app-pay order string, signed RSA2 with this server's key. */
    static String alipayOrder(JsonObject order, KeyPair key) throws StandInServer.Reply {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", str(order, "order_no"));
        biz.addProperty("total_amount", str(order, "price"));
        biz.addProperty("subject", str(order, "title"));
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> p = new TreeMap<>();
        // The app id is a fixed value, not one issued to a merchant by Alipay.
        p.put("app_id", "2021000000000000");
        p.put("biz_content", biz.toString());
        p.put("charset", "utf-8");
        p.put("method", "alipay.trade.app.pay");
        p.put("sign_type", "RSA2");
        p.put("timestamp", AccountPaths.now());
        p.put("version", "1.0");
        try {
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(key.getPrivate());
            signer.update(join(p, false).getBytes(StandardCharsets.UTF_8));
            p.put("sign", Base64.getEncoder().encodeToString(signer.sign()));
        } catch (Exception e) {
            throw new StandInServer.Reply(10006, "签名失败");
        }
        return join(p, true);
    }

    static KeyPair rsaKey() throws StandInServer.Reply {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new StandInServer.Reply(10006, "签名失败");
        }
    }

    /** WeChat's HMAC-SHA256 sign, upper-case hex. */
    static String hmac(byte[] key, String data) throws StandInServer.Reply {
        return AccountPaths.sign(key, data).toUpperCase();
    }

    /** k=v pairs joined by &, in key order; encoded for an order string. */
    static String join(Map<String, String> p, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(encode ? URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8) : e.getValue());
        }
        return sb.toString();
    }

    static String str(JsonObject o, String field) {
        return AccountPaths.str(o, field);
    }
}
