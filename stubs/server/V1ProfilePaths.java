/*
 * Part of the stand-in for the app's server (see StandInServer): the oldest screens' paths around
 * another user's profile and the own settings (api.php/..., old reply format, see V1Paths.route):
 * the report form, the verification centres, the message settings, the gifts and the super like.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class V1ProfilePaths {
    /** 实力认证每项的价格 (元), 旧版用户资料里的 shiliPrice */
    static final String STRENGTH_PRICE = "50";

    static void register(StandInServer s) {
        State st = s.state;

        // 举报一位用户: 至少一个理由和补充说明; 截图地址 (image) 与资料 rid 可选
        V1Paths.route(s, "api.php/user/report", r -> {
            JsonObject me = r.user();
            JsonObject who = st.user(r.param("uid", ""));
            if (who == null) {
                throw new StandInServer.Reply(1, "该用户不存在");
            }
            String types = r.param("report_type", "").trim();
            String content = r.param("content", "").trim();
            if (types.isEmpty() || content.isEmpty()) {
                throw new StandInServer.Reply(1, "请选择举报理由并填写补充说明");
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("id", st.newId());
            rec.addProperty("uid", AccountPaths.str(me, "uid"));
            rec.addProperty("to_uid", AccountPaths.str(who, "uid"));
            rec.addProperty("rid", r.param("rid", ""));
            rec.addProperty("report_type", types);
            rec.addProperty("content", content);
            rec.addProperty("image", r.param("image", ""));
            rec.addProperty("create_time", AccountPaths.now());
            st.list("v1_reports").add(rec);
            return 1;
        });

        // 实名认证: 交身份证照 (img) 待审核; 要先付认证费 (同新版, 商品 mine.examine_cid):
        // 没付过时生成未支付的订单, 回订单号和金额 (随后到支付页); data 里再包一层 data
        V1Paths.route(s, "api.php/Authentication/new_authentication", r -> {
            JsonObject me = r.user();
            String uid = AccountPaths.str(me, "uid");
            if ("2".equals(AccountPaths.str(me, "examine"))) {
                throw new StandInServer.Reply(1, "您已完成实名认证");
            }
            if (r.param("img", "").isEmpty()) {
                throw new StandInServer.Reply(1, "请上传身份证照片");
            }
            String cid = MinePaths.config(st).get("examine_cid").getAsString();
            JsonObject data = new JsonObject();
            if (!MinePaths.paid(st, uid, cid)) {
                JsonObject goods = PayPaths.commodity(st, cid);
                JsonObject order = new JsonObject();
                order.addProperty("order_no", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + st.newId());
                order.addProperty("uid", uid);
                order.addProperty("kind", "v1_examine");
                order.addProperty("cid", cid);
                order.addProperty("title", AccountPaths.str(goods, "title"));
                order.addProperty("price", AccountPaths.str(goods, "price"));
                order.addProperty("status", "0");
                order.addProperty("create_time", AccountPaths.now());
                st.list("orders").add(order);
                JsonObject pay = new JsonObject();
                pay.addProperty("order_num", AccountPaths.str(order, "order_no"));
                pay.addProperty("money", AccountPaths.str(order, "price"));
                data.add("data", pay);
                return data;
            }
            JsonObject rec = st.find("examines", "uid", uid);
            if (rec == null) {
                rec = new JsonObject();
                rec.addProperty("uid", uid);
                st.list("examines").add(rec);
            }
            rec.addProperty("img", r.param("img", ""));
            rec.addProperty("status", "1");
            me.addProperty("examine", "1");
            data.addProperty("data", "1");
            return data;
        });
    
        // 实力认证的审核状态: 本人已付款的认证单里的各项, 都在审核中 (status 1)
        V1Paths.route(s, "api.php/Authentication/strength_info", r -> {
            JsonObject me = r.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("orders")) {
                JsonObject o = e.getAsJsonObject();
                if ("v1_strength".equals(AccountPaths.str(o, "kind")) && "1".equals(AccountPaths.str(o, "status"))
                        && AccountPaths.str(o, "uid").equals(AccountPaths.str(me, "uid"))) {
                    for (JsonElement item : o.getAsJsonArray("items")) {
                        JsonObject sh = new JsonObject();
                        sh.addProperty("type", AccountPaths.str(item.getAsJsonObject(), "type"));
                        sh.addProperty("status", "1");
                        out.add(sh);
                    }
                }
            }
            return out;
        });

        // 提交实力认证: jsontext 是一组组 [{"identity_card":..},{"img":..},{"type":"1|2|3"}];
        // 每项收费, 生成未支付的订单 (带上各项), 回订单号和金额; 付款后各项才进入审核
        V1Paths.route(s, "api.php/Authentication/strength_certification", r -> {
            JsonObject me = r.user();
            JsonArray items = new JsonArray();
            try {
                for (JsonElement group : JsonParser.parseString(r.param("jsontext", "")).getAsJsonArray()) {
                    JsonObject item = new JsonObject();
                    for (JsonElement kv : group.getAsJsonArray()) {
                        for (String k : kv.getAsJsonObject().keySet()) {
                            item.add(k, kv.getAsJsonObject().get(k));
                        }
                    }
                    if (!AccountPaths.str(item, "type").matches("[123]") || AccountPaths.str(item, "identity_card").isEmpty()
                            || AccountPaths.str(item, "img").isEmpty()) {
                        throw new IllegalStateException();
                    }
                    items.add(item);
                }
            } catch (RuntimeException e) {
                throw new StandInServer.Reply(1, "请选择证件");
            }
            if (items.size() == 0) {
                throw new StandInServer.Reply(1, "请选择证件");
            }
            JsonObject order = new JsonObject();
            order.addProperty("order_no", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + st.newId());
            order.addProperty("uid", AccountPaths.str(me, "uid"));
            order.addProperty("kind", "v1_strength");
            order.addProperty("title", "实力认证");
            order.addProperty("price", String.valueOf(items.size() * Integer.parseInt(STRENGTH_PRICE)));
            order.add("items", items);
            order.addProperty("status", "0");
            order.addProperty("create_time", AccountPaths.now());
            st.list("orders").add(order);
            JsonObject pay = new JsonObject();
            pay.addProperty("order_num", AccountPaths.str(order, "order_no"));
            pay.addProperty("money", AccountPaths.str(order, "price"));
            JsonObject data = new JsonObject();
            data.add("data", pay);
            return data;
        });
    
        // 改本人资料的几项 (旧版设置页): 消息过滤、同城动态消息要有隐私特权 (is_privacy, 付费开通);
        // 年龄段要是两个数, 小的在前
        V1Paths.route(s, "api.php/userinfo/edit_info", r -> {
            JsonObject me = r.user();
            boolean changed = false;
            for (String field : new String[]{"message_filter", "province_privacy"}) {
                String v = r.param(field, null);
                if (v == null) {
                    continue;
                }
                if (!"1".equals(AccountPaths.str(me, "is_privacy"))) {
                    throw new StandInServer.Reply(1, "请先开通隐私特权");
                }
                if (!v.matches("[01]")) {
                    throw new StandInServer.Reply(1, "参数错误");
                }
                me.addProperty(field, v);
                changed = true;
            }
            String low = r.param("lowage", null);
            String high = r.param("highage", null);
            if (low != null || high != null) {
                int lo = ChatPaths.parse(low, -1);
                int hi = ChatPaths.parse(high, -1);
                if (lo < 18 || hi < lo || hi > 99) {
                    throw new StandInServer.Reply(1, "年龄段有误");
                }
                me.addProperty("lowage", String.valueOf(lo));
                me.addProperty("highage", String.valueOf(hi));
                changed = true;
            }
            changed |= V1MinePaths.editInfo(st, me, r);
            if (!changed) {
                throw new StandInServer.Reply(1, "参数错误");
            }
            return 1;
        });
        // 他人资料 (DetailsUserActivity): 按 rid 找人; 不是自己时记一次来访 (同 resourcesView);
        // 手机号等私密字段不给; 联系方式 expand6 随资料给, 应用按 open_phone 与离线特权 (is_offlinedel) 决定显示;
        // 视频认证 (video, video_img) 为 card_car "1", card_work 封面, card_study 视频;
        // collection 是否已喜欢 (hi_likes), super_like 是否超级喜欢
        V1Paths.route(s, "api.php/Resources/resources_view", r -> {
            JsonObject me = r.user();
            JsonObject who = st.find("users", "rid", r.param("rid", ""));
            if (who == null || FindLovePaths.gone(who)) {
                throw new StandInServer.Reply(1, "该资料不存在");
            }
            String myUid = AccountPaths.str(me, "uid");
            String uid = AccountPaths.str(who, "uid");
            if (!uid.equals(myUid) && "1".equals(r.param("news", ""))) {
                JsonObject visit = new JsonObject();
                visit.addProperty("uid", myUid);
                visit.addProperty("to_uid", uid);
                visit.addProperty("time", FindLovePaths.now());
                st.list("visitors").add(visit);
            }
            JsonObject info = V1CommunityPaths.withResources(AccountPaths.publicRecord(who));
            for (String f : new String[]{"ucode", "phone", "money", "rose", "contact_phone", "contact_qq", "contact_wx"}) {
                info.remove(f);
            }
            info.addProperty("expand6", AccountPaths.str(who, "expand6"));
            info.getAsJsonObject("resources").addProperty("is_offlinedel", V1MinePaths.offline(who) ? "1" : "0");
            JsonObject d = new JsonObject();
            for (String f : new String[]{"rid", "uid", "sex", "age", "height", "examine", "constellation"}) {
                d.addProperty(f, AccountPaths.str(who, f));
            }
            for (String f : new String[]{"car", "house"}) {
                d.addProperty(f, V1Paths.code(st, f, AccountPaths.str(who, f)));
            }
            d.addProperty("city", AccountPaths.str(who, "address"));
            d.addProperty("recommendation", AccountPaths.str(who, "word"));
            d.addProperty("career", AccountPaths.str(who, "occupation"));
            d.addProperty("degree", V1Paths.code(st, "edu", AccountPaths.str(who, "edu")));
            d.addProperty("marital_status", AccountPaths.str(who, "emotion"));
            // V1's income code: the range's lower end in thousands ("5" reads 5千以上, "20" 2万以上)
            double[] income = FindLovePaths.incomeRange(AccountPaths.str(who, "income"));
            d.addProperty("monthly_profit", income == null ? "" : String.valueOf(Math.round(income[0] * 10)));
            d.addProperty("stature", AccountPaths.str(who, "weight"));
            d.addProperty("collection", V1Paths.liked(st.list("hi_likes"), myUid, uid) ? "1" : "0");
            d.addProperty("super_like", superLiked(st, myUid, uid) ? "1" : "0");
            d.addProperty("open_phone", "1".equals(AccountPaths.str(who, "open_phone")) ? "1" : "0");
            boolean video = !AccountPaths.str(who, "video").isEmpty();
            d.addProperty("card_car", video ? "1" : "0");
            d.addProperty("card_work", video ? r.server.url() + AccountPaths.str(who, "video_img") : "");
            d.addProperty("card_study", video ? r.server.url() + AccountPaths.str(who, "video") : "");
            d.addProperty("see_ok", "0");
            d.addProperty("hunting", "0");
            d.add("userinfo", info);
            return d;
        });

        // 查看联系方式: 离线特权在期时 "1", 否则 "0" (应用转去开通离线特权)
        V1Paths.route(s, "api.php/Offline/look_Offline", r -> V1MinePaths.offline(r.user()) ? "1" : "0");

        // 播放视频认证、视频动态: 会员 "1", 否则 "0" (应用转去开通会员)
        V1Paths.route(s, "api.php/Community/see_video", r -> FindLovePaths.isVip(r.user()) ? "1" : "0");

        // 由 uid 看资料 (黑名单的头像): 回此人 (MeiPoBean), 应用再按 uid 打开其资料
        V1Paths.route(s, "api.php/user/userView", r -> {
            r.user();
            JsonObject who = st.user(r.param("uid", ""));
            if (who == null || FindLovePaths.gone(who)) {
                throw new StandInServer.Reply(1, "该用户不存在");
            }
            JsonObject u = new JsonObject();
            for (String f : new String[]{"uid", "nack_name", "head_img", "address"}) {
                u.addProperty(f, AccountPaths.str(who, f));
            }
            return u;
        });

        // 资料页 "喜欢": 记一条心动 (hi_likes, 同新版), 已喜欢过不重复
        V1Paths.route(s, "api.php/Resources/collection_add", r -> {
            JsonObject me = r.user();
            JsonObject who = st.find("users", "rid", r.param("rid", ""));
            if (who == null || FindLovePaths.gone(who)) {
                throw new StandInServer.Reply(1, "该资料不存在");
            }
            String myUid = AccountPaths.str(me, "uid");
            String uid = AccountPaths.str(who, "uid");
            if (uid.equals(myUid)) {
                throw new StandInServer.Reply(1, "不能喜欢自己");
            }
            if ("2".equals(r.param("type", ""))) { // 附近左滑: 不再推荐, 不是喜欢
                V1NearbyPaths.pass(st, myUid, uid);
                return 1;
            }
            if (!V1Paths.liked(st.list("hi_likes"), myUid, uid)) {
                JsonObject like = new JsonObject();
                like.addProperty("uid", myUid);
                like.addProperty("to_uid", uid);
                like.addProperty("time", FindLovePaths.now());
                st.list("hi_likes").add(like);
            }
            return 1;
        });

        // 取消喜欢 (rid): 去掉我对 ta 的喜欢
        V1Paths.route(s, "api.php/Resources/collection_del", r -> {
            String myUid = AccountPaths.str(r.user(), "uid");
            JsonObject who = st.find("users", "rid", r.param("rid", ""));
            String uid = who == null ? "" : AccountPaths.str(who, "uid");
            JsonArray likes = st.list("hi_likes");
            for (int i = likes.size() - 1; i >= 0; i--) {
                JsonObject h = likes.get(i).getAsJsonObject();
                if (AccountPaths.str(h, "uid").equals(myUid) && AccountPaths.str(h, "to_uid").equals(uid)) {
                    likes.remove(i);
                }
            }
            return 1;
        });

        // 喜欢列表 (hi_likes): type "to" 喜欢我的人, "from" 我喜欢的人; 最近的在前, 每页 10 条;
        // shouchangtime 喜欢的时刻 (秒), 手机号不给
        V1Paths.route(s, "api.php/Resources/collection_lists", r -> {
            String myUid = AccountPaths.str(r.user(), "uid");
            boolean toMe = "to".equals(r.param("type", ""));
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonElement e : st.list("hi_likes")) {
                JsonObject h = e.getAsJsonObject();
                if (!AccountPaths.str(h, toMe ? "to_uid" : "uid").equals(myUid)) {
                    continue;
                }
                JsonObject u = st.user(AccountPaths.str(h, toMe ? "uid" : "to_uid"));
                if (u == null || FindLovePaths.gone(u)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String f : new String[]{"uid", "rid", "nack_name", "sex", "age"}) {
                    row.addProperty(f, AccountPaths.str(u, f));
                }
                row.addProperty("city", AccountPaths.str(u, "address"));
                row.addProperty("default_img", AccountPaths.str(u, "head_img"));
                row.addProperty("shouchangtime", AccountPaths.str(h, "time"));
                row.addProperty("collection", V1Paths.liked(st.list("hi_likes"), myUid, AccountPaths.str(u, "uid")) ? "1" : "0");
                row.addProperty("super_like", superLiked(st, AccountPaths.str(h, "uid"), AccountPaths.str(h, "to_uid")) ? "1" : "0");
                row.addProperty("super_zhiding", "0");
                rows.add(0, row);
            }
            return V1Paths.paged(rows, r.param("page", "1"));
        });

        // 拉黑 (黑名单同新版 blacklist): data "1" 已拉黑, "0" 没拉成 (自己)
        V1Paths.route(s, "api.php/userblack/Pull_the_black", r -> {
            JsonObject me = r.user();
            JsonObject who = st.user(r.param("to_uid", ""));
            String myUid = AccountPaths.str(me, "uid");
            if (who == null || AccountPaths.str(who, "uid").equals(myUid)) {
                return "0";
            }
            String uid = AccountPaths.str(who, "uid");
            for (JsonElement e : st.list("blacklist")) {
                JsonObject b = e.getAsJsonObject();
                if (AccountPaths.str(b, "uid").equals(myUid) && AccountPaths.str(b, "to_uid").equals(uid)) {
                    return "1";
                }
            }
            JsonObject b = new JsonObject();
            b.addProperty("uid", myUid);
            b.addProperty("to_uid", uid);
            b.addProperty("create_time", AccountPaths.now());
            st.list("blacklist").add(b);
            return "1";
        });

        // 由 uid 找资料 (JumpToUserDetialActivity): 回 rid, 无资料的不回
        V1Paths.route(s, "api.php/Resources/to_benren", r -> {
            r.user();
            JsonObject who = st.user(r.param("uid", ""));
            if (who == null || !AccountPaths.hasProfile(who)) {
                throw new StandInServer.Reply(1, "该用户还没有资料");
            }
            JsonObject d = new JsonObject();
            d.addProperty("uid", AccountPaths.str(who, "uid"));
            d.addProperty("rid", AccountPaths.str(who, "rid"));
            return d;
        });

        // 黑名单 (SettingLaHeiActivity): 最近拉黑的在前, 每页 10 条; black_time 拉黑时刻 (秒)
        V1Paths.route(s, "api.php/userblack/getblack_lists", r -> {
            String myUid = AccountPaths.str(r.user(), "uid");
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonElement e : st.list("blacklist")) {
                JsonObject b = e.getAsJsonObject();
                JsonObject u = st.user(AccountPaths.str(b, "to_uid"));
                if (!AccountPaths.str(b, "uid").equals(myUid) || u == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String f : new String[]{"uid", "nack_name", "head_img", "address"}) {
                    row.addProperty(f, AccountPaths.str(u, f));
                }
                long at = 0;
                try {
                    at = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(AccountPaths.str(b, "create_time")).getTime() / 1000;
                } catch (java.text.ParseException ignored) {
                }
                row.addProperty("black_time", at);
                rows.add(0, row);
            }
            return V1Paths.paged(rows, r.param("page", "1"));
        });

        // 取消拉黑: 回对方的 rid (没有拉黑过回 "0")
        V1Paths.route(s, "api.php/userblack/no_black", r -> {
            String myUid = AccountPaths.str(r.user(), "uid");
            String uid = r.param("to_uid", "");
            JsonObject d = new JsonObject();
            d.addProperty("rid", "0");
            for (java.util.Iterator<JsonElement> it = st.list("blacklist").iterator(); it.hasNext(); ) {
                JsonObject b = it.next().getAsJsonObject();
                if (AccountPaths.str(b, "uid").equals(myUid) && AccountPaths.str(b, "to_uid").equals(uid)) {
                    it.remove();
                    JsonObject who = st.user(uid);
                    d.addProperty("rid", who == null ? "" : AccountPaths.str(who, "rid"));
                }
            }
            return d;
        });

        // 礼物列表: 聊天礼物 (v1_gifts) 与超级喜欢的礼物 (v1_super_gifts, 带天数)
        V1Paths.route(s, "api.php/Commodity/liaotianliwu", r -> st.list("v1_gifts"));
        V1Paths.route(s, "api.php/Commodity/superliwu", r -> st.list("v1_super_gifts"));

        // 送礼 (聊天、视频动态) 与超级喜欢 (收礼人由 rid 找, 按礼物的天数到期): data "1"
        V1Paths.route(s, "api.php/userinfo/zengsong", r -> give(st, r.user(), "v1_gifts", r.param("sid", ""), st.user(r.param("to_uid", ""))));
        V1Paths.route(s, "api.php/Userinfo/super_like", r -> give(st, r.user(), "v1_super_gifts", r.param("sid", ""),
                st.find("users", "rid", r.param("rid", ""))));
    }

    /** Gives a gift of the list: refused when the balance is below its price, else the price is taken and the gift kept for its receiver (v1_gifts_given). */
    static String give(State st, JsonObject me, String list, String sid, JsonObject to) throws StandInServer.Reply {
        JsonObject gift = st.find(list, "id", sid);
        if (gift == null || to == null) {
            throw new StandInServer.Reply(1, "礼物或用户不存在");
        }
        double price = Double.parseDouble(AccountPaths.str(gift, "unit_price"));
        if (PayPaths.money(me) < price) {
            throw new StandInServer.Reply(1, "余额不足，请先充值");
        }
        me.addProperty("money", new java.math.BigDecimal(String.valueOf(PayPaths.money(me) - price)).stripTrailingZeros().toPlainString());
        JsonObject given = new JsonObject();
        given.addProperty("uid", AccountPaths.str(me, "uid"));
        given.addProperty("to_uid", AccountPaths.str(to, "uid"));
        given.addProperty("sid", sid);
        given.addProperty("price", AccountPaths.str(gift, "unit_price"));
        given.addProperty("until", gift.has("day") ? FindLovePaths.now() + 86400L * gift.get("day").getAsInt() : 0);
        given.addProperty("create_time", AccountPaths.now());
        st.list("v1_gifts_given").add(given);
        return "1";
    }

    /** Whether uid's super like of toUid (a gift with days) still runs. */
    static boolean superLiked(State st, String uid, String toUid) {
        for (JsonElement e : st.list("v1_gifts_given")) {
            JsonObject g = e.getAsJsonObject();
            if (AccountPaths.str(g, "uid").equals(uid) && AccountPaths.str(g, "to_uid").equals(toUid)
                    && g.get("until").getAsLong() > FindLovePaths.now()) {
                return true;
            }
        }
        return false;
    }

    /** 旧版本人资料里的喜欢计数 (hi_likes): collection_count 喜欢我的人数, resources.collection_num 我喜欢的人数 */
    static JsonObject withLikeCounts(State st, JsonObject o) {
        String uid = AccountPaths.str(o, "uid");
        int toMe = 0;
        int fromMe = 0;
        for (JsonElement e : st.list("hi_likes")) {
            JsonObject h = e.getAsJsonObject();
            toMe += AccountPaths.str(h, "to_uid").equals(uid) ? 1 : 0;
            fromMe += AccountPaths.str(h, "uid").equals(uid) ? 1 : 0;
        }
        o.addProperty("collection_count", toMe);
        o.getAsJsonObject("resources").addProperty("collection_num", String.valueOf(fromMe));
        return V1MinePaths.mine(st, o);
    }
}
