/*
 * Part of the stand-in for the app's server (see StandInServer): drift bottles. A thrown bottle is
 * kept in "bottles" and floats in the sea until someone else fishes it ("fished_by"); an answer
 * starts a conversation in "bottle_chats" between the thrower and the fisher, and the two take
 * turns. Fishing is free a few times a day, then costs roses (seed "bottle" object); with too few
 * roses or an empty sea the app gets the refusals it checks (request "0" / "1").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class BottlePaths {

    static void register(StandInServer s) {
        State st = s.state;

        // 漂流瓶首页: 海里别人的瓶子 (最多 8 个), params 是我没读的对话数, rose 是我的玫瑰
        s.route("BottleIndex", r -> {
            JsonObject me = r.user();
            JsonArray data = new JsonArray();
            for (JsonObject b : sea(st, me)) {
                if (data.size() < 8) {
                    data.add(main(st, b));
                }
            }
            JsonObject reply = AccountPaths.reply("成功", data);
            reply.addProperty("params", String.valueOf(unread(st, me)));
            reply.addProperty("rose", str(me, "rose"));
            return reply;
        });

        // 捞一个: 每天前几次免费, 之后每次扣玫瑰
        s.route("salvage", r -> {
            JsonObject me = r.user();
            JsonObject cfg = st.data.getAsJsonObject("bottle");
            List<JsonObject> sea = sea(st, me);
            if (sea.isEmpty()) {
                throw new StandInServer.Reply(10006, "海里暂时没有瓶子，扔一个吧").request("1");
            }
            int fishedToday = 0;
            for (JsonElement e : st.list("bottles")) {
                JsonObject b = e.getAsJsonObject();
                if (str(me, "uid").equals(str(b, "fished_by")) && str(b, "fished_date").equals(SquarePaths.today())) {
                    fishedToday++;
                }
            }
            if (fishedToday >= cfg.get("free_per_day").getAsInt()) {
                int cost = cfg.get("rose_per_fish").getAsInt();
                int rose = (int) FindLovePaths.num(str(me, "rose"), 0);
                if (rose < cost) {
                    throw new StandInServer.Reply(10006, "今天的免费次数已用完，玫瑰不足").request("0");
                }
                me.addProperty("rose", rose - cost);
            }
            JsonObject b = sea.get(0);
            b.addProperty("fished_by", str(me, "uid"));
            b.addProperty("fished_date", SquarePaths.today());
            return main(st, b);
        });

        // 扔瓶子 (没有 mid), 或回应 (mid 是捞到的瓶子或已有的对话): 两人轮流说, 回的是新消息
        s.route("addBottle", r -> {
            JsonObject me = r.user();
            String text = r.param("text", "");
            if (text.trim().isEmpty()) {
                throw new StandInServer.Reply(10006, "请输入内容后再试");
            }
            String mid = r.param("mid", "");
            if (mid.isEmpty()) {
                JsonObject b = new JsonObject();
                b.addProperty("mid", st.newId());
                b.addProperty("uid", str(me, "uid"));
                b.addProperty("text", text);
                b.addProperty("type", r.param("type", "1"));
                b.addProperty("create_time", AccountPaths.now());
                b.addProperty("fished_by", "");
                b.addProperty("time", SquarePaths.epoch());
                st.list("bottles").add(b);
                return AccountPaths.reply("瓶子已扔进大海", "");
            }
            JsonObject chat = chatFor(st, me, mid);
            JsonArray msgs = chat.getAsJsonArray("msgs");
            if (msgs.size() > 0 && str(msgs.get(msgs.size() - 1).getAsJsonObject(), "from").equals(str(me, "uid"))) {
                throw new StandInServer.Reply(10006, "等待对方回应");
            }
            JsonObject m = new JsonObject();
            m.addProperty("from", str(me, "uid"));
            m.addProperty("text", text);
            m.addProperty("create_time", AccountPaths.now());
            msgs.add(m);
            chat.addProperty("time", SquarePaths.epoch());
            chat.addProperty("read_" + partner(chat, me), "0");
            chat.addProperty("read_" + str(me, "uid"), "1");
            chat.remove("del_" + partner(chat, me));
            JsonArray data = new JsonArray();
            data.add(report(me, m));
            return AccountPaths.reply("回应已发出", data);
        });

        // 我的瓶子: 我在里面的对话, 和还没人回应的我扔的瓶子; 最近的在前, 每页 10 个
        s.route("myBottle", r -> {
            JsonObject me = r.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.list("bottle_chats")) {
                JsonObject c = e.getAsJsonObject();
                if ((str(c, "owner").equals(str(me, "uid")) || str(c, "other").equals(str(me, "uid")))
                        && !c.has("del_" + str(me, "uid"))) {
                    rows.add(chatRow(st, me, c));
                }
            }
            for (JsonElement e : st.list("bottles")) {
                JsonObject b = e.getAsJsonObject();
                if (str(b, "uid").equals(str(me, "uid")) && !b.has("deleted") && !hasChat(st, str(b, "mid"))) {
                    rows.add(ownRow(st, me, b));
                }
            }
            rows.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
            JsonArray data = new JsonArray();
            for (JsonObject row : FindLovePaths.page(rows, r.param("page"), "10", 10)) {
                row.remove("time");
                data.add(row);
            }
            return data;
        });

        // 打开一段对话: 记为已读
        s.route("newRead", r -> {
            JsonObject me = r.user();
            JsonObject c = st.find("bottle_chats", "id", r.param("mid", ""));
            if (c != null) {
                c.addProperty("read_" + str(me, "uid"), "1");
            } else if (st.find("bottles", "mid", r.param("mid", "")) == null) {
                throw new StandInServer.Reply(10006, "瓶子不存在");
            }
            return "";
        });

        // 丢掉一个瓶子: 对话只从我这边消失, 没人回应的自己的瓶子收回
        s.route("delMyBottle", r -> {
            JsonObject me = r.user();
            String mid = r.param("mid", "");
            JsonObject c = st.find("bottle_chats", "id", mid);
            if (c != null && (str(c, "owner").equals(str(me, "uid")) || str(c, "other").equals(str(me, "uid")))) {
                c.addProperty("del_" + str(me, "uid"), "1");
                return "";
            }
            JsonObject b = st.find("bottles", "mid", mid);
            if (b == null || !str(b, "uid").equals(str(me, "uid"))) {
                throw new StandInServer.Reply(10006, "瓶子不存在");
            }
            b.addProperty("deleted", "1");
            return "";
        });
    }

    // ============================ 工具 ============================

    static String str(JsonObject o, String field) {
        return AccountPaths.str(o, field);
    }

    /** Bottles by others that nobody has fished yet, newest first. */
    static List<JsonObject> sea(State st, JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list("bottles")) {
            JsonObject b = e.getAsJsonObject();
            if (!str(b, "uid").equals(str(me, "uid")) && str(b, "fished_by").isEmpty() && !b.has("deleted")
                    && st.user(str(b, "uid")) != null) {
                out.add(0, b);
            }
        }
        return out;
    }

    static String label(State st, JsonObject b) {
        JsonObject labels = st.data.getAsJsonObject("bottle").getAsJsonObject("labels");
        return labels.has(str(b, "type")) ? labels.get(str(b, "type")).getAsString() : "";
    }

    /** A bottle as the fisher sees it (Bottle_Main). */
    static JsonObject main(State st, JsonObject b) {
        JsonObject u = st.user(str(b, "uid"));
        JsonObject row = new JsonObject();
        row.addProperty("mid", str(b, "mid"));
        for (String f : new String[]{"uid", "nack_name", "head_img", "sex", "age", "constellation"}) {
            row.addProperty(f, str(u, f));
        }
        row.addProperty("text", str(b, "text"));
        row.addProperty("label", label(st, b));
        return row;
    }

    /** The conversation for an answer: an existing one by id, or a new one on a bottle I fished. */
    static JsonObject chatFor(State st, JsonObject me, String mid) throws StandInServer.Reply {
        JsonObject c = st.find("bottle_chats", "id", mid);
        if (c != null) {
            if (!str(c, "owner").equals(str(me, "uid")) && !str(c, "other").equals(str(me, "uid"))) {
                throw new StandInServer.Reply(10006, "瓶子不存在");
            }
            return c;
        }
        JsonObject b = st.find("bottles", "mid", mid);
        if (b == null || !str(b, "fished_by").equals(str(me, "uid"))) {
            throw new StandInServer.Reply(10006, "瓶子不存在");
        }
        for (JsonElement e : st.list("bottle_chats")) {
            JsonObject old = e.getAsJsonObject();
            if (str(old, "mid").equals(mid) && str(old, "other").equals(str(me, "uid"))) {
                return old;
            }
        }
        c = new JsonObject();
        c.addProperty("id", st.newId());
        c.addProperty("mid", mid);
        c.addProperty("owner", str(b, "uid"));
        c.addProperty("other", str(me, "uid"));
        JsonArray msgs = new JsonArray();
        JsonObject first = new JsonObject();
        first.addProperty("from", str(b, "uid"));
        first.addProperty("text", str(b, "text"));
        first.addProperty("create_time", str(b, "create_time"));
        msgs.add(first);
        c.add("msgs", msgs);
        st.list("bottle_chats").add(c);
        return c;
    }

    static boolean hasChat(State st, String mid) {
        return st.find("bottle_chats", "mid", mid) != null;
    }

    static String partner(JsonObject chat, JsonObject me) {
        return str(chat, "owner").equals(str(me, "uid")) ? str(chat, "other") : str(chat, "owner");
    }

    /** One message as the app shows it (Bottle_Report): left "1" when the partner sent it. */
    static JsonObject report(JsonObject me, JsonObject m) {
        JsonObject row = new JsonObject();
        row.addProperty("text", str(m, "text"));
        row.addProperty("create_time", str(m, "create_time"));
        row.addProperty("left", str(m, "from").equals(str(me, "uid")) ? "0" : "1");
        row.addProperty("type", "1");
        row.addProperty("is_buy", "1");
        return row;
    }

    /** A conversation as one of my bottles (Bottle_My): the partner, the last word, replies newest first. */
    static JsonObject chatRow(State st, JsonObject me, JsonObject c) {
        JsonObject b = st.find("bottles", "mid", str(c, "mid"));
        JsonArray msgs = c.getAsJsonArray("msgs");
        JsonObject last = msgs.get(msgs.size() - 1).getAsJsonObject();
        JsonObject row = person(st, st.user(partner(c, me)));
        row.addProperty("id", str(c, "id"));
        row.addProperty("mid", str(c, "id"));
        row.addProperty("type", b == null ? "1" : str(b, "type"));
        row.addProperty("text", str(last, "text"));
        row.addProperty("create_time", str(last, "create_time"));
        row.addProperty("is_read", "0".equals(str(c, "read_" + str(me, "uid"))) ? "0" : "1");
        boolean mine = str(last, "from").equals(str(me, "uid"));
        row.addProperty("left", mine ? "0" : "1");
        row.addProperty("is_buy", mine ? "2" : "1");
        JsonArray reply = new JsonArray();
        for (int i = msgs.size() - 1; i >= 0; i--) {
            reply.add(report(me, msgs.get(i).getAsJsonObject()));
        }
        row.add("reply", reply);
        row.addProperty("time", c.has("time") ? c.get("time").getAsLong() : 0);
        return row;
    }

    /** My own bottle that nobody has answered yet: waiting, with my words as the only message. */
    static JsonObject ownRow(State st, JsonObject me, JsonObject b) {
        JsonObject row = person(st, me);
        row.addProperty("id", str(b, "mid"));
        row.addProperty("mid", str(b, "mid"));
        row.addProperty("type", str(b, "type"));
        row.addProperty("text", str(b, "text"));
        row.addProperty("create_time", str(b, "create_time"));
        row.addProperty("is_read", "1");
        row.addProperty("left", "0");
        row.addProperty("is_buy", "2");
        JsonArray reply = new JsonArray();
        JsonObject m = new JsonObject();
        m.addProperty("from", str(me, "uid"));
        m.addProperty("text", str(b, "text"));
        m.addProperty("create_time", str(b, "create_time"));
        reply.add(report(me, m));
        row.add("reply", reply);
        row.addProperty("time", b.has("time") ? b.get("time").getAsLong() : 0L);
        return row;
    }

    static JsonObject person(State st, JsonObject u) {
        JsonObject row = new JsonObject();
        for (String f : new String[]{"uid", "nack_name", "head_img", "sex", "age", "constellation"}) {
            row.addProperty(f, str(u, f));
        }
        row.addProperty("primary_city", str(u, "address"));
        row.addProperty("unlock", "1");
        return row;
    }

    static int unread(State st, JsonObject me) {
        int n = 0;
        for (JsonElement e : st.list("bottle_chats")) {
            JsonObject c = e.getAsJsonObject();
            if ((str(c, "owner").equals(str(me, "uid")) || str(c, "other").equals(str(me, "uid")))
                    && "0".equals(str(c, "read_" + str(me, "uid"))) && !c.has("del_" + str(me, "uid"))) {
                n++;
            }
        }
        return n;
    }
}
