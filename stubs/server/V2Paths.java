/*
 * Part of the stand-in for the app's server (see StandInServer): the paths only the older (V2)
 * screens ask for: the dynamics page's topic bar (DHead), the quotes to post from (quoteModel, kept
 * in "quotes"), the lists of users with an intro video or voice (mediaList) and the square page's
 * fortune, quote of the day and games (added to GamePaths' "square"). Replies are
 * computed from the request and the state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

class V2Paths {

    static void register(StandInServer s) {
        State st = s.state;

        // 动态页的话题筛选栏: "全部" 和动态里用过的话题; 在 items 里
        s.route("DHead", r -> {
            r.user();
            Set<String> titles = new LinkedHashSet<>();
            titles.add("全部");
            for (JsonElement e : st.list("dynamics")) {
                String t = str(e.getAsJsonObject(), "title");
                if (!t.isEmpty()) {
                    titles.add(t);
                }
            }
            JsonArray items = new JsonArray();
            for (String t : titles) {
                JsonObject h = new JsonObject();
                h.addProperty("title", t);
                h.addProperty("img", "");
                items.add(h);
            }
            JsonObject reply = AccountPaths.reply("成功", "");
            reply.add("items", items);
            return reply;
        });

        // 发动态时可引用的素材: type 1 文字, 2 图片, 3 图文; 每页 10 条
        s.route("quoteModel", r -> {
            r.user();
            String type = r.param("type", "1");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : st.list("quotes")) {
                if (type.equals(str(e.getAsJsonObject(), "type"))) {
                    found.add(e.getAsJsonObject());
                }
            }
            JsonArray data = new JsonArray();
            FindLovePaths.page(found, r.param("page"), "10", 10).forEach(data::add);
            return data;
        });

        // 有形象视频 (type 1) 或声音介绍 (type 2) 的异性用户; age 为 "最小,最大" 时按年龄筛
        s.route("mediaList", r -> {
            JsonObject me = r.user();
            String field = "2".equals(r.param("type", "1")) ? "voice" : "video";
            String[] age = r.param("age", "").split(",");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : st.list("users")) {
                JsonObject u = e.getAsJsonObject();
                if (str(u, field).isEmpty() || FindLovePaths.gone(u) || str(u, "uid").equals(str(me, "uid"))
                        || str(u, "sex").equals(str(me, "sex"))) {
                    continue;
                }
                double a = FindLovePaths.num(str(u, "age"), 0);
                if (age.length == 2 && (a < FindLovePaths.num(age[0], 0) || a > FindLovePaths.num(age[1], 200))) {
                    continue;
                }
                found.add(u);
            }
            JsonArray data = new JsonArray();
            for (JsonObject u : FindLovePaths.page(found, r.param("page"), r.param("num"), 10)) {
                JsonObject row = FindLovePaths.card(st, me, u);
                for (String f : new String[]{"video", "video_img", "voice", "voice_time"}) {
                    row.addProperty(f, str(u, f));
                }
                // 手机号只给前三位, 看全号要走 phoneView 的检查
                String phone = str(u, "contact_phone");
                row.addProperty("phone", phone.length() < 3 ? "" : phone.substring(0, 3) + "********");
                row.addProperty("buy_phone", "0");
                data.add(row);
            }
            return data;
        });
    }

    // ======================= 旧版广场页 (square 的 fate, oneWord, games) =======================

    static final String[] SIGNS = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    static final String[] COLORS = {"红色", "橙色", "黄色", "绿色", "青色", "蓝色", "紫色", "粉色", "白色", "金色"};
    /** 小游戏: gid, 名字, 记着玩过的人的集合; 顺序即旧版广场页打开的界面 (猜灯谜, 笑话, 挑战10秒, 机器人) */
    static final String[][] GAMES = {{"1", "猜灯谜", "riddle_answers"}, {"2", "每日一笑", "joke_turns"},
            {"3", "挑战10秒", "ten_seconds"}, {"4", "聊天机器人", "robot_chats"}};

    /** 给 square 的回复加上: 我的星座今天的运势, 今天的一句话, 小游戏和各自玩过的人数 */
    static void squareTab(State st, JsonObject me, JsonObject data) {
        JsonObject fortune = fortune(st, str(me, "constellation"));
        data.add("fate", fortune == null ? new JsonArray() : fortune.getAsJsonArray("items"));

        // 一句话: 有文字的素材按日子轮流
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JsonObject> words = new ArrayList<>();
        for (JsonElement e : st.list("quotes")) {
            if (!str(e.getAsJsonObject(), "word").isEmpty()) {
                words.add(e.getAsJsonObject());
            }
        }
        JsonObject one = new JsonObject();
        if (!words.isEmpty()) {
            JsonObject q = words.get((int) (System.currentTimeMillis() / 86400000L % words.size()));
            one.addProperty("oneid", str(q, "id"));
            one.addProperty("word", str(q, "word"));
            one.addProperty("imgurl", str(q, "img"));
        }
        one.addProperty("date", today);
        one.addProperty("time", new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(new Date()));
        data.add("oneWord", one);

        JsonArray games = new JsonArray();
        for (String[] g : GAMES) {
            Set<String> players = new LinkedHashSet<>();
            for (JsonElement e : st.list(g[2])) {
                players.add(str(e.getAsJsonObject(), "uid"));
            }
            JsonObject game = new JsonObject();
            game.addProperty("gid", g[0]);
            game.addProperty("name", g[1]);
            game.addProperty("count", String.valueOf(players.size()));
            game.addProperty("img", "uploads/game_" + g[0] + ".png");
            games.add(game);
        }
        data.add("games", games);
    }

    /** 星座今天的运势, 当天第一次问时算好记在 fortunes 里, 同星座的人当天看到同一份; 没填星座为 null */
    static JsonObject fortune(State st, String sign) {
        int index = java.util.Arrays.asList(SIGNS).indexOf(sign);
        if (index < 0) {
            return null;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JsonElement e : st.list("fortunes")) {
            JsonObject f = e.getAsJsonObject();
            if (sign.equals(str(f, "constellation")) && today.equals(str(f, "date"))) {
                return f;
            }
        }
        Random random = new Random((sign + today).hashCode());
        String[] names = {"爱情", "工作", "财运", "健康"};
        int[] scores = new int[4];
        int best = 0;
        int worst = 0;
        for (int i = 0; i < 4; i++) {
            scores[i] = 50 + random.nextInt(50);
            best = scores[i] > scores[best] ? i : best;
            worst = scores[i] < scores[worst] ? i : worst;
        }
        int total = (scores[0] + scores[1] + scores[2] + scores[3]) / 4;
        JsonArray items = new JsonArray();
        fate(items, "综合指数", String.valueOf(total));
        for (int i = 0; i < 4; i++) {
            fate(items, names[i] + "指数", String.valueOf(scores[i]));
        }
        fate(items, "幸运颜色", COLORS[random.nextInt(COLORS.length)]);
        fate(items, "幸运数字", String.valueOf(1 + random.nextInt(9)));
        fate(items, "贵人星座", SIGNS[(index + 1 + random.nextInt(SIGNS.length - 1)) % SIGNS.length]);
        fate(items, "今日概述", "今天" + names[best] + "运最旺 (" + scores[best] + "分), " + names[worst] + "运稍弱 ("
                + scores[worst] + "分)。" + (total >= 75 ? "整体顺遂, 适合主动表达心意。" : "宜稳不宜急, 多听听身边人的意见。"));
        fate(items, "星座名称", sign);
        fate(items, "星座图片", "uploads/sign_" + (index + 1) + ".png");
        JsonObject f = new JsonObject();
        f.addProperty("constellation", sign);
        f.addProperty("date", today);
        f.add("items", items);
        st.list("fortunes").add(f);
        return f;
    }

    static void fate(JsonArray items, String type, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("content", content);
        items.add(o);
    }

    static String str(JsonObject o, String field) {
        return FindLovePaths.str(o, field);
    }
}
