/*
 * Part of the stand-in for the app's server (see StandInServer): the square's love tests and games.
 * Love tests ("love_tests" in the seed) have questions with four options scored 1 to 4; a user's
 * result in a test is the band its average score falls in, and each answer also tells how many chose
 * the same. Lantern riddles ("riddles") are guessed from four options; the chat robot answers from the
 * seed's keyword rules ("robot"). Answers and chats are kept in the state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class GamePaths {

    static final String LETTERS = "abcd";

    static void register(StandInServer s) {
        State st = s.state;

        // 广场的测试入口: 恋爱测试列表
        s.route("square", r -> {
            JsonObject me = r.user();
            JsonArray tests = new JsonArray();
            for (JsonElement e : st.list("love_tests")) {
                tests.add(loveTestRow(st, me, e.getAsJsonObject()));
            }
            JsonObject data = new JsonObject();
            data.add("loveTest", tests);
            // 旧版动态页的今日讨论: 最新的一个讨论
            java.util.List<JsonObject> discussions = DiscussPaths.newestFirst(st.list("discussions"));
            if (!discussions.isEmpty()) data.add("discuss", DiscussPaths.discussion(st, me, discussions.get(0)));
            V2Paths.squareTab(st, me, data);
            return data;
        });

        // ======================= 恋爱测试 =======================

        // 一道题: tid 给的测试里我最近答过的那道 (看结果), 没答过就是第一道; tid 为空时是下一道没答过的题。
        // params 是我在这套测试里到目前为止的结果
        s.route("testTopic", r -> {
            JsonObject me = r.user();
            String tid = r.param("tid", "");
            JsonObject test = null;
            JsonObject question = null;
            for (JsonElement e : st.list("love_tests")) {
                JsonObject t = e.getAsJsonObject();
                if (!tid.isEmpty() && !tid.equals(str(t, "tid"))) {
                    continue;
                }
                JsonObject latest = null;
                for (JsonElement q : t.getAsJsonArray("questions")) {
                    JsonObject mine = answer(st, me, str(q.getAsJsonObject(), "sid"));
                    if (mine == null && question == null && tid.isEmpty()) {
                        test = t;
                        question = q.getAsJsonObject();
                    }
                    if (mine != null && (latest == null || str(mine, "create_time").compareTo(str(answer(st, me, str(latest, "sid")), "create_time")) >= 0)) {
                        latest = q.getAsJsonObject();
                    }
                }
                if (!tid.isEmpty()) {
                    test = t;
                    question = latest != null ? latest : t.getAsJsonArray("questions").get(0).getAsJsonObject();
                }
            }
            if (question == null) {
                throw new StandInServer.Reply(10006, tid.isEmpty() ? "测试都做完啦" : "测试不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("tid", str(test, "tid"));
            data.addProperty("sid", str(question, "sid"));
            data.addProperty("text", str(test, "title"));
            for (String f : new String[]{"title", "a", "b", "c", "d"}) {
                data.addProperty(f, str(question, f));
            }
            JsonObject mine = answer(st, me, str(question, "sid"));
            data.addProperty("userAnswer", mine == null ? "" : str(mine, "answer"));
            JsonObject result = new JsonObject();
            JsonObject band = result(st, me, test);
            if (band != null && mine != null) {
                result.addProperty("title", str(band, "title"));
                int same = 0;
                int all = 0;
                for (JsonElement e : st.list("love_test_answers")) {
                    JsonObject a = e.getAsJsonObject();
                    if (str(a, "sid").equals(str(question, "sid"))) {
                        all++;
                        if (str(a, "answer").equals(str(mine, "answer"))) {
                            same++;
                        }
                    }
                }
                result.addProperty("rate", (same * 100 / all) + "%");
                result.addProperty("content", str(band, "content") + "\n有" + (same * 100 / all) + "%的人和你选的一样");
            }
            JsonObject reply = AccountPaths.reply("成功", data);
            reply.add("params", result);
            return reply;
        });

        s.route("addAnswer", r -> {
            JsonObject me = r.user();
            String sid = r.param("sid", "");
            String letter = r.param("answer", "");
            JsonObject test = testOf(st, sid);
            if (test == null) {
                throw new StandInServer.Reply(10006, "题目不存在");
            }
            if (letter.length() != 1 || !LETTERS.contains(letter)) {
                throw new StandInServer.Reply(10006, "请选择答案");
            }
            if (answer(st, me, sid) != null) {
                throw new StandInServer.Reply(10006, "这道题已经答过了");
            }
            JsonObject a = new JsonObject();
            a.addProperty("uid", str(me, "uid"));
            a.addProperty("tid", str(test, "tid"));
            a.addProperty("sid", sid);
            a.addProperty("answer", letter);
            a.addProperty("create_time", AccountPaths.now());
            st.list("love_test_answers").add(a);
            return "";
        });

        // 答过这道题的人, 新的在前, 每页 10 个; title 是各自在这套测试里的结果
        s.route("testUser", r -> {
            JsonObject me = r.user();
            String sid = r.param("sid", "");
            JsonObject test = testOf(st, sid);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.list("love_test_answers")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject u = st.user(str(a, "uid"));
                if (u == null || !str(a, "sid").equals(sid)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String f : new String[]{"uid", "nack_name", "head_img", "sex", "age"}) {
                    row.addProperty(f, str(u, f));
                }
                row.addProperty("answer", str(a, "answer"));
                row.addProperty("create_time", str(a, "create_time"));
                JsonObject band = test == null ? null : result(st, u, test);
                row.addProperty("title", band == null ? "" : str(band, "title"));
                row.addProperty("userAnswer", u == me ? str(a, "answer") : "");
                rows.add(0, row);
            }
            JsonArray data = new JsonArray();
            FindLovePaths.page(rows, r.param("page"), "10", 10).forEach(data::add);
            return data;
        });

        // ======================= 猜灯谜 =======================

        // 下一道: 我猜得最少的那道 (一样少就按顺序); 干扰项和答案排成四个选项
        s.route("caizimi", r -> {
            JsonObject me = r.user();
            JsonObject next = null;
            int least = Integer.MAX_VALUE;
            for (JsonElement e : st.list("riddles")) {
                JsonObject q = e.getAsJsonObject();
                int mine = 0;
                for (JsonElement a : st.list("riddle_answers")) {
                    JsonObject ans = a.getAsJsonObject();
                    if (str(ans, "cid").equals(str(q, "cid")) && str(ans, "uid").equals(str(me, "uid"))) {
                        mine++;
                    }
                }
                if (mine < least) {
                    least = mine;
                    next = q;
                }
            }
            if (next == null) {
                throw new StandInServer.Reply(10006, "暂无灯谜");
            }
            JsonObject data = new JsonObject();
            data.addProperty("cid", str(next, "cid"));
            data.addProperty("riddle", str(next, "riddle"));
            data.addProperty("type", str(next, "type"));
            data.addProperty("disturb", String.join(",", options(next)));
            List<String> heads = new ArrayList<>();
            List<String> guessers = new ArrayList<>();
            for (JsonElement a : st.list("riddle_answers")) {
                JsonObject ans = a.getAsJsonObject();
                if (str(ans, "cid").equals(str(next, "cid")) && !guessers.contains(str(ans, "uid"))) {
                    guessers.add(0, str(ans, "uid"));
                }
            }
            for (String uid : guessers) {
                JsonObject u = st.user(uid);
                if (u != null && heads.size() < 3) {
                    heads.add(str(u, "head_img"));
                }
            }
            data.addProperty("count", String.valueOf(guessers.size()));
            data.addProperty("head_img", String.join(",", heads));
            return data;
        });

        s.route("zimiAnswer", r -> {
            JsonObject me = r.user();
            JsonObject q = st.find("riddles", "cid", r.param("cid", ""));
            String answer = r.param("answer", "");
            if (q == null) {
                throw new StandInServer.Reply(10006, "灯谜不存在");
            }
            if (!options(q).contains(answer)) {
                throw new StandInServer.Reply(10006, "请选择答案");
            }
            JsonObject a = new JsonObject();
            a.addProperty("uid", str(me, "uid"));
            a.addProperty("cid", str(q, "cid"));
            a.addProperty("answer", answer);
            a.addProperty("right", answer.equals(str(q, "answer")) ? "1" : "0");
            st.list("riddle_answers").add(a);
            JsonObject data = new JsonObject();
            data.addProperty("cid", str(q, "cid"));
            data.addProperty("correct", str(q, "answer"));
            data.addProperty("userSelect", answer);
            return data;
        });

        // ======================= 聊天机器人 =======================

        // 按关键词回答, {nick} 换成我的昵称, {time} 换成现在的时间; 都不中时依次用兜底的话
        s.route("txRobot", r -> {
            JsonObject me = r.user();
            String text = r.param("text", "").trim();
            if (text.isEmpty()) {
                throw new StandInServer.Reply(10006, "说点什么吧");
            }
            JsonObject robot = st.data.getAsJsonObject("robot");
            String reply = null;
            for (JsonElement e : robot.getAsJsonArray("rules")) {
                JsonObject rule = e.getAsJsonObject();
                for (JsonElement k : rule.getAsJsonArray("keys")) {
                    if (reply == null && text.toLowerCase().contains(k.getAsString())) {
                        reply = str(rule, "reply");
                    }
                }
            }
            int said = SquarePaths.count(st.list("robot_chats"), "uid", str(me, "uid"));
            if (reply == null) {
                JsonArray fallback = robot.getAsJsonArray("fallback");
                reply = fallback.get(said % fallback.size()).getAsString();
            }
            reply = reply.replace("{nick}", str(me, "nack_name")).replace("{name}", str(robot, "name"))
                    .replace("{time}", new SimpleDateFormat("HH:mm").format(new Date()));
            JsonObject chat = new JsonObject();
            chat.addProperty("uid", str(me, "uid"));
            chat.addProperty("text", text);
            chat.addProperty("reply", reply);
            st.list("robot_chats").add(chat);
            JsonObject data = new JsonObject();
            data.addProperty("text", text);
            data.addProperty("reply", reply);
            return data;
        });
    }

    // ============================ 工具 ============================

    static String str(JsonObject o, String field) {
        return AccountPaths.str(o, field);
    }

    /** A test in a list (Square_LoveTest): used "1" once the user has answered all its questions. */
    static JsonObject loveTestRow(State st, JsonObject me, JsonObject t) {
        JsonObject row = new JsonObject();
        for (String f : new String[]{"tid", "title", "content", "img"}) {
            row.addProperty(f, str(t, f));
        }
        boolean all = true;
        for (JsonElement q : t.getAsJsonArray("questions")) {
            all &= answer(st, me, str(q.getAsJsonObject(), "sid")) != null;
        }
        row.addProperty("used", all ? "1" : "0");
        return row;
    }

    static JsonObject answer(State st, JsonObject me, String sid) {
        for (JsonElement e : st.list("love_test_answers")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "sid").equals(sid) && str(a, "uid").equals(str(me, "uid"))) {
                return a;
            }
        }
        return null;
    }

    static JsonObject testOf(State st, String sid) {
        for (JsonElement e : st.list("love_tests")) {
            for (JsonElement q : e.getAsJsonObject().getAsJsonArray("questions")) {
                if (str(q.getAsJsonObject(), "sid").equals(sid)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The user's band in the test from the average score (a=1 .. d=4) of the answers so far; null if none. */
    static JsonObject result(State st, JsonObject u, JsonObject test) {
        int sum = 0;
        int n = 0;
        for (JsonElement q : test.getAsJsonArray("questions")) {
            JsonObject a = answer(st, u, str(q.getAsJsonObject(), "sid"));
            if (a != null) {
                sum += LETTERS.indexOf(str(a, "answer")) + 1;
                n++;
            }
        }
        if (n == 0) {
            return null;
        }
        double avg = (double) sum / n;
        JsonArray bands = test.getAsJsonArray("results");
        for (JsonElement b : bands) {
            if (avg <= b.getAsJsonObject().get("max").getAsDouble()) {
                return b.getAsJsonObject();
            }
        }
        return bands.get(bands.size() - 1).getAsJsonObject();
    }

    /** The riddle's answer put among its three wrong options, at a place fixed by the riddle's id. */
    static List<String> options(JsonObject q) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : q.getAsJsonArray("wrong")) {
            out.add(e.getAsString());
        }
        out.add((int) (FindLovePaths.num(str(q, "cid"), 0) % (out.size() + 1)), str(q, "answer"));
        return out;
    }
}
