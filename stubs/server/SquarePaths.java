/*
 * Part of the stand-in for the app's server (see StandInServer): tab 2, the square. Posts (the feed,
 * the daily post allowance, publishing, detail with comments, likes, deleting one's own post) and
 * the love-test list. A post is kept once in "dynamics" and the same record sits in its author's
 * "trends", so a profile that lists trends shows it too. The feed header and the daily allowance come
 * from the seed's "square" object; everything else is computed from the request and the state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class SquarePaths {

    static void register(StandInServer s) {
        State st = s.state;
        // 种子里的动态也放进作者的 trends, 按顺序给出发布时间
        long t = epoch() - 3600_000L;
        for (JsonElement e : st.list("dynamics")) {
            JsonObject d = e.getAsJsonObject();
            d.addProperty("time", t += 60_000L);
            JsonObject author = st.user(str(d, "uid"));
            if (author != null) {
                if (!author.has("trends") || !author.get("trends").isJsonArray()) {
                    author.add("trends", new JsonArray());
                }
                JsonArray reordered = new JsonArray();
                reordered.add(d);
                reordered.addAll(author.getAsJsonArray("trends"));
                author.add("trends", reordered);
            }
        }

        // ======================= 动态 =======================

        // 广场动态: 新的在前, 每页 10 条; title 只看这个话题的, uid 只看这个人的
        s.route("DList", r -> {
            JsonObject me = r.user();
            String title = r.param("title", "");
            String uid = r.param("uid", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : st.list("dynamics")) {
                JsonObject d = e.getAsJsonObject();
                if ((title.isEmpty() || title.equals("null") || title.equals(str(d, "title")))
                        && (uid.isEmpty() || uid.equals(str(d, "uid")))) {
                    found.add(d);
                }
            }
            found.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
            JsonArray data = new JsonArray();
            for (JsonObject d : FindLovePaths.page(found, r.param("page"), r.param("num"), 10)) {
                data.add(view(st, me, d));
            }
            JsonObject header = config(st).getAsJsonObject("header").deepCopy();
            if (!title.isEmpty() && !title.equals("null")) {
                header.addProperty("title", title);
            }
            JsonObject reply = AccountPaths.reply("成功", data);
            reply.add("params", header);
            return reply;
        });

        // 发动态前查今天还能不能发: 普通用户和会员每天各有条数
        s.route("addDyCount", r -> {
            JsonObject me = r.user();
            int limit = config(st).get(FindLovePaths.isVip(me) ? "vip_posts_per_day" : "posts_per_day").getAsInt();
            if (postsToday(st, str(me, "uid")) >= limit) {
                throw new StandInServer.Reply(10006, FindLovePaths.isVip(me) ? "今天的动态已发满" + limit + "条"
                        : "今天已发" + limit + "条动态，开通会员可以发更多");
            }
            return "";
        });

        // 发布: 文字、图片 (逗号分隔的上传路径) 或视频至少有一样
        s.route("addDynamic", r -> {
            JsonObject me = r.user();
            String text = r.param("text", "").trim();
            String img = r.param("img", "");
            String video = r.param("video_id", "");
            if (text.isEmpty() && img.isEmpty() && video.isEmpty()) {
                throw new StandInServer.Reply(10006, "请输入内容");
            }
            if (postsToday(st, str(me, "uid")) >= config(st).get(FindLovePaths.isVip(me) ? "vip_posts_per_day" : "posts_per_day").getAsInt()) {
                throw new StandInServer.Reply(10006, "今天的动态已发满");
            }
            JsonObject d = newPost(st, me, r.param("type", "1"), text);
            d.addProperty("img", img);
            d.addProperty("video", video);
            d.addProperty("title", r.param("title", ""));
            d.addProperty("address", r.param("address", str(me, "address")));
            return AccountPaths.reply("发布成功", "");
        });

        // 动态详情: params 是动态, data 是一页评论 (新的在前)
        s.route("dynamicDetails", r -> {
            JsonObject me = r.user();
            JsonObject d = post(st, r.param("did", ""));
            List<JsonObject> comments = new ArrayList<>();
            for (JsonElement e : st.list("dynamic_comments")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "did").equals(str(d, "did"))) {
                    comments.add(0, c);
                }
            }
            JsonArray data = new JsonArray();
            for (JsonObject c : FindLovePaths.page(comments, r.param("page"), r.param("num"), 10)) {
                JsonObject row = c.deepCopy();
                author(st, row, str(c, "uid"));
                data.add(row);
            }
            JsonObject reply = AccountPaths.reply("成功", data);
            reply.add("params", view(st, me, d));
            return reply;
        });

        s.route("addDynamicComment", r -> {
            JsonObject me = r.user();
            JsonObject d = post(st, r.param("did", ""));
            String text = r.param("text", "").trim();
            if (text.isEmpty()) {
                throw new StandInServer.Reply(10006, "请输入评论内容");
            }
            JsonObject c = new JsonObject();
            c.addProperty("cid", st.newId());
            c.addProperty("did", str(d, "did"));
            c.addProperty("uid", str(me, "uid"));
            c.addProperty("text", text);
            c.addProperty("create_time", AccountPaths.now());
            st.list("dynamic_comments").add(c);
            d.addProperty("dy_comment_count", String.valueOf(count(st.list("dynamic_comments"), "did", str(d, "did"))));
            return AccountPaths.reply("评论成功", "");
        });

        // 点赞 (列表里的心): 只加不减, 回新的赞数
        s.route("trendsRedHeart", r -> {
            JsonObject me = r.user();
            JsonObject d = post(st, r.param("id", r.param("did", "")));
            if (praise(st, d, str(me, "uid")) == null) {
                setPraise(st, d, str(me, "uid"), true);
            }
            return str(d, "good");
        });

        // 详情页的赞: 赞过再点就取消; 回 "1" 已赞, "0" 已取消
        s.route("praise", r -> {
            JsonObject me = r.user();
            JsonObject d = post(st, r.param("did", r.param("id", "")));
            boolean on = praise(st, d, str(me, "uid")) == null;
            setPraise(st, d, str(me, "uid"), on);
            return on ? "1" : "0";
        });

        // 删除自己的动态, 连同它的评论和赞
        StandInServer.Handler delete = r -> {
            JsonObject me = r.user();
            JsonObject d = post(st, r.param("id", r.param("did", "")));
            if (!str(d, "uid").equals(str(me, "uid"))) {
                throw new StandInServer.Reply(10006, "只能删除自己的动态");
            }
            st.list("dynamics").remove(d);
            removeAll(st.list("dynamic_comments"), "did", str(d, "did"));
            removeAll(st.list("dynamic_praises"), "did", str(d, "did"));
            int left = 0;
            if (me.has("trends") && me.get("trends").isJsonArray()) {
                me.getAsJsonArray("trends").remove(d);
                left = me.getAsJsonArray("trends").size();
            }
            // data: how many posts the author has left
            return AccountPaths.reply("删除成功", String.valueOf(left));
        };
        s.route("delDynamic", delete);
        s.route("delTrends", delete);

        // ======================= 恋爱测试列表 =======================

        // used: 这套测试的题都答过了
        s.route("loveTest", r -> {
            JsonObject me = r.user();
            List<JsonObject> tests = new ArrayList<>();
            for (JsonElement e : st.list("love_tests")) {
                tests.add(e.getAsJsonObject());
            }
            JsonArray data = new JsonArray();
            for (JsonObject test : FindLovePaths.page(tests, r.param("page"), r.param("num"), 10)) {
                data.add(GamePaths.loveTestRow(st, me, test));
            }
            return data;
        });
    }

    // ============================ 工具 ============================

    static JsonObject config(State st) {
        return st.data.getAsJsonObject("square");
    }

    static String str(JsonObject o, String field) {
        return AccountPaths.str(o, field);
    }

    static long epoch() {
        return System.currentTimeMillis();
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A new post by the user, newest in the feed and first in the user's trends. */
    static JsonObject newPost(State st, JsonObject me, String type, String text) {
        JsonObject d = new JsonObject();
        String id = st.newId();
        d.addProperty("did", id);
        d.addProperty("id", id);
        d.addProperty("uid", str(me, "uid"));
        d.addProperty("type", type);
        d.addProperty("text", text);
        d.addProperty("img", "");
        d.addProperty("voice", "");
        d.addProperty("voice_time", "");
        d.addProperty("video", "");
        d.addProperty("video_img", "");
        d.addProperty("title", "");
        d.addProperty("address", str(me, "address"));
        d.addProperty("good", "0");
        d.addProperty("heart", "0");
        d.addProperty("dy_comment_count", "0");
        d.addProperty("create_time", AccountPaths.now());
        d.addProperty("time", epoch());
        st.list("dynamics").add(d);
        if (!me.has("trends") || !me.get("trends").isJsonArray()) {
            me.add("trends", new JsonArray());
        }
        JsonArray trends = me.getAsJsonArray("trends");
        JsonArray reordered = new JsonArray();
        reordered.add(d);
        reordered.addAll(trends);
        me.add("trends", reordered);
        return d;
    }

    static int postsToday(State st, String uid) {
        int n = 0;
        for (JsonElement e : st.list("dynamics")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "uid").equals(uid) && str(d, "create_time").startsWith(today())) {
                n++;
            }
        }
        return n;
    }

    static JsonObject post(State st, String did) throws StandInServer.Reply {
        JsonObject d = did.isEmpty() ? null : st.find("dynamics", "did", did);
        if (d == null) {
            throw new StandInServer.Reply(10006, "动态已删除");
        }
        return d;
    }

    /** The post as the viewer sees it: its author, and whether the viewer liked it. */
    static JsonObject view(State st, JsonObject me, JsonObject d) {
        JsonObject v = d.deepCopy();
        v.remove("time");
        author(st, v, str(d, "uid"));
        v.addProperty("is_good", praise(st, d, str(me, "uid")) == null ? 0 : 1);
        return v;
    }

    /** Copies the author's name, head, sex, age and badges onto a row. */
    static void author(State st, JsonObject row, String uid) {
        JsonObject u = st.user(uid);
        if (u == null) {
            return;
        }
        for (String f : new String[]{"nack_name", "head_img", "sex", "age", "examine"}) {
            row.addProperty(f, str(u, f));
        }
        row.addProperty("is_vip", FindLovePaths.vipLevel(u));
        row.addProperty("isVideoRZ", "1".equals(str(u, "is_video")) ? "1" : "0");
    }

    static JsonObject praise(State st, JsonObject d, String uid) {
        for (JsonElement e : st.list("dynamic_praises")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "did").equals(str(d, "did")) && str(p, "uid").equals(uid)) {
                return p;
            }
        }
        return null;
    }

    static void setPraise(State st, JsonObject d, String uid, boolean on) {
        JsonObject p = praise(st, d, uid);
        if (on && p == null) {
            p = new JsonObject();
            p.addProperty("did", str(d, "did"));
            p.addProperty("uid", uid);
            st.list("dynamic_praises").add(p);
        } else if (!on && p != null) {
            st.list("dynamic_praises").remove(p);
        }
        String good = String.valueOf(count(st.list("dynamic_praises"), "did", str(d, "did")));
        d.addProperty("good", good);
        d.addProperty("heart", good);
    }

    static int count(JsonArray list, String field, String value) {
        int n = 0;
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                n++;
            }
        }
        return n;
    }

    static void removeAll(JsonArray list, String field, String value) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (str(list.get(i).getAsJsonObject(), field).equals(value)) {
                list.remove(i);
            }
        }
    }
}
