/*
 * Part of the stand-in for the app's server (see StandInServer): tab 3, messages and chat. The chat
 * screen's info about the other user and its greeting phrases (isMediaButton), the GIF stickers,
 * who viewed me (visitors, written by the profile view), who super-liked me and whom I liked
 * (hi_likes, written by tab 1's isMsg hi=1), who rated me and my impressions (scores and
 * evaluations, written by tab 1's Scoring and evaluateAdd), and the butler's system messages (system_msgs, written by the chat socket
 * when the assistant answers feedback). Fixed texts (phrases, stickers, lock hint, assistant name
 * and reply) come from the seed's "chat" object.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ChatPaths {

    static void register(StandInServer s) {
        State st = s.state;

        // ======================= 聊天页: 对方信息与推荐话术 =======================
        s.route("isMediaButton", r -> {
            JsonObject me = r.user();
            JsonObject target = st.user(r.param("uid", ""));
            if (target == null) {
                throw new StandInServer.Reply(10006, "该用户不存在或已注销");
            }
            JsonObject chat = config(st);
            JsonObject res = new JsonObject();
            for (String f : new String[]{"head_img", "nack_name", "age", "sex", "constellation", "weight", "edu",
                    "height", "income", "emotion", "contact_wx"}) {
                res.addProperty(f, str(target, f));
            }
            int sum = 0;
            boolean sent = false, received = false;
            for (JsonElement e : st.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (pair(m, str(me, "uid"), str(target, "uid"))) {
                    sum++;
                    sent |= str(m, "from_uid").equals(str(me, "uid"));
                    received |= str(m, "from_uid").equals(str(target, "uid"));
                }
            }
            // 每次换一组话术: 按已发条数轮换
            JsonArray talk = chat.getAsJsonArray("talk");
            JsonArray rand = new JsonArray();
            for (int i = 0; i < Math.min(3, talk.size()); i++) {
                rand.add(talk.get((sum + i) % talk.size()));
            }
            JsonObject data = new JsonObject();
            data.addProperty("buy_phone", str(me, "buy_phone"));
            data.add("res", res);
            data.addProperty("friend", sent && received ? "1" : "0");
            data.addProperty("sum", sum);
            data.addProperty("rose_mark", str(me, "rose_mark"));
            data.addProperty("phone", "");
            data.addProperty("video", str(target, "video"));
            data.addProperty("status", "1".equals(str(target, "log_off")) ? "1" : "0");
            data.addProperty("friend_expend", "");
            data.addProperty("peiban", str(target, "pei_ban"));
            data.addProperty("voice", str(target, "voice"));
            data.add("talk", talk.deepCopy());
            data.addProperty("peiban_text", str(target, "peiban_text"));
            data.addProperty("lock_msg", str(chat, "lock_msg"));
            data.addProperty("header_img", str(target, "head_img"));
            data.addProperty("gif", str(chat.getAsJsonArray("gifs").get(0).getAsJsonObject(), "url"));
            data.add("talk_rand", rand);
            data.addProperty("window_text", "");
            return data;
        });

        s.route("SystemGifList", r -> {
            r.user();
            return config(st).getAsJsonArray("gifs").deepCopy();
        });

        // ======================= 看过我的人 =======================
        s.route("visitor", r -> {
            JsonObject me = r.user();
            // type 2: 我看过的人 (旧版 KanWo_Fragment2), 其余是看过我的人
            boolean mine = r.param("type", "1").equals("2");
            // 同一人多次来访合成一行: 次数和最近一次的时间; 读过即算看过
            Map<String, JsonObject> byViewer = new LinkedHashMap<>();
            for (JsonElement e : st.list("visitors")) {
                JsonObject v = e.getAsJsonObject();
                JsonObject who = st.user(str(v, mine ? "to_uid" : "uid"));
                if (!str(v, mine ? "uid" : "to_uid").equals(str(me, "uid")) || who == null) {
                    continue;
                }
                if (!mine) {
                    v.addProperty("seen", "1");
                }
                JsonObject row = byViewer.get(str(who, "uid"));
                if (row == null) {
                    row = new JsonObject();
                    for (String f : new String[]{"uid", "nack_name", "head_img", "sex", "age"}) {
                        row.addProperty(f, str(who, f));
                    }
                    row.addProperty("text", str(who, "word"));
                    row.addProperty("text1", "0");
                    row.addProperty("time", 0L);
                    byViewer.put(str(who, "uid"), row);
                }
                row.addProperty("text1", String.valueOf(Integer.parseInt(str(row, "text1")) + 1));
                long time = v.has("time") ? v.get("time").getAsLong() : 0;
                if (time >= row.get("time").getAsLong()) {
                    row.addProperty("time", time);
                    row.addProperty("create_time", date(time));
                }
            }
            List<JsonObject> rows = new ArrayList<>(byViewer.values());
            rows.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
            return page(rows, r.param("page"), r.param("number"));
        });

        // ======================= 超级喜欢我的人 =======================
        s.route("superLoveList", r -> {
            JsonObject me = r.user();
            String myUid = str(me, "uid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.list("hi_likes")) {
                JsonObject h = e.getAsJsonObject();
                JsonObject who = st.user(str(h, "uid"));
                if (!str(h, "to_uid").equals(myUid) || who == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String f : new String[]{"uid", "nack_name", "age", "address", "head_img", "house_city", "edu",
                        "occupation", "constellation", "car_brand"}) {
                    row.addProperty(f, str(who, f));
                }
                row.addProperty("is_like", liked(st, myUid, str(who, "uid")) ? "1" : "0");
                row.addProperty("is_new", "1".equals(str(h, "seen")) ? "0" : "1");
                row.addProperty("time", h.has("time") ? h.get("time").getAsLong() : 0);
                h.addProperty("seen", "1");
                rows.add(row);
            }
            rows.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
            return page(rows, r.param("page"), r.param("number"));
        });

        // ======================= 喜欢: type 2 喜欢我的人, type 1 我喜欢的人(心动) =======================
        s.route("collectList", r -> {
            JsonObject me = r.user();
            String myUid = str(me, "uid");
            boolean likesMe = !"1".equals(r.param("type"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.list("hi_likes")) {
                JsonObject h = e.getAsJsonObject();
                JsonObject who = st.user(str(h, likesMe ? "uid" : "to_uid"));
                if (!str(h, likesMe ? "to_uid" : "uid").equals(myUid) || who == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String f : new String[]{"uid", "head_img", "verify_head_img", "nack_name", "age", "sex", "contact_phone",
                        "contact_wx", "contact_qq"}) {
                    row.addProperty(f, str(who, f));
                }
                row.addProperty("text", str(who, "word"));
                row.addProperty("super_love", "1");
                long time = h.has("time") ? h.get("time").getAsLong() : 0;
                row.addProperty("create_time", date(time));
                row.addProperty("time", time);
                rows.add(row);
            }
            rows.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
            return page(rows, r.param("page"), r.param("number"));
        });

        // ======================= 评分: type 1 给我打分的人, type 2 我打过分的人; 印象: 对我的评价 =======================
        s.route("scoringList", r -> {
            JsonObject me = r.user();
            boolean toMe = !"2".equals(r.param("type"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.list("scores")) {
                JsonObject sc = e.getAsJsonObject();
                JsonObject who = st.user(str(sc, toMe ? "uid" : "to_uid"));
                if (!str(sc, toMe ? "to_uid" : "uid").equals(str(me, "uid")) || who == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String f : new String[]{"uid", "nack_name", "head_img", "sex", "age"}) {
                    row.addProperty(f, str(who, f));
                }
                row.addProperty("score", str(sc, "score"));
                row.addProperty("time", sc.has("time") ? sc.get("time").getAsLong() : 0);
                row.addProperty("create_time", date(row.get("time").getAsLong()));
                rows.add(row);
            }
            rows.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
            return page(rows, r.param("page"), r.param("number"));
        });

        s.route("evaluateList", r -> {
            JsonObject me = r.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.list("evaluations")) {
                JsonObject ev = e.getAsJsonObject();
                JsonObject who = st.user(str(ev, "uid"));
                if (!str(ev, "to_uid").equals(str(me, "uid")) || who == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("eid", str(ev, "uid") + "-" + str(ev, "to_uid"));
                row.addProperty("uid", str(who, "uid"));
                row.addProperty("head_img", str(who, "head_img"));
                row.addProperty("text", str(ev, "text"));
                row.addProperty("time", ev.has("time") ? ev.get("time").getAsLong() : 0);
                row.addProperty("create_time", date(row.get("time").getAsLong()));
                rows.add(row);
            }
            rows.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
            return page(rows, r.param("page"), r.param("num"));
        });

        // ======================= 管家: 系统消息(最新的在第 1 页) =======================
        s.route("systemMsg", r -> {
            JsonObject me = r.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.list("system_msgs")) {
                JsonObject m = e.getAsJsonObject();
                if (str(m, "uid").equals(str(me, "uid"))) {
                    rows.add(m);
                }
            }
            rows.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
            JsonArray page = page(rows, r.param("page"), "10");
            // 一页之内旧的在上
            JsonArray ordered = new JsonArray();
            for (int i = page.size() - 1; i >= 0; i--) {
                ordered.add(page.get(i));
            }
            return ordered;
        });
    }

    /** 我是否心动过对方 */
    static boolean liked(State st, String uid, String toUid) {
        for (JsonElement e : st.list("hi_likes")) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "uid").equals(uid) && str(h, "to_uid").equals(toUid)) {
                return true;
            }
        }
        return false;
    }

    static boolean pair(JsonObject m, String a, String b) {
        return (str(m, "from_uid").equals(a) && str(m, "to_uid").equals(b))
                || (str(m, "from_uid").equals(b) && str(m, "to_uid").equals(a));
    }

    /** 第 page 页(从 1 起), 每页 number 条(缺省 10) */
    static JsonArray page(List<JsonObject> rows, String page, String number) {
        int p = Math.max(1, parse(page, 1));
        int n = Math.max(1, parse(number, 10));
        JsonArray out = new JsonArray();
        for (int i = (p - 1) * n; i < Math.min(rows.size(), p * n); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    static JsonObject config(State st) {
        return st.data.getAsJsonObject("chat");
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
