/*
 * Part of the stand-in for the app's server (see StandInServer): interests (hobby circles). The
 * categories and the interests come from the seed ("hobby_classify", "hobbies"); who collected which
 * interest and with what remark is kept in "hobby_collects". Lists, the square's interest home, the
 * users who share an interest, remarks, and the signed-in user's own interests for /my are computed
 * from them. An interest a user creates waits for review (examine "0") and shows once it is "1".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class InterestPaths {

    static void register(StandInServer s) {
        State st = s.state;

        // 兴趣分类: uid 为 "0" 或空时全部, 否则只给这个人收藏过兴趣的分类
        s.route("hobbyClassify", r -> {
            r.user();
            String uid = r.param("uid", "0");
            Set<String> cids = new LinkedHashSet<>();
            if (!uid.equals("0")) {
                for (JsonObject h : collected(st, uid)) {
                    cids.add(str(h, "cid"));
                }
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : st.list("hobby_classify")) {
                JsonObject c = e.getAsJsonObject();
                if (uid.equals("0") || cids.contains(str(c, "cid"))) {
                    data.add(c.deepCopy());
                }
            }
            return data;
        });

        // 广场的兴趣首页: 热门、最新各 6 个, 同趣的人, 最近收藏兴趣的人
        s.route("hobbyHome", r -> {
            JsonObject me = r.user();
            JsonObject data = new JsonObject();
            JsonArray hot = new JsonArray();
            for (JsonObject h : sorted(st, "热门", "").subList(0, Math.min(6, visible(st).size()))) {
                hot.add(cell(st, me, h));
            }
            JsonArray newest = new JsonArray();
            for (JsonObject h : sorted(st, "最新", "").subList(0, Math.min(6, visible(st).size()))) {
                newest.add(cell(st, me, h));
            }
            JsonArray users = new JsonArray();
            for (JsonObject u : sharers(st, me, "")) {
                users.add(userRow(st, me, u, ""));
            }
            JsonArray newUsers = new JsonArray();
            List<JsonObject> recent = new ArrayList<>();
            for (JsonElement e : st.list("hobby_collects")) {
                recent.add(0, e.getAsJsonObject());
            }
            for (JsonObject c : recent) {
                JsonObject u = st.user(str(c, "uid"));
                JsonObject h = st.find("hobbies", "hid", str(c, "hid"));
                if (u == null || h == null || u == me || newUsers.size() >= 5) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String f : new String[]{"uid", "nack_name", "head_img", "age"}) {
                    row.addProperty(f, str(u, f));
                }
                row.addProperty("hid", str(h, "hid"));
                row.addProperty("title", str(h, "title"));
                row.addProperty("icon", str(h, "img"));
                row.addProperty("content", str(c, "comment"));
                newUsers.add(row);
            }
            data.add("hot", hot);
            data.add("new_time", newest);
            data.add("user", users);
            data.add("new_user", newUsers);
            return withCounts(st, me, AccountPaths.reply("成功", data));
        });

        // 兴趣列表: cid 为 "热门"/"最新" 时按收藏人数/时间排, 否则按分类; params 是我收藏的
        s.route("hobbyList", r -> {
            JsonObject me = r.user();
            JsonArray data = new JsonArray();
            for (JsonObject h : FindLovePaths.page(sorted(st, r.param("cid", ""), r.param("cid", "")), r.param("page"), r.param("num"), 30)) {
                data.add(cell(st, me, h));
            }
            JsonArray mine = new JsonArray();
            for (JsonObject h : collected(st, str(me, "uid"))) {
                mine.add(cell(st, me, h));
            }
            JsonObject reply = AccountPaths.reply("成功", data);
            reply.add("params", mine);
            return withCounts(st, me, reply);
        });

        // 某人的兴趣: data 是没写备注的, params 是写了备注的; cid 按分类筛
        s.route("myHobby", r -> {
            JsonObject me = r.user();
            String uid = r.param("uid", str(me, "uid"));
            String cid = r.param("cid", "");
            List<JsonObject> plain = new ArrayList<>();
            List<JsonObject> remarked = new ArrayList<>();
            for (JsonObject c : collects(st, uid)) {
                JsonObject h = st.find("hobbies", "hid", str(c, "hid"));
                if (h == null || (!cid.isEmpty() && !cid.equals(str(h, "cid")))) {
                    continue;
                }
                JsonObject row = cell(st, me, h);
                if (str(c, "comment").isEmpty()) {
                    plain.add(row);
                } else {
                    row.addProperty("content", str(c, "comment"));
                    remarked.add(row);
                }
            }
            JsonArray data = new JsonArray();
            FindLovePaths.page(plain, r.param("page"), r.param("num"), 3000).forEach(data::add);
            JsonArray params = new JsonArray();
            remarked.forEach(params::add);
            JsonObject reply = AccountPaths.reply("成功", data);
            reply.add("params", params);
            return reply;
        });

        // 收藏/取消收藏 (取消时备注一起去掉); 回 "1" 已收藏, "0" 已取消
        s.route("collectHobby", r -> {
            JsonObject me = r.user();
            JsonObject h = hobby(st, r.param("hid", ""));
            JsonObject c = collect(st, str(me, "uid"), str(h, "hid"));
            if (c != null) {
                st.list("hobby_collects").remove(c);
                return "0";
            }
            newCollect(st, str(me, "uid"), str(h, "hid"), "");
            return "1";
        });

        // 兴趣备注: 没收藏的先收藏
        s.route("addHobbyComment", r -> {
            JsonObject me = r.user();
            JsonObject h = hobby(st, r.param("hid", ""));
            String content = r.param("content", "").trim();
            if (content.isEmpty()) {
                throw new StandInServer.Reply(10006, "请输入备注");
            }
            JsonObject c = collect(st, str(me, "uid"), str(h, "hid"));
            if (c == null) {
                c = newCollect(st, str(me, "uid"), str(h, "hid"), "");
            }
            c.addProperty("comment", content);
            return AccountPaths.reply("保存成功", "");
        });

        // 兴趣详情的备注页: 写了备注的人, params 是兴趣本身
        s.route("hobbyCommentList", r -> {
            JsonObject me = r.user();
            JsonObject h = hobby(st, r.param("hid", ""));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.list("hobby_collects")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject u = st.user(str(c, "uid"));
                if (u != null && str(c, "hid").equals(str(h, "hid")) && !str(c, "comment").isEmpty()) {
                    JsonObject row = new JsonObject();
                    for (String f : new String[]{"uid", "nack_name", "head_img", "age"}) {
                        row.addProperty(f, str(u, f));
                    }
                    row.addProperty("content", str(c, "comment"));
                    row.addProperty("hobby_count", String.valueOf(common(st, me, u)));
                    rows.add(0, row);
                }
            }
            JsonArray data = new JsonArray();
            FindLovePaths.page(rows, r.param("page"), r.param("num"), 20).forEach(data::add);
            JsonObject reply = AccountPaths.reply("成功", data);
            reply.add("params", header(st, me, h));
            return reply;
        });

        // 同趣的人: 带 hid 时是收藏了这个兴趣的人 (params 是兴趣), 否则是和我有共同兴趣的人
        s.route("collectHobbyUser", r -> {
            JsonObject me = r.user();
            String hid = r.param("hid", "");
            JsonObject h = hid.isEmpty() ? null : hobby(st, hid);
            JsonArray data = new JsonArray();
            for (JsonObject u : FindLovePaths.page(sharers(st, me, hid), r.param("page"), r.param("num"), 30)) {
                data.add(userRow(st, me, u, hid));
            }
            JsonObject reply = AccountPaths.reply("成功", data);
            if (h != null) {
                reply.add("params", header(st, me, h));
            }
            return reply;
        });

        // 创建兴趣: 审核通过后才出现在列表里
        s.route("addHobby", r -> {
            JsonObject me = r.user();
            String cid = r.param("cid", "");
            String title = r.param("title", "").trim();
            if (st.find("hobby_classify", "cid", cid) == null) {
                throw new StandInServer.Reply(10006, "请选择类型");
            }
            if (title.isEmpty() || r.param("img", "").isEmpty()) {
                throw new StandInServer.Reply(10006, "请输入标题并选择封面");
            }
            for (JsonElement e : st.list("hobbies")) {
                if (str(e.getAsJsonObject(), "title").equals(title)) {
                    throw new StandInServer.Reply(10006, "这个兴趣已经有了");
                }
            }
            JsonObject h = new JsonObject();
            h.addProperty("hid", st.newId());
            h.addProperty("cid", cid);
            h.addProperty("title", title);
            h.addProperty("img", r.param("img", ""));
            h.addProperty("uid", str(me, "uid"));
            h.addProperty("examine", "0");
            h.addProperty("time", SquarePaths.epoch());
            st.list("hobbies").add(h);
            return AccountPaths.reply("提交成功", "");
        });
    }

    // ============================ /my 的兴趣 ============================

    /**
     * The user's own interests on a record sent to the app: hobby_info (collect: without a remark,
     * comment: with one), my_hobby (how many) and hobby_comment (how many remarks).
     */
    static JsonObject withHobbies(State st, JsonObject record) {
        JsonArray plain = new JsonArray();
        JsonArray remarked = new JsonArray();
        for (JsonObject c : collects(st, str(record, "uid"))) {
            JsonObject h = st.find("hobbies", "hid", str(c, "hid"));
            if (h == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("hid", str(h, "hid"));
            row.addProperty("title", str(h, "title"));
            row.addProperty("img", str(h, "img"));
            if (str(c, "comment").isEmpty()) {
                plain.add(row);
            } else {
                row.addProperty("content", str(c, "comment"));
                remarked.add(row);
            }
        }
        JsonObject info = new JsonObject();
        info.add("collect", plain);
        info.add("comment", remarked);
        record.add("hobby_info", info);
        record.addProperty("my_hobby", String.valueOf(plain.size() + remarked.size()));
        record.addProperty("hobby_comment", String.valueOf(remarked.size()));
        return record;
    }

    // ============================ 工具 ============================

    static String str(JsonObject o, String field) {
        return AccountPaths.str(o, field);
    }

    /** Adds my_hobby / hobby_comment at the top of a reply: the square's "add interest" hints. */
    static JsonObject withCounts(State st, JsonObject me, JsonObject reply) {
        JsonObject counted = new JsonObject();
        counted.addProperty("uid", str(me, "uid"));
        withHobbies(st, counted);
        reply.addProperty("my_hobby", str(counted, "my_hobby"));
        reply.addProperty("hobby_comment", str(counted, "hobby_comment"));
        return reply;
    }

    static List<JsonObject> visible(State st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list("hobbies")) {
            JsonObject h = e.getAsJsonObject();
            if (!"0".equals(str(h, "examine"))) {
                out.add(h);
            }
        }
        return out;
    }

    /** "热门": most collected first; "最新": newest first; a category id: that category. */
    static List<JsonObject> sorted(State st, String order, String cid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : visible(st)) {
            if (order.equals("热门") || order.equals("最新") || cid.equals(str(h, "cid"))) {
                out.add(h);
            }
        }
        if (order.equals("热门")) {
            out.sort(Comparator.comparingInt((JsonObject h) -> -collectors(st, str(h, "hid"))));
        } else if (order.equals("最新")) {
            out.sort(Comparator.comparingLong((JsonObject h) -> h.has("time") ? -h.get("time").getAsLong() : 0));
        }
        return out;
    }

    static JsonObject hobby(State st, String hid) throws StandInServer.Reply {
        JsonObject h = hid.isEmpty() ? null : st.find("hobbies", "hid", hid);
        if (h == null) {
            throw new StandInServer.Reply(10006, "兴趣不存在");
        }
        return h;
    }

    static JsonObject cell(State st, JsonObject me, JsonObject h) {
        JsonObject row = new JsonObject();
        row.addProperty("hid", str(h, "hid"));
        row.addProperty("title", str(h, "title"));
        row.addProperty("img", str(h, "img"));
        row.addProperty("collect", collect(st, str(me, "uid"), str(h, "hid")) == null ? "0" : "1");
        return row;
    }

    /** The interest's header on its detail screen, with the viewer's own collect and remark. */
    static JsonObject header(State st, JsonObject me, JsonObject h) {
        JsonObject row = cell(st, me, h);
        JsonObject category = st.find("hobby_classify", "cid", str(h, "cid"));
        row.addProperty("classify", category == null ? "" : str(category, "classify"));
        row.addProperty("icon", category == null ? "" : str(category, "icon1"));
        JsonObject c = collect(st, str(me, "uid"), str(h, "hid"));
        row.addProperty("comment", c == null ? "" : str(c, "comment"));
        return row;
    }

    static JsonObject userRow(State st, JsonObject me, JsonObject u, String hid) {
        JsonObject row = new JsonObject();
        for (String f : new String[]{"uid", "nack_name", "head_img"}) {
            row.addProperty(f, str(u, f));
        }
        JsonObject c = hid.isEmpty() ? null : collect(st, str(u, "uid"), hid);
        row.addProperty("content", c != null && !str(c, "comment").isEmpty() ? str(c, "comment") : str(u, "word"));
        row.addProperty("hobby_count", String.valueOf(common(st, me, u)));
        return row;
    }

    /** Other users who collected the interest (hid), or who share any interest with me (hid ""). */
    static List<JsonObject> sharers(State st, JsonObject me, String hid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u == me || !AccountPaths.hasProfile(u) || FindLovePaths.gone(u)) {
                continue;
            }
            if (hid.isEmpty() ? common(st, me, u) > 0 : collect(st, str(u, "uid"), hid) != null) {
                out.add(u);
            }
        }
        if (hid.isEmpty()) {
            out.sort(Comparator.comparingInt((JsonObject u) -> -common(st, me, u)));
        }
        return out;
    }

    static int common(State st, JsonObject a, JsonObject b) {
        int n = 0;
        for (JsonObject c : collects(st, str(a, "uid"))) {
            if (collect(st, str(b, "uid"), str(c, "hid")) != null) {
                n++;
            }
        }
        return n;
    }

    static List<JsonObject> collects(State st, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list("hobby_collects")) {
            if (str(e.getAsJsonObject(), "uid").equals(uid)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static List<JsonObject> collected(State st, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : collects(st, uid)) {
            JsonObject h = st.find("hobbies", "hid", str(c, "hid"));
            if (h != null) {
                out.add(h);
            }
        }
        return out;
    }

    static JsonObject collect(State st, String uid, String hid) {
        for (JsonObject c : collects(st, uid)) {
            if (str(c, "hid").equals(hid)) {
                return c;
            }
        }
        return null;
    }

    static int collectors(State st, String hid) {
        return SquarePaths.count(st.list("hobby_collects"), "hid", hid);
    }

    static JsonObject newCollect(State st, String uid, String hid, String comment) {
        JsonObject c = new JsonObject();
        c.addProperty("uid", uid);
        c.addProperty("hid", hid);
        c.addProperty("comment", comment);
        st.list("hobby_collects").add(c);
        return c;
    }
}
