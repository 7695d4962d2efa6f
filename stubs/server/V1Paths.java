/*
 * Part of the stand-in for the app's server (see StandInServer): the oldest screens' paths
 * (api.php/..., util/APIConfig), in their reply format: top-level {"code","msg","data",...}, code 0
 * success, 903 a lapsed login (common/MHandler, util/CHttpUtils). These requests carry no token.
 * Records are the same collections the newer paths use (users, messages, ...).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.KeyPair;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

class V1Paths {
    /** A lapsed login in the old reply format. */
    static final int LAPSED = 903;

    static void register(StandInServer s) {
        State st = s.state;
        SecureRandom random = new SecureRandom();
        byte[] signKey = new byte[16];
        KeyPair[] aliKey = {null};
        random.nextBytes(signKey);

        // ============================ 登录与注册 ============================

        route(s, "api.php/login/login", r -> {
            JsonObject user = st.find("users", "phone", r.param("phone", ""));
            if (user == null || !r.param("password", "").equals(AccountPaths.str(user, "password"))) {
                throw new StandInServer.Reply(1, "账号或密码错误");
            }
            if ("1".equals(AccountPaths.str(user, "log_off"))) {
                throw new StandInServer.Reply(1, "该账号已注销");
            }
            return signedIn(st, user);
        });

        // 没有微信服务: unionid 就是微信身份, 没有绑定账号的 unionid 不能登录
        route(s, "api.php/Login/wx_Login", r -> {
            String unionid = r.param("unionid", "");
            JsonObject user = unionid.isEmpty() ? null : st.find("users", "unionid", unionid);
            if (user == null) {
                throw new StandInServer.Reply(1, "该微信未绑定账号");
            }
            return signedIn(st, user);
        });

        route(s, "api.php/Rsa/get_Sign", r -> {
            String data = r.param("data", "");
            if (data.isEmpty()) {
                throw new StandInServer.Reply(1, "参数错误");
            }
            return AccountPaths.sign(signKey, data);
        });

        route(s, "api.php/Regist/new_code", r -> {
            String phone = AccountPaths.smsPhone(r, signKey);
            if (st.find("users", "phone", phone) != null) {
                throw new StandInServer.Reply(1, "该手机号已注册");
            }
            AccountPaths.sendSms(st, phone, random);
            return "";
        });

        route(s, "api.php/Userinfo/new_password_code", r -> {
            String phone = AccountPaths.smsPhone(r, signKey);
            if (st.find("users", "phone", phone) == null) {
                throw new StandInServer.Reply(1, "该手机号未注册");
            }
            AccountPaths.sendSms(st, phone, random);
            return "";
        });

        route(s, "api.php/regist/regist", r -> {
            String phone = r.param("phone", "");
            String password = r.param("password", "");
            if (st.find("users", "phone", phone) != null) {
                throw new StandInServer.Reply(1, "该手机号已注册");
            }
            if (password.length() < 6) {
                throw new StandInServer.Reply(1, "密码至少6位");
            }
            AccountPaths.useSmsCode(st, phone, r.param("code", ""));
            AccountPaths.newUser(st, phone, password);
            JsonObject data = new JsonObject();
            data.addProperty("phone", phone);
            data.addProperty("password", password);
            return data;
        });

        route(s, "api.php/userinfo/find_password", r -> {
            String phone = r.param("phone", "");
            JsonObject user = st.find("users", "phone", phone);
            if (user == null) {
                throw new StandInServer.Reply(1, "该手机号未注册");
            }
            if (r.param("password", "").length() < 6) {
                throw new StandInServer.Reply(1, "密码至少6位");
            }
            AccountPaths.useSmsCode(st, phone, r.param("code", ""));
            user.addProperty("password", r.param("password"));
            return "";
        });

        route(s, "api.php/userinfo/my", r -> V1ProfilePaths.withLikeCounts(st, v1Record(r.user())));

        // ============================ 设置 ============================

        // 意见反馈: 与新版的反馈同存于 opinions (type 2 文字反馈)
        route(s, "api.php/userback/add", r -> {
            JsonObject me = r.user();
            String content = r.param("content", "").trim();
            // 小助手页 (MessageSystemActivity) 也可只发一张已上传的图 (images)
            if (content.isEmpty() && r.param("images", "").isEmpty()) {
                throw new StandInServer.Reply(1, "请输入反馈意见");
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", st.newId());
            o.addProperty("uid", AccountPaths.str(me, "uid"));
            o.addProperty("title", "意见反馈");
            o.addProperty("content", content);
            o.addProperty("img", r.param("img", r.param("images", "")));
            o.addProperty("type", r.param("type", "2"));
            o.addProperty("create_time", AccountPaths.now());
            st.list("opinions").add(o);
            return "";
        });

        // ============================ 消息 ============================

        // 公告: 聊天里送出的礼物 (消息 type 7), 新的在前; 谁送谁、礼物名、价值 (玫瑰数)
        route(s, "api.php/gonggao/Gonggao_Lists", r -> {
            r.user();
            List<JsonObject> rows = new ArrayList<>();
            JsonArray messages = st.list("messages");
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject m = messages.get(i).getAsJsonObject();
                JsonObject from = st.user(AccountPaths.str(m, "from_uid"));
                JsonObject to = st.user(AccountPaths.str(m, "to_uid"));
                JsonObject gift = gift(st, AccountPaths.str(m, "content"));
                if (!"7".equals(AccountPaths.str(m, "type")) || from == null || to == null || gift == null) {
                    continue;
                }
                JsonObject g = new JsonObject();
                g.addProperty("uid", AccountPaths.str(from, "uid"));
                g.addProperty("nack_name", AccountPaths.str(from, "nack_name"));
                g.addProperty("head_img", AccountPaths.str(from, "head_img"));
                g.addProperty("to_uid", AccountPaths.str(to, "uid"));
                g.addProperty("to_nack_name", AccountPaths.str(to, "nack_name"));
                g.addProperty("to_head_img", AccountPaths.str(to, "head_img"));
                g.addProperty("explain", AccountPaths.str(gift, "title1"));
                g.addProperty("unit_price", AccountPaths.str(gift, "rose"));
                g.addProperty("liwu_head", AccountPaths.str(gift, "img"));
                g.addProperty("create_time", AccountPaths.str(m, "time"));
                rows.add(g);
            }
            return paged(rows, r.param("page", "1"));
        });

        // ============================ 支付 ============================

        // 支付订单: 支付宝 (pay_type 1) 回订单串, 订单一直未支付 (没有支付服务来通知);
        // 余额 (pay_type 3) 不够时拒绝, 够时也不在这里付款
        route(s, "api.php/Turnover/pay_ordernum", r -> {
            JsonObject me = r.user();
            JsonObject order = st.find("orders", "order_no", r.param("order_num", ""));
            if (order == null || !AccountPaths.str(order, "uid").equals(AccountPaths.str(me, "uid"))) {
                throw new StandInServer.Reply(1, "订单不存在");
            }
            if (!"0".equals(AccountPaths.str(order, "status"))) {
                throw new StandInServer.Reply(1, "订单已支付");
            }
            String type = r.param("pay_type", "");
            order.addProperty("pay_type", type);
            if (type.equals("1")) {
                JsonObject data = new JsonObject();
                data.addProperty("sign", PayPaths.alipayOrder(order, aliKey(aliKey)));
                return data;
            }
            if (!type.equals("3")) {
                throw new StandInServer.Reply(1, "请选择支付方式");
            }
            double price = Double.parseDouble(AccountPaths.str(order, "price"));
            if (PayPaths.money(me) < price) {
                throw new StandInServer.Reply(1, "您的账户余额不足");
            }
            // 同新版: 服务器不完成任何付款, 订单保持未支付
            throw new StandInServer.Reply(1, "余额支付暂不可用，请选择支付宝");
        });

        // ============================ 首页、社区 ============================

        // 成功牵手: 互相心动 (hi_likes 两个方向都有) 的一对, 后成的在前, 每对一次
        route(s, "api.php/Resources/courier_list", r -> {
            r.user();
            JsonArray likes = st.list("hi_likes");
            JsonArray out = new JsonArray();
            java.util.Set<String> seen = new java.util.HashSet<>();
            for (int i = likes.size() - 1; i >= 0; i--) {
                JsonObject h = likes.get(i).getAsJsonObject();
                String a = AccountPaths.str(h, "uid"), b = AccountPaths.str(h, "to_uid");
                String key = a.compareTo(b) < 0 ? a + "," + b : b + "," + a;
                JsonObject from = st.user(a), to = st.user(b);
                if (from == null || to == null || seen.contains(key) || !liked(likes, b, a)) {
                    continue;
                }
                seen.add(key);
                JsonObject c = new JsonObject();
                c.addProperty("from_uid", a);
                c.addProperty("from_name", AccountPaths.str(from, "nack_name"));
                c.addProperty("from_logo", AccountPaths.str(from, "head_img"));
                c.addProperty("to_uid", b);
                c.addProperty("to_name", AccountPaths.str(to, "nack_name"));
                c.addProperty("to_log", AccountPaths.str(to, "head_img"));
                out.add(c);
            }
            return out;
        });

        // 线下实体店: 按城市 (seed v1_stores)
        route(s, "api.php/tongcheng/city_list", r -> st.list("v1_stores"));

        // ============================ 签到 ============================

        // 签到页: 连续签到天数, 今天是否已签, 可兑换的奖励 (seed v1_sign_rewards)
        route(s, "api.php/Sign/sign_index", r -> {
            String uid = AccountPaths.str(r.user(), "uid");
            JsonObject data = new JsonObject();
            data.addProperty("count", streak(st, uid));
            data.addProperty("is_sign", signed(st, uid, java.time.LocalDate.now()) ? "1" : "0");
            data.add("data", st.list("v1_sign_rewards").deepCopy());
            return data;
        });

        route(s, "api.php/Sign/add_sign", r -> {
            String uid = AccountPaths.str(r.user(), "uid");
            if (signed(st, uid, java.time.LocalDate.now())) {
                throw new StandInServer.Reply(1, "已经签到啦，明天再来吧！");
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("uid", uid);
            sign.addProperty("date", java.time.LocalDate.now().toString());
            st.list("v1_signs").add(sign);
            return "签到成功";
        });

        // 兑换: 连续签到天数够了才能换, 每项奖励每人一次; 奖励的玫瑰记到账上
        route(s, "api.php/Sign/Exchange", r -> {
            JsonObject me = r.user();
            String uid = AccountPaths.str(me, "uid");
            JsonObject reward = st.find("v1_sign_rewards", "id", r.param("sid", ""));
            if (reward == null) {
                throw new StandInServer.Reply(1, "奖励不存在");
            }
            if (streak(st, uid) < Integer.parseInt(AccountPaths.str(reward, "days"))) {
                throw new StandInServer.Reply(1, "连续签到天数不足");
            }
            for (JsonElement e : st.list("v1_sign_exchanges")) {
                JsonObject x = e.getAsJsonObject();
                if (AccountPaths.str(x, "uid").equals(uid) && AccountPaths.str(x, "sid").equals(AccountPaths.str(reward, "id"))) {
                    throw new StandInServer.Reply(1, "已经兑换过了");
                }
            }
            JsonObject x = new JsonObject();
            x.addProperty("id", st.newId());
            x.addProperty("uid", uid);
            x.addProperty("sid", AccountPaths.str(reward, "id"));
            x.addProperty("msg", AccountPaths.str(reward, "msg"));
            x.addProperty("create_time", AccountPaths.now());
            st.list("v1_sign_exchanges").add(x);
            me.addProperty("rose", PayPaths.roses(me) + Integer.parseInt(AccountPaths.str(reward, "rose")));
            return "兑换成功";
        });

        route(s, "api.php/Sign/Exchange_list", r -> {
            String uid = AccountPaths.str(r.user(), "uid");
            List<JsonObject> rows = new ArrayList<>();
            JsonArray all = st.list("v1_sign_exchanges");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (AccountPaths.str(all.get(i).getAsJsonObject(), "uid").equals(uid)) {
                    rows.add(all.get(i).getAsJsonObject());
                }
            }
            return paged(rows, r.param("page", "1"));
        });

        // ============================ 开通服务 ============================

        // 三档价格 (seed v1_services, 按 type), 第 4 项是本人的剩余天数 / 剩余份数
        route(s, "api.php/Commodity/zhiding", r -> services(st, r.user(), r.param("type", "")));
        route(s, "api.php/Commodity/sj_List", r -> services(st, r.user(), "8"));

        // 下单: 一档服务 sid 生成未支付的订单, 回订单号和金额 (随后到支付页)
        String[][] buy = {{"Resources/pay_zhiding", "3", "4"}, {"Resources/pay_yuehui", "5"}, {"Resources/pay_liaotian", "6"},
                {"Huntingmarriage/purchaseing", "8"}, {"Resources/pay_offline", "9"}, {"Resources/pay_privacy", "10"}};
        for (String[] b : buy) {
            route(s, "api.php/" + b[0], r -> {
                JsonObject me = r.user();
                String sid = r.param("sid", "");
                for (int i = 1; i < b.length; i++) {
                    JsonObject plan = st.data.getAsJsonObject("v1_services").has(b[i]) ? findPlan(st, b[i], sid) : null;
                    if (plan != null) {
                        JsonObject order = new JsonObject();
                        order.addProperty("order_no", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + st.newId());
                        order.addProperty("uid", AccountPaths.str(me, "uid"));
                        order.addProperty("kind", "v1_" + b[i]);
                        order.addProperty("sid", sid);
                        order.addProperty("title", AccountPaths.str(plan, "explain"));
                        order.addProperty("price", AccountPaths.str(plan, "unit_price").replace(".00", ""));
                        order.addProperty("status", "0");
                        order.addProperty("create_time", AccountPaths.now());
                        st.list("orders").add(order);
                        JsonObject data = new JsonObject();
                        data.addProperty("order_num", AccountPaths.str(order, "order_no"));
                        data.addProperty("money", AccountPaths.str(order, "price"));
                        return data;
                    }
                }
                throw new StandInServer.Reply(1, "该服务不存在");
            });
        }

        // ============================ 账户 ============================

        // 提现: 不少于最低金额 (pay.cash_min), 不超过余额; 申请后从余额扣除, 等待审核 (与新版同存 cash_applies)
        route(s, "api.php/Turnover/withdraw", r -> {
            JsonObject me = r.user();
            int cash;
            try {
                cash = Integer.parseInt(r.param("money", ""));
            } catch (NumberFormatException e) {
                throw new StandInServer.Reply(1, "请输入提现金额");
            }
            int min = st.data.getAsJsonObject("pay").get("cash_min").getAsInt();
            if (cash < min) {
                throw new StandInServer.Reply(1, "提现金额不能少于" + min + "元");
            }
            if (cash > PayPaths.withdrawable(me)) {
                throw new StandInServer.Reply(1, "提现金额不能超过可提现金额");
            }
            if (r.param("pay_num", "").isEmpty()) {
                throw new StandInServer.Reply(1, "请输入支付宝账号");
            }
            me.addProperty("money", new java.math.BigDecimal(String.valueOf(PayPaths.money(me) - cash)).stripTrailingZeros().toPlainString());
            JsonObject apply = new JsonObject();
            apply.addProperty("id", st.newId());
            apply.addProperty("uid", AccountPaths.str(me, "uid"));
            apply.addProperty("cash", String.valueOf(cash));
            apply.addProperty("ali_id", r.param("pay_num"));
            apply.addProperty("name", r.param("pay_name", ""));
            apply.addProperty("status", "0");
            apply.addProperty("create_time", AccountPaths.now());
            st.list("cash_applies").add(apply);
            PayPaths.record(st, "money_records", AccountPaths.str(me, "uid"), "money", String.valueOf(cash), "提现到支付宝", "0");
            return "提现申请已提交";
        });
    }

    static JsonObject findPlan(State st, String type, String sid) {
        for (JsonElement e : st.data.getAsJsonObject("v1_services").getAsJsonArray(type)) {
            if (AccountPaths.str(e.getAsJsonObject(), "id").equals(sid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The three plans of a service, then the user's own: days left (until field v1_until_TYPE) and shares left. */
    static JsonArray services(State st, JsonObject me, String type) throws StandInServer.Reply {
        if (!st.data.getAsJsonObject("v1_services").has(type)) {
            throw new StandInServer.Reply(1, "该服务不存在");
        }
        JsonArray out = st.data.getAsJsonObject("v1_services").getAsJsonArray(type).deepCopy();
        String until = AccountPaths.str(me, "v1_until_" + type);
        long days = until.isEmpty() ? 0 : Math.max(0, java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.parse(until)));
        JsonObject mine = new JsonObject();
        mine.addProperty("shijian", String.valueOf(days));
        mine.addProperty("hunting_count", AccountPaths.str(me, "v1_hunting_count").isEmpty() ? "0" : AccountPaths.str(me, "v1_hunting_count"));
        out.add(mine);
        return out;
    }

    static boolean signed(State st, String uid, java.time.LocalDate day) {
        for (JsonElement e : st.list("v1_signs")) {
            JsonObject g = e.getAsJsonObject();
            if (AccountPaths.str(g, "uid").equals(uid) && AccountPaths.str(g, "date").equals(day.toString())) {
                return true;
            }
        }
        return false;
    }

    /** Days signed in a row, ending today (or yesterday when today is not signed yet). */
    static int streak(State st, String uid) {
        java.time.LocalDate day = java.time.LocalDate.now();
        if (!signed(st, uid, day)) {
            day = day.minusDays(1);
        }
        int n = 0;
        while (signed(st, uid, day)) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    static boolean liked(JsonArray likes, String uid, String toUid) {
        for (JsonElement e : likes) {
            JsonObject h = e.getAsJsonObject();
            if (AccountPaths.str(h, "uid").equals(uid) && AccountPaths.str(h, "to_uid").equals(toUid)) {
                return true;
            }
        }
        return false;
    }

    static KeyPair aliKey(KeyPair[] key) throws StandInServer.Reply {
        synchronized (key) {
            if (key[0] == null) {
                key[0] = PayPaths.rsaKey();
            }
            return key[0];
        }
    }

    /** The chat gift with this name (seed findlove.gifts), or null. */
    static JsonObject gift(State st, String title) {
        for (JsonElement e : st.data.getAsJsonObject("findlove").getAsJsonArray("gifts")) {
            if (AccountPaths.str(e.getAsJsonObject(), "title1").equals(title)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A page (10 rows) of the list, with the "page" object the old screens read to stop loading more. */
    static JsonObject paged(List<JsonObject> rows, String page) {
        int p = Math.max(1, ChatPaths.parse(page, 1));
        JsonObject out = reply("成功", ChatPaths.page(rows, String.valueOf(p), "10"));
        JsonObject info = new JsonObject();
        info.addProperty("page", p);
        info.addProperty("numberofpage", 10);
        info.addProperty("totalcount", rows.size());
        info.addProperty("totalpage", (rows.size() + 9) / 10);
        out.add("page", info);
        return out;
    }

    /** A new session for the user; the reply is the user's record with its ucode. */
    static JsonObject signedIn(State st, JsonObject user) {
        AccountPaths.signIn(st, user);
        return V1ProfilePaths.withLikeCounts(st, v1Record(user));
    }

    /** The old screens read a choice by its key: the key of this name in the field's options (resourcesField), "" when none. */
    static String code(State st, String field, String label) {
        JsonObject f = st.find("resourcesField", "name", field);
        for (JsonElement e : f == null ? new JsonArray() : f.getAsJsonArray("option")) {
            if (label.equals(AccountPaths.str(e.getAsJsonObject(), "v"))) {
                return AccountPaths.str(e.getAsJsonObject(), "k");
            }
        }
        return "";
    }

    /** The user's record as the old screens read it: the balance with two decimals (as prices), the withdrawable money (no fee here). */
    static JsonObject v1Record(JsonObject user) {
        JsonObject o = V1CommunityPaths.withResources(AccountPaths.publicRecord(user));
        o.addProperty("money", String.format(java.util.Locale.ROOT, "%.2f", PayPaths.money(user)));
        o.addProperty("freeze_money", String.valueOf(PayPaths.withdrawable(user)));
        o.addProperty("service_charge", "提现不收手续费，审核后1-3个工作日到账");
        o.addProperty("service_charge_proportion", 1);
        o.addProperty("shiliPrice", V1ProfilePaths.STRENGTH_PRICE);
        return o;
    }

    /**
     * Registers an old path: the handler's value is "data"; a reply it builds itself (a JsonObject
     * with "code") goes out whole, for the extra top-level keys some screens read; a refusal keeps
     * its code, a lapsed login becomes 903.
     */
    static void route(StandInServer s, String path, StandInServer.Handler h) {
        s.route(path, r -> {
            JsonObject out;
            try {
                Object data = h.handle(r);
                if (data instanceof JsonObject && ((JsonObject) data).has("code")) {
                    out = (JsonObject) data;
                } else {
                    out = reply("成功", data);
                }
            } catch (StandInServer.Reply e) {
                out = new JsonObject();
                out.addProperty("code", e.code == 10001 ? LAPSED : e.code);
                out.addProperty("msg", e.msg);
                out.addProperty("data", "");
            }
            // 外层服务按 status 判断整个回复已成形, 原样发出
            out.add("status", new StandInServer.Reply(out.get("code").getAsInt(), out.get("msg").getAsString()).toJson().get("status"));
            return out;
        });
    }

    /** A success reply with its message and data; more top-level keys may be added to it. */
    static JsonObject reply(String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", msg);
        o.add("data", StandInServer.toJson(data));
        return o;
    }

    static JsonElement json(Object data) {
        return StandInServer.toJson(data);
    }
}
