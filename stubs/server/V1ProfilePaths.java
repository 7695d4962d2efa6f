/*
 * Part of the stand-in for the app's server (see StandInServer): the oldest screens' paths around
 * another user's profile (api.php/..., old reply format, see V1Paths.route): the report form and
 * the verification centre.
 */
package server;

import com.google.gson.JsonObject;

class V1ProfilePaths {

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
    }
}
