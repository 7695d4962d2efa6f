/*
 * Part of the stand-in for the app's server (see StandInServer): the oldest screens' account paths
 * (api.php/Turnover/..., util/APIConfig) and the paid marriage-wall post, in the old reply format
 * (V1Paths.route). There is no payment service: a top-up or a wall post makes an order that stays
 * unpaid, so no money is credited and no post goes up.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.KeyPair;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class V1AccountPaths {

    static void register(StandInServer s) {
        State st = s.state;
        KeyPair[] aliKey = {null};

        // 账户流水: 本人的金币记录 (money_records: 支出即提现, 旧版 type 1, 审核中为处理中; 收入 type 2)
        // 和充值订单 (type 2, 未支付的 status 0), 新的在前, 每页 10 条
        V1Paths.route(s, "api.php/Turnover/lists", r -> {
            String uid = AccountPaths.str(r.user(), "uid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : PayPaths.records(st, "money_records", uid)) {
                boolean out = "0".equals(AccountPaths.str(m, "type"));
                String status = out && withdrawalPending(st, m) ? "0" : "1";
                rows.add(row(out ? "1" : "2", AccountPaths.str(m, "money"), AccountPaths.str(m, "text"), status,
                        AccountPaths.str(m, "create_time")));
            }
            for (JsonElement e : st.list("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (uid.equals(AccountPaths.str(o, "uid")) && "v1_recharge".equals(AccountPaths.str(o, "kind"))) {
                    rows.add(row("2", AccountPaths.str(o, "price"), AccountPaths.str(o, "title"),
                            AccountPaths.str(o, "status"), AccountPaths.str(o, "create_time")));
                }
            }
            rows.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
            return V1Paths.paged(rows, r.param("page", "1"));
        });

        // 充值: 金额为正整数元, 只有支付宝 (pay_type 1); 生成未支付的充值订单, 回支付宝订单串
        V1Paths.route(s, "api.php/Turnover/recharge", r -> {
            JsonObject me = r.user();
            int money = ChatPaths.parse(r.param("money", ""), 0);
            if (money < 1) {
                throw new StandInServer.Reply(1, "请输入充值金额");
            }
            if (!"1".equals(r.param("pay_type", ""))) {
                throw new StandInServer.Reply(1, "请选择支付方式");
            }
            JsonObject order = order(st, me, "v1_recharge", "账户充值", String.valueOf(money));
            JsonObject data = new JsonObject();
            data.addProperty("sign", PayPaths.alipayOrder(order, V1Paths.aliKey(aliKey)));
            return data;
        });

        // 征婚墙发布: 介绍和已上传的照片 "u1,u2"; 发布收费 (seed v1_zhq_price), 先生成未支付的订单,
        // 帖子待支付 (status 0) 不上墙; 回订单号和金额 (随后到支付页)
        V1Paths.route(s, "api.php/Matrimonial/create", r -> {
            JsonObject me = r.user();
            String content = r.param("content", "").trim();
            if (content.isEmpty()) {
                throw new StandInServer.Reply(1, "介绍内容不能为空");
            }
            JsonArray images = new JsonArray();
            for (String u : r.param("images", "").split(",")) {
                if (!u.trim().isEmpty()) {
                    images.add(u.trim());
                }
            }
            if (images.size() == 0) {
                throw new StandInServer.Reply(1, "请上传照片");
            }
            JsonObject order = order(st, me, "v1_zhq", "征婚墙发布", st.data.get("v1_zhq_price").getAsString());
            JsonObject post = new JsonObject();
            post.addProperty("id", st.newId());
            post.addProperty("uid", AccountPaths.str(me, "uid"));
            post.addProperty("city", r.param("city", ""));
            post.addProperty("content", content);
            post.add("images", images);
            post.addProperty("order_no", AccountPaths.str(order, "order_no"));
            post.addProperty("status", "0");
            post.addProperty("create_time", AccountPaths.now());
            st.list("v1_marriage_wall").add(post);
            JsonObject data = new JsonObject();
            data.addProperty("order_num", AccountPaths.str(order, "order_no"));
            data.addProperty("money", AccountPaths.str(order, "price"));
            return data;
        });
    }

    /** A new unpaid order of the user (paid only by a payment service, which there is none of). */
    static JsonObject order(State st, JsonObject me, String kind, String title, String price) {
        JsonObject order = new JsonObject();
        order.addProperty("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + st.newId());
        order.addProperty("uid", AccountPaths.str(me, "uid"));
        order.addProperty("kind", kind);
        order.addProperty("title", title);
        order.addProperty("price", price);
        order.addProperty("status", "0");
        order.addProperty("create_time", AccountPaths.now());
        st.list("orders").add(order);
        return order;
    }

    /** A withdrawal record whose application (same user, amount and time) still waits for review. */
    static boolean withdrawalPending(State st, JsonObject m) {
        for (JsonElement e : st.list("cash_applies")) {
            JsonObject a = e.getAsJsonObject();
            if (AccountPaths.str(a, "uid").equals(AccountPaths.str(m, "uid")) && AccountPaths.str(a, "cash").equals(AccountPaths.str(m, "money"))
                    && AccountPaths.str(a, "create_time").equals(AccountPaths.str(m, "create_time"))) {
                return "0".equals(AccountPaths.str(a, "status"));
            }
        }
        return false;
    }

    /** A turnover row as entity/AccountRecord reads it; the time in seconds. */
    static JsonObject row(String type, String money, String desc, String status, String time) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("money", money);
        o.addProperty("desc", desc);
        o.addProperty("status", status);
        long seconds = 0;
        try {
            seconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (ParseException e) {
            // 时间不可读时按 0 排在最后
        }
        o.addProperty("create_time", seconds);
        return o;
    }
}
