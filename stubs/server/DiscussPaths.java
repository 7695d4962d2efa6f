/*
 * Part of the stand-in for the app's server (see StandInServer): the square's discussions (a topic
 * with a red and a blue side: each user takes one side, and may post a view) and votes (a question
 * with options: each user picks one). Kept in "discussions", "discussion_votes",
 * "discussion_replies", "votes" and "vote_choices"; the shares, counts and heads are computed from
 * them. The vote kinds' names come from the seed's "square" object.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class DiscussPaths {

    static void register(StandInServer s) {
        State st = s.state;

        // ======================= 讨论 =======================

        s.route("discussList", r -> {
            JsonObject me = r.user();
            List<JsonObject> all = newestFirst(st.list("discussions"));
            JsonArray data = new JsonArray();
            for (JsonObject d : FindLovePaths.page(all, r.param("page"), "10", 10)) {
                data.add(discussion(st, me, d));
            }
            return data;
        });

        // 某人参与过 (站过队或发过观点) 的讨论
        s.route("participate", r -> {
            JsonObject me = r.user();
            String uid = r.param("uid", str(me, "uid"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject d : newestFirst(st.list("discussions"))) {
                if (side(st, str(d, "did"), uid) != null || SquarePaths.count(replies(st, str(d, "did")), "uid", uid) > 0) {
                    found.add(d);
                }
            }
            JsonArray data = new JsonArray();
            for (JsonObject d : FindLovePaths.page(found, r.param("page"), "10", 10)) {
                data.add(discussion(st, me, d));
            }
            return data;
        });

        s.route("addDiscuss", r -> {
            JsonObject me = r.user();
            for (String f : new String[]{"type", "title", "text", "red", "blue"}) {
                if (r.param(f, "").trim().isEmpty()) {
                    throw new StandInServer.Reply(10006, "请填写完整");
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("did", st.newId());
            d.addProperty("uid", str(me, "uid"));
            for (String f : new String[]{"type", "title", "text", "red", "blue", "img"}) {
                d.addProperty(f, r.param(f, "").trim());
            }
            String img = r.param("img", "");
            d.addProperty("title_img", img.isEmpty() ? "" : img.split(",")[0]);
            d.addProperty("create_time", AccountPaths.now());
            d.addProperty("time", SquarePaths.epoch());
            st.list("discussions").add(d);
            return AccountPaths.reply("发布成功", "");
        });

        // 讨论详情: params 是讨论, data 是一页观点 (新的在前)
        s.route("infoDiscuss", r -> {
            JsonObject me = r.user();
            JsonObject d = find(st, r.param("did", ""));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement reply : replies(st, str(d, "did"))) {
                rows.add(0, replyRow(st, d, reply.getAsJsonObject()));
            }
            JsonArray data = new JsonArray();
            FindLovePaths.page(rows, r.param("page"), "10", 10).forEach(data::add);
            JsonObject reply = AccountPaths.reply("成功", data);
            reply.add("params", discussion(st, me, d));
            return reply;
        });

        // 站队 (selected 为 red/blue), 带 content 时同时发一条观点; 回的是更新后的讨论
        s.route("replyDiscuss", r -> {
            JsonObject me = r.user();
            JsonObject d = find(st, r.param("did", ""));
            String selected = r.param("selected", "");
            String content = r.param("content", "").trim();
            if (!selected.isEmpty() && !selected.equals("red") && !selected.equals("blue")) {
                throw new StandInServer.Reply(10006, "请选择持方");
            }
            if (selected.isEmpty() && content.isEmpty()) {
                throw new StandInServer.Reply(10006, "请选择持方");
            }
            if (!selected.isEmpty()) {
                JsonObject v = side(st, str(d, "did"), str(me, "uid"));
                if (v == null) {
                    v = new JsonObject();
                    v.addProperty("rid", st.newId());
                    v.addProperty("did", str(d, "did"));
                    v.addProperty("uid", str(me, "uid"));
                    st.list("discussion_votes").add(v);
                }
                v.addProperty("selected", selected);
                v.addProperty("create_time", AccountPaths.now());
            }
            if (!content.isEmpty()) {
                JsonObject reply = new JsonObject();
                reply.addProperty("rid", st.newId());
                reply.addProperty("did", str(d, "did"));
                reply.addProperty("uid", str(me, "uid"));
                reply.addProperty("content", content);
                JsonObject v = side(st, str(d, "did"), str(me, "uid"));
                reply.addProperty("selected", v == null ? "" : str(v, "selected"));
                reply.addProperty("create_time", AccountPaths.now());
                st.list("discussion_replies").add(reply);
                return AccountPaths.reply("发表成功", discussion(st, me, d));
            }
            return discussion(st, me, d);
        });

        // 站过队的人, 新的在前
        s.route("voteList", r -> {
            r.user();
            JsonObject d = find(st, r.param("did", ""));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.list("discussion_votes")) {
                JsonObject v = e.getAsJsonObject();
                JsonObject u = st.user(str(v, "uid"));
                if (u != null && str(v, "did").equals(str(d, "did"))) {
                    JsonObject row = person(u);
                    row.addProperty("rid", str(v, "rid"));
                    row.addProperty("selected", str(v, "selected"));
                    row.addProperty("create_time", str(v, "create_time"));
                    rows.add(0, row);
                }
            }
            JsonArray data = new JsonArray();
            FindLovePaths.page(rows, r.param("page"), "10", 10).forEach(data::add);
            return data;
        });

        // ======================= 投票 =======================

        // 发起投票: choice 是逗号分隔的选项, 至少两个
        s.route("addVote", r -> {
            JsonObject me = r.user();
            String text = r.param("text", "").trim();
            List<String> choices = new ArrayList<>();
            for (String c : r.param("choice", "").split(",")) {
                if (!c.trim().isEmpty()) {
                    choices.add(c.trim());
                }
            }
            if (text.isEmpty()) {
                throw new StandInServer.Reply(10006, "请输入投票内容");
            }
            if (choices.size() < 2) {
                throw new StandInServer.Reply(10006, "至少需要两个选项");
            }
            JsonObject v = new JsonObject();
            v.addProperty("vid", st.newId());
            v.addProperty("uid", str(me, "uid"));
            v.addProperty("type", r.param("type", "1"));
            v.addProperty("text", text);
            JsonArray options = new JsonArray();
            for (String c : choices) {
                JsonObject o = new JsonObject();
                o.addProperty("cid", st.newId());
                o.addProperty("choice", c);
                options.add(o);
            }
            v.add("options", options);
            v.addProperty("create_time", AccountPaths.now());
            v.addProperty("time", SquarePaths.epoch());
            st.list("votes").add(v);
            return AccountPaths.reply("发布成功", "");
        });

        // 某类投票, 新的在前; params 的 title 是这类的名字
        s.route("voteLists", r -> {
            JsonObject me = r.user();
            String type = r.param("type", "1");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject v : newestFirst(st.list("votes"))) {
                if (str(v, "type").equals(type)) {
                    found.add(v);
                }
            }
            JsonArray data = new JsonArray();
            for (JsonObject v : FindLovePaths.page(found, r.param("page"), "10", 10)) {
                data.add(vote(st, me, v));
            }
            JsonObject header = new JsonObject();
            JsonObject names = SquarePaths.config(st).getAsJsonObject("vote_types");
            header.addProperty("title", names.has(type) ? names.get(type).getAsString() : "");
            header.addProperty("img", "");
            JsonObject reply = AccountPaths.reply("成功", data);
            reply.add("params", header);
            return reply;
        });

        // 投一票: 每人每个投票一次; 回的是更新后的投票
        s.route("userVote", r -> {
            JsonObject me = r.user();
            JsonObject v = st.find("votes", "vid", r.param("vid", ""));
            if (v == null) {
                throw new StandInServer.Reply(10006, "投票不存在");
            }
            String cid = r.param("cid", "");
            boolean known = false;
            for (JsonElement o : v.getAsJsonArray("options")) {
                known |= str(o.getAsJsonObject(), "cid").equals(cid);
            }
            if (!known) {
                throw new StandInServer.Reply(10006, "请选择选项");
            }
            if (choiceOf(st, str(v, "vid"), str(me, "uid")) != null) {
                throw new StandInServer.Reply(10006, "你已经投过票了");
            }
            JsonObject c = new JsonObject();
            c.addProperty("vid", str(v, "vid"));
            c.addProperty("cid", cid);
            c.addProperty("uid", str(me, "uid"));
            st.list("vote_choices").add(c);
            return AccountPaths.reply("投票成功", vote(st, me, v));
        });
    }

    // ============================ 工具 ============================

    static String str(JsonObject o, String field) {
        return AccountPaths.str(o, field);
    }

    static List<JsonObject> newestFirst(JsonArray list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) {
            out.add(0, e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject find(State st, String did) throws StandInServer.Reply {
        JsonObject d = did.isEmpty() ? null : st.find("discussions", "did", did);
        if (d == null) {
            throw new StandInServer.Reply(10006, "讨论不存在");
        }
        return d;
    }

    static JsonObject side(State st, String did, String uid) {
        for (JsonElement e : st.list("discussion_votes")) {
            JsonObject v = e.getAsJsonObject();
            if (str(v, "did").equals(did) && str(v, "uid").equals(uid)) {
                return v;
            }
        }
        return null;
    }

    static JsonArray replies(State st, String did) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.list("discussion_replies")) {
            if (str(e.getAsJsonObject(), "did").equals(did)) {
                out.add(e);
            }
        }
        return out;
    }

    static JsonObject person(JsonObject u) {
        JsonObject row = new JsonObject();
        for (String f : new String[]{"uid", "nack_name", "head_img", "sex", "age"}) {
            row.addProperty(f, str(u, f));
        }
        return row;
    }

    /** A discussion as the viewer sees it (TaoLun_List): the shares of each side and the viewer's side. */
    static JsonObject discussion(State st, JsonObject me, JsonObject d) {
        JsonObject row = d.deepCopy();
        row.remove("time");
        JsonObject author = st.user(str(d, "uid"));
        if (author != null) {
            for (String f : new String[]{"nack_name", "sex", "head_img"}) {
                row.addProperty(f, str(author, f));
            }
        }
        int red = 0;
        int blue = 0;
        List<String> heads = new ArrayList<>();
        List<JsonObject> votes = newestFirst(st.list("discussion_votes"));
        for (JsonObject v : votes) {
            if (!str(v, "did").equals(str(d, "did"))) {
                continue;
            }
            if (str(v, "selected").equals("red")) {
                red++;
            } else {
                blue++;
            }
            JsonObject u = st.user(str(v, "uid"));
            if (u != null && heads.size() < 3) {
                heads.add(str(u, "head_img"));
            }
        }
        int total = red + blue;
        row.addProperty("rate_red", total == 0 ? 50 : Math.round(red * 100f / total));
        row.addProperty("rate_blue", total == 0 ? 50 : 100 - Math.round(red * 100f / total));
        row.addProperty("vote_count", total + "人投票");
        row.addProperty("small_head", String.join(",", heads));
        JsonArray replies = replies(st, str(d, "did"));
        row.addProperty("reply_count", String.valueOf(replies.size()));
        if (replies.size() > 0) {
            row.add("reply", replyRow(st, d, replies.get(replies.size() - 1).getAsJsonObject()));
        }
        JsonObject mine = side(st, str(d, "did"), str(me, "uid"));
        row.addProperty("selected", mine == null ? "" : str(mine, "selected"));
        return row;
    }

    /** A view posted in a discussion (TaoLun_PingLun), with its side's name. */
    static JsonObject replyRow(State st, JsonObject d, JsonObject reply) {
        JsonObject u = st.user(str(reply, "uid"));
        JsonObject row = u == null ? new JsonObject() : person(u);
        row.addProperty("rid", str(reply, "rid"));
        row.addProperty("content", str(reply, "content"));
        row.addProperty("selected", str(reply, "selected"));
        row.addProperty("selected_text", str(reply, "selected").isEmpty() ? "" : "支持" + str(d, str(reply, "selected")));
        row.addProperty("create_time", str(reply, "create_time"));
        row.addProperty("praise_count", 0);
        row.addProperty("user_praise", "0");
        return row;
    }

    static JsonObject choiceOf(State st, String vid, String uid) {
        for (JsonElement e : st.list("vote_choices")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "vid").equals(vid) && str(c, "uid").equals(uid)) {
                return c;
            }
        }
        return null;
    }

    /** A vote as the viewer sees it (TouPiao_List): each option's share, and user "1" on the viewer's pick. */
    static JsonObject vote(State st, JsonObject me, JsonObject v) {
        JsonObject row = new JsonObject();
        for (String f : Arrays.asList("vid", "uid", "text", "create_time")) {
            row.addProperty(f, str(v, f));
        }
        JsonObject author = st.user(str(v, "uid"));
        row.addProperty("nack_name", author == null ? "" : str(author, "nack_name"));
        List<JsonObject> choices = new ArrayList<>();
        for (JsonObject c : newestFirst(st.list("vote_choices"))) {
            if (str(c, "vid").equals(str(v, "vid"))) {
                choices.add(c);
            }
        }
        JsonObject mine = choiceOf(st, str(v, "vid"), str(me, "uid"));
        JsonArray select = new JsonArray();
        for (JsonElement e : v.getAsJsonArray("options")) {
            JsonObject o = e.getAsJsonObject();
            int n = 0;
            for (JsonObject c : choices) {
                if (str(c, "cid").equals(str(o, "cid"))) {
                    n++;
                }
            }
            JsonObject opt = new JsonObject();
            opt.addProperty("cid", str(o, "cid"));
            opt.addProperty("choice", str(o, "choice"));
            opt.addProperty("rate", choices.isEmpty() ? 0 : Math.round(n * 100f / choices.size()));
            opt.addProperty("user", mine != null && str(mine, "cid").equals(str(o, "cid")) ? "1" : "0");
            select.add(opt);
        }
        row.add("select", select);
        JsonArray heads = new JsonArray();
        for (JsonObject c : choices) {
            JsonObject u = st.user(str(c, "uid"));
            if (u != null && heads.size() < 3) {
                JsonObject h = person(u);
                h.remove("age");
                heads.add(h);
            }
        }
        row.add("small_head", heads);
        row.addProperty("count", String.valueOf(choices.size()));
        row.addProperty("user", String.valueOf(choices.size()));
        return row;
    }
}
