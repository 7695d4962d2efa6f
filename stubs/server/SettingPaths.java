/*
 * Part of the stand-in for the app's server (see StandInServer): settings. The blacklist ("不喜欢":
 * NewCollectionAdd type 2 blocks or unblocks a user, notLike lists the blocked ones), the FAQ
 * (matters, from the seed), feedback (opinion), and a plain profile view (resourcesView) so that a
 * profile can be opened to block its user; a fuller profile view registered later replaces it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SettingPaths {

    static void register(StandInServer s) {
        State st = s.state;

        // 不喜欢/拉黑: 再点一次取消; 只有 type 2 (拉黑) 有调用方
        s.route("NewCollectionAdd", r -> {
            JsonObject me = r.user();
            if (!"2".equals(r.param("type"))) {
                throw new StandInServer.Reply(10006, "参数错误");
            }
            JsonObject target = st.user(r.param("uid", ""));
            if (target == null || FindLovePaths.gone(target)) {
                throw new StandInServer.Reply(10006, "该用户不存在或已注销");
            }
            String myUid = AccountPaths.str(me, "uid");
            String uid = AccountPaths.str(target, "uid");
            if (uid.equals(myUid)) {
                throw new StandInServer.Reply(10006, "不能拉黑自己");
            }
            for (Iterator<JsonElement> it = st.list("blacklist").iterator(); it.hasNext(); ) {
                JsonObject b = it.next().getAsJsonObject();
                if (AccountPaths.str(b, "uid").equals(myUid) && AccountPaths.str(b, "to_uid").equals(uid)) {
                    it.remove();
                    return AccountPaths.reply("已取消拉黑", "");
                }
            }
            JsonObject b = new JsonObject();
            b.addProperty("uid", myUid);
            b.addProperty("to_uid", uid);
            b.addProperty("create_time", AccountPaths.now());
            st.list("blacklist").add(b);
            return AccountPaths.reply("已拉黑，将不再为你推荐Ta", "");
        });

        // 黑名单: 最近拉黑的在前, page 从 1 起, 每页 number 条
        s.route("notLike", r -> {
            String myUid = AccountPaths.str(r.user(), "uid");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : st.list("blacklist")) {
                JsonObject b = e.getAsJsonObject();
                JsonObject u = st.user(AccountPaths.str(b, "to_uid"));
                if (AccountPaths.str(b, "uid").equals(myUid) && u != null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("uid", AccountPaths.str(u, "uid"));
                    row.addProperty("nack_name", AccountPaths.str(u, "nack_name"));
                    row.addProperty("head_img", AccountPaths.str(u, "head_img"));
                    row.addProperty("verify_head_img", AccountPaths.str(u, "verify_head_img"));
                    row.addProperty("create_time", AccountPaths.str(b, "create_time"));
                    mine.add(0, row);
                }
            }
            JsonArray data = new JsonArray();
            for (JsonObject row : FindLovePaths.page(mine, r.param("page"), r.param("number"), 10)) {
                data.add(row);
            }
            return data;
        });

        // 常见问题: 种子里的 matters
        s.route("matters", r -> {
            r.user();
            return st.list("matters").deepCopy();
        });

        // 意见反馈: 内容和截图至少有一样
        s.route("opinion", r -> {
            JsonObject me = r.user();
            String content = r.param("content", "").trim();
            String img = r.param("img", "");
            if (content.isEmpty() && img.isEmpty()) {
                throw new StandInServer.Reply(10006, "请填写反馈内容");
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", st.newId());
            o.addProperty("uid", AccountPaths.str(me, "uid"));
            o.addProperty("title", r.param("title", "其他"));
            o.addProperty("content", content);
            o.addProperty("img", img);
            o.addProperty("create_time", AccountPaths.now());
            st.list("opinions").add(o);
            return AccountPaths.reply("反馈成功", "");
        });
    }

    /** 两人之间有一方拉黑了另一方 */
    static boolean blocked(State st, String a, String b) {
        for (JsonElement e : st.list("blacklist")) {
            JsonObject o = e.getAsJsonObject();
            String from = AccountPaths.str(o, "uid");
            String to = AccountPaths.str(o, "to_uid");
            if ((from.equals(a) && to.equals(b)) || (from.equals(b) && to.equals(a))) {
                return true;
            }
        }
        return false;
    }
}
