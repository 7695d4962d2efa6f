/*
 * Part of the stand-in for the app's server (see StandInServer): paths of the older (V2) screens that
 * no other area serves. Who liked my posts and the posts I liked (praiseList, from the square's
 * "dynamic_praises"), comments on my posts (dyComment, from "dynamic_comments"), the square's jokes
 * (joke, each user reads the seed's "jokes" in turn) and the 10-second challenge (addSecond keeps each
 * try in "ten_seconds"; tenSecondList ranks this month's tries).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class V2MorePaths {

    /** 准 10 秒, 以百分之一秒计 */
    static final int TEN = 1000;

    static void register(StandInServer s) {
        State st = s.state;

        // ======================= 赞我、评论我 =======================

        // type 1: 别人赞我的动态, 一人一条动态一行 (新的在前); type 2: 我赞过的动态 (和广场一样的动态行)
        s.route("praiseList", r -> {
            JsonObject me = r.user();
            boolean mine = r.param("type", "1").equals("2");
            List<JsonObject> rows = new ArrayList<>();
            JsonArray praises = st.list("dynamic_praises");
            for (int i = praises.size() - 1; i >= 0; i--) {
                JsonObject p = praises.get(i).getAsJsonObject();
                JsonObject d = st.find("dynamics", "did", str(p, "did"));
                if (d == null) {
                    continue;
                }
                if (mine && str(p, "uid").equals(str(me, "uid"))) {
                    rows.add(SquarePaths.view(st, me, d));
                } else if (!mine && str(d, "uid").equals(str(me, "uid")) && !str(p, "uid").equals(str(me, "uid"))) {
                    rows.add(row(st, str(p, "uid"), d, "", str(p, "create_time")));
                }
            }
            return ChatPaths.page(rows, r.param("page"), r.param("number"));
        });

        // 别人对我的动态的评论, 新的在前
        s.route("dyComment", r -> {
            JsonObject me = r.user();
            List<JsonObject> rows = new ArrayList<>();
            JsonArray comments = st.list("dynamic_comments");
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i).getAsJsonObject();
                JsonObject d = st.find("dynamics", "did", str(c, "did"));
                if (d != null && str(d, "uid").equals(str(me, "uid")) && !str(c, "uid").equals(str(me, "uid"))) {
                    rows.add(row(st, str(c, "uid"), d, str(c, "text"), str(c, "create_time")));
                }
            }
            return ChatPaths.page(rows, r.param("page"), r.param("number"));
        });

        // ======================= 笑话 =======================

        // 每次给这个人下一则, 读完一轮从头再来
        s.route("joke", r -> {
            JsonObject me = r.user();
            JsonArray jokes = st.list("jokes");
            if (jokes.size() == 0) {
                return "";
            }
            JsonObject turn = st.find("joke_turns", "uid", str(me, "uid"));
            if (turn == null) {
                turn = new JsonObject();
                turn.addProperty("uid", str(me, "uid"));
                turn.addProperty("next", 0);
                st.list("joke_turns").add(turn);
            }
            int next = turn.get("next").getAsInt();
            turn.addProperty("next", next + 1);
            JsonObject joke = jokes.get(next % jokes.size()).getAsJsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("title", str(joke, "title"));
            data.addProperty("content", str(joke, "content"));
            return data;
        });

        // ======================= 挑战10秒 =======================

        s.route("addSecond", r -> {
            JsonObject me = r.user();
            int second;
            try {
                second = Integer.parseInt(r.param("second", ""));
            } catch (NumberFormatException e) {
                throw new StandInServer.Reply(10006, "成绩不对");
            }
            if (second <= 0 || second > 6000) {
                throw new StandInServer.Reply(10006, "成绩不对");
            }
            JsonObject t = new JsonObject();
            t.addProperty("uid", str(me, "uid"));
            t.addProperty("second", second);
            t.addProperty("create_time", AccountPaths.now());
            st.list("ten_seconds").add(t);
            return "";
        });

        // 1 成功月榜: 本月按准 10 秒的次数, 多的在前; 2 挑战月榜: 本月每人最接近 10 秒的一次, 近的在前;
        // 3 个人战绩: 我的每一次, 新的在前
        s.route("tenSecondList", r -> {
            JsonObject me = r.user();
            String type = r.param("type", "2");
            String month = new SimpleDateFormat("yyyy-MM").format(new Date());
            List<JsonObject> rows = new ArrayList<>();
            Map<String, JsonObject> byUser = new LinkedHashMap<>();
            JsonArray tries = st.list("ten_seconds");
            for (int i = tries.size() - 1; i >= 0; i--) {
                JsonObject t = tries.get(i).getAsJsonObject();
                int second = t.get("second").getAsInt();
                if (type.equals("3")) {
                    if (str(t, "uid").equals(str(me, "uid"))) {
                        JsonObject row = t.deepCopy();
                        row.addProperty("num", 0);
                        rows.add(row);
                    }
                    continue;
                }
                JsonObject who = st.user(str(t, "uid"));
                if (who == null || !str(t, "create_time").startsWith(month) || (type.equals("1") && second != TEN)) {
                    continue;
                }
                JsonObject row = byUser.get(str(who, "uid"));
                if (row == null) {
                    row = new JsonObject();
                    for (String f : new String[]{"uid", "nack_name", "head_img"}) {
                        row.addProperty(f, str(who, f));
                    }
                    row.addProperty("second", second);
                    row.addProperty("num", 0);
                    row.addProperty("create_time", str(t, "create_time"));
                    byUser.put(str(who, "uid"), row);
                }
                row.addProperty("num", row.get("num").getAsInt() + 1);
                if (Math.abs(second - TEN) < Math.abs(row.get("second").getAsInt() - TEN)) {
                    row.addProperty("second", second);
                    row.addProperty("create_time", str(t, "create_time"));
                }
            }
            if (!type.equals("3")) {
                rows.addAll(byUser.values());
                if (type.equals("1")) {
                    rows.sort((a, b) -> Integer.compare(b.get("num").getAsInt(), a.get("num").getAsInt()));
                } else {
                    rows.sort((a, b) -> Integer.compare(Math.abs(a.get("second").getAsInt() - TEN),
                            Math.abs(b.get("second").getAsInt() - TEN)));
                }
            }
            return ChatPaths.page(rows, r.param("page"), "10");
        });
    }

    /** 一行赞或评论: 那个人, 和被赞、被评论的那条动态 */
    static JsonObject row(State st, String uid, JsonObject d, String comment, String time) {
        JsonObject row = new JsonObject();
        JsonObject who = st.user(uid);
        for (String f : new String[]{"uid", "nack_name", "head_img", "sex", "age"}) {
            row.addProperty(f, who == null ? "" : str(who, f));
        }
        row.addProperty("vip", who == null ? "0" : FindLovePaths.vipLevel(who));
        for (String f : new String[]{"did", "type", "img", "text", "voice", "voice_time", "video", "video_img"}) {
            row.addProperty(f, str(d, f));
        }
        row.addProperty("comment", comment);
        row.addProperty("create_time", time.isEmpty() ? str(d, "create_time") : time);
        return row;
    }

    static String str(JsonObject o, String field) {
        return AccountPaths.str(o, field);
    }
}
