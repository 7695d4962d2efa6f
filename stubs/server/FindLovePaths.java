/*
 * Part of the stand-in for the app's server (see StandInServer): home tab 1 (find love) and its tools.
 * The recommend list with its filters and header card, the chat gate (isMsg), location, city list,
 * greeting, rating and impressions, reports, gifts, blind-date call records, the AI assistant with
 * its report, the MBTI test with pairings, and the attraction picks. Fixed texts (cities, gifts, MBTI
 * questions and type texts, assistant styles and templates, lock hints, free quotas) come from the
 * seed's "findlove" object; everything else is computed from the request and the state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FindLovePaths {

    /** 资料卡片里原样带出的字段 */
    private static final String[] CARD_FIELDS = {"uid", "nack_name", "sex", "age", "head_img", "height", "weight",
            "edu", "income", "occupation", "constellation", "emotion", "examine", "voice", "voice_time", "video",
            "video_img", "address", "hometown", "house_city", "car_brand"};

    static void register(StandInServer s) {
        State st = s.state;
        // 种子里已答完题的用户先算出测试结果
        for (JsonElement e : st.list("mbti_answers")) {
            JsonObject rec = e.getAsJsonObject();
            JsonObject user = st.user(str(rec, "uid"));
            if (user != null && answersComplete(st, rec)) {
                rec.addProperty("done", "1");
                storeMbti(st, user, rec);
            }
        }

        // ======================= 推荐列表 =======================
        s.route("discover", r -> {
            JsonObject me = r.user();
            boolean vip = isVip(me);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : candidates(st, me)) {
                if (matches(st, me, u, r, vip)) {
                    found.add(u);
                }
            }
            found.sort(Comparator.comparing((JsonObject u) -> isTop(u) ? 0 : 1)
                    .thenComparing(u -> isVip(u) ? 0 : 1)
                    .thenComparing((JsonObject u) -> str(u, "login_time"), Comparator.reverseOrder())
                    .thenComparing(u -> num(str(u, "uid"), 0)));
            JsonArray data = new JsonArray();
            for (JsonObject u : page(found, r.param("page"), r.param("num"), 10)) {
                data.add(card(st, me, u));
            }
            // 头部卡片: 小助手训练度、开关、帮聊人数和最近几位的头像
            JsonObject ai = assistant(st, me);
            List<JsonObject> contacts = aiContacts(st, me);
            List<String> heads = new ArrayList<>();
            for (int i = 0; i < contacts.size() && heads.size() < 3; i++) {
                heads.add(str(contacts.get(i), "head_img"));
            }
            String smallHead = String.join(",", heads);
            if (heads.size() == 1) {
                smallHead += ",";
            }
            JsonObject reply = new StandInServer.Reply(0, "成功").toJson();
            reply.add("data", data);
            reply.addProperty("ai_rate", aiRate(ai, me) + "%");
            reply.addProperty("ai_switch", str(ai, "switch"));
            reply.addProperty("num", String.valueOf(contacts.size()));
            reply.addProperty("small_head", smallHead);
            return reply;
        });

        // ======================= 聊天前的检查 =======================
        s.route("isMsg", r -> {
            JsonObject me = r.user();
            String myUid = str(me, "uid");
            JsonObject target = st.user(r.param("uid", ""));
            if (target == null || gone(target)) {
                throw new StandInServer.Reply(10006, "该用户不存在或已注销").request("0");
            }
            String uid = str(target, "uid");
            if (uid.equals(myUid)) {
                throw new StandInServer.Reply(10006, "不能和自己聊天").request("1");
            }
            JsonObject rules = config(st).getAsJsonObject("chat_rules");
            String today = LocalDate.now().toString();
            if ("1".equals(r.param("hi"))) {
                // 心动: 每人只能对同一位心动一次, 非会员每天有免费次数
                for (JsonElement e : st.list("hi_likes")) {
                    JsonObject h = e.getAsJsonObject();
                    if (str(h, "uid").equals(myUid) && str(h, "to_uid").equals(uid)) {
                        throw new StandInServer.Reply(10006, "你已经对Ta心动过了").request("1");
                    }
                }
                if (!isVip(me) && countToday(st.list("hi_likes"), myUid, today, null) >= rules.get("free_hi_per_day").getAsInt()) {
                    throw new StandInServer.Reply(10006, "今日免费心动次数已用完，开通会员无限心动").request("3");
                }
                JsonObject like = new JsonObject();
                like.addProperty("uid", myUid);
                like.addProperty("to_uid", uid);
                like.addProperty("time", now());
                st.list("hi_likes").add(like);
                return okWith("已向Ta发送心动信号", "");
            }
            boolean talked = talked(st, myUid, uid);
            if (!talked) {
                // 新开的对话: 先要真人认证, 非会员每天可开的新对话有数
                if (!"2".equals(str(me, "examine"))) {
                    throw new StandInServer.Reply(10006, "开启对话前，请先完成真人认证").request("2");
                }
                if (!isVip(me) && countToday(st.list("chat_opens"), myUid, today, "new") >= rules.get("free_chats_per_day").getAsInt()) {
                    throw new StandInServer.Reply(10006, "今日免费聊天次数已用完，开通会员无限畅聊").request("3");
                }
            }
            JsonObject open = new JsonObject();
            open.addProperty("uid", myUid);
            open.addProperty("to_uid", uid);
            open.addProperty("time", now());
            open.addProperty("new", talked ? "0" : "1");
            open.addProperty("ai", str(assistant(st, target), "switch"));
            st.list("chat_opens").add(open);
            // 进入聊天页带的对方信息: 共同兴趣、关于Ta、微信
            JsonObject hobby = new JsonObject();
            JsonArray common = new JsonArray();
            Set<String> mine = splitSet(str(me, "hobby"));
            for (String h : splitSet(str(target, "hobby"))) {
                if (mine.contains(h)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("title", h);
                    item.addProperty("img", "");
                    common.add(item);
                }
            }
            hobby.addProperty("type", common.size() == 0 ? "0" : "1");
            hobby.add("list", common);
            JsonObject data = new JsonObject();
            data.add("hobby", hobby);
            data.addProperty("about", str(target, "word"));
            data.addProperty("contact_wx", str(target, "contact_wx"));
            return data;
        });

        // ======================= 位置与城市 =======================
        s.route("upLocation", r -> {
            JsonObject me = r.user();
            double lat = num(r.param("lat", ""), Double.NaN);
            double lng = num(r.param("lng", ""), Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                throw new StandInServer.Reply(10006, "定位信息有误");
            }
            me.addProperty("lat", r.param("lat"));
            me.addProperty("lng", r.param("lng"));
            // address 是 "省 市", 定位不到的部分为 "null"
            String[] parts = r.param("address", "").trim().split("\\s+");
            String province = parts.length > 0 && !"null".equals(parts[0]) ? parts[0] : "";
            String city = parts.length > 1 && !"null".equals(parts[1]) ? parts[1] : "";
            me.addProperty("province", province);
            me.addProperty("city", city);
            return "";
        });

        s.route("citylist", r -> config(st).getAsJsonArray("cities").deepCopy());

        // ======================= 打招呼、评分、印象 =======================
        s.route("upHi", r -> {
            JsonObject me = r.user();
            String text = r.param("text", "").trim();
            if (text.isEmpty()) {
                throw new StandInServer.Reply(10006, "请输入打招呼的内容");
            }
            if (text.length() > 50) {
                throw new StandInServer.Reply(10006, "打招呼内容不能超过50个字");
            }
            me.addProperty("hi_text", text);
            me.addProperty("hi_status", "1");
            me.addProperty("hi_type", r.param("type", "1"));
            return okWith("保存成功", "");
        });

        s.route("Scoring", r -> {
            JsonObject me = r.user();
            JsonObject target = otherUser(st, me, r.param("uid", ""), "不能给自己评分");
            int score = (int) num(r.param("score", ""), 0);
            if (score < 5 || score > 10) {
                throw new StandInServer.Reply(10006, "评分须在5到10分之间");
            }
            JsonObject rec = findPair(st.list("scores"), str(me, "uid"), str(target, "uid"));
            if (rec == null) {
                rec = new JsonObject();
                rec.addProperty("uid", str(me, "uid"));
                rec.addProperty("to_uid", str(target, "uid"));
                st.list("scores").add(rec);
            }
            rec.addProperty("score", score);
            rec.addProperty("time", now());
            // 对方的分数是所有评分的平均值
            double sum = 0;
            int n = 0;
            for (JsonElement e : st.list("scores")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "to_uid").equals(str(target, "uid"))) {
                    sum += o.get("score").getAsInt();
                    n++;
                }
            }
            String avg = String.format(Locale.ROOT, "%.1f", sum / n);
            target.addProperty("score", avg);
            target.addProperty("score_count", n);
            return avg;
        });

        s.route("evaluateAdd", r -> {
            JsonObject me = r.user();
            JsonObject target = otherUser(st, me, r.param("uid", ""), "不能评价自己");
            String text = r.param("text", "");
            if (text.trim().isEmpty()) {
                throw new StandInServer.Reply(10006, "请填写印象评价");
            }
            JsonObject rec = findPair(st.list("evaluations"), str(me, "uid"), str(target, "uid"));
            if (rec == null) {
                rec = new JsonObject();
                rec.addProperty("uid", str(me, "uid"));
                rec.addProperty("to_uid", str(target, "uid"));
                st.list("evaluations").add(rec);
            }
            rec.addProperty("text", text);
            rec.addProperty("time", now());
            return text;
        });

        // ======================= 举报 =======================
        s.route("report", r -> {
            JsonObject me = r.user();
            JsonObject target = otherUser(st, me, r.param("uid", ""), "不能举报自己");
            String title = r.param("title", "").trim();
            if (title.isEmpty()) {
                throw new StandInServer.Reply(10006, "请选择举报类型");
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("rid", st.newId());
            rec.addProperty("uid", str(me, "uid"));
            rec.addProperty("to_uid", str(target, "uid"));
            rec.addProperty("title", title);
            rec.addProperty("content", r.param("content", ""));
            rec.addProperty("img", r.param("img", ""));
            rec.addProperty("time", now());
            st.list("reports").add(rec);
            return okWith("举报成功，我们会尽快核实处理", "");
        });

        s.route("upVoiceReport", r -> {
            JsonObject me = r.user();
            JsonObject target = otherUser(st, me, r.param("uid", ""), "不能举报自己");
            String voice = r.param("voice", "");
            if (voice.isEmpty()) {
                throw new StandInServer.Reply(10006, "请先录制举报录音");
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("rid", st.newId());
            rec.addProperty("uid", str(me, "uid"));
            rec.addProperty("to_uid", str(target, "uid"));
            rec.addProperty("voice", voice);
            rec.addProperty("time", now());
            st.list("voice_reports").add(rec);
            return okWith("录音举报已提交，我们会尽快处理", "");
        });

        // ======================= 语音、礼物、通话 =======================
        s.route("upVoice", r -> {
            r.user();
            java.io.File f = r.files.get("voice");
            if (f == null || f.length() == 0) {
                throw new StandInServer.Reply(10006, "请上传语音");
            }
            // 与上传图片一样返回相对路径, 客户端拼在主机后播放
            return "uploads/" + f.getName();
        });

        s.route("gieList", r -> {
            r.user();
            return config(st).getAsJsonArray("gifts").deepCopy();
        });

        s.route("mediaTime", r -> {
            JsonObject me = r.user();
            JsonObject rec = new JsonObject();
            rec.addProperty("uid", str(me, "uid"));
            rec.addProperty("time", now());
            st.list("media_times").add(rec);
            me.addProperty("media_report_time", String.valueOf(now()));
            return "";
        });

        s.route("mediaChat", r -> {
            JsonObject me = r.user();
            JsonObject target = st.user(r.param("uid", ""));
            if (target == null || gone(target)) {
                throw new StandInServer.Reply(10006, "该用户不存在或已注销").request("0");
            }
            if (str(target, "uid").equals(str(me, "uid"))) {
                throw new StandInServer.Reply(10006, "不能和自己通话").request("0");
            }
            String type = r.param("type", "");
            if (!type.equals("1") && !type.equals("2")) {
                throw new StandInServer.Reply(10006, "通话类型有误").request("0");
            }
            if (!isVip(me)) {
                throw new StandInServer.Reply(10006, "开通会员即可与Ta" + (type.equals("1") ? "语音" : "视频") + "通话").request("1");
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("mid", st.newId());
            rec.addProperty("uid", str(me, "uid"));
            rec.addProperty("to_uid", str(target, "uid"));
            rec.addProperty("type", type);
            rec.addProperty("room_id", "room" + str(rec, "mid"));
            rec.addProperty("status", "0");
            rec.addProperty("time", now());
            st.list("media_chats").add(rec);
            // 配对成功: 经聊天连接把对方的卡片推给两人 (语音 51, 视频 52), 各自打开通话界面
            s.chat.push(str(me, "uid"), match(st, rec, target));
            s.chat.push(str(target, "uid"), match(st, rec, me));
            JsonObject data = new JsonObject();
            data.addProperty("room_id", str(rec, "room_id"));
            data.addProperty("type", type);
            return data;
        });

        // 未解锁时的提示: 数量从种子指明的集合里数出
        s.route("lockPage", r -> {
            JsonObject me = r.user();
            String type = r.param("type", "");
            JsonObject data = new JsonObject();
            data.addProperty("count", 0);
            for (JsonElement e : config(st).getAsJsonArray("lock_pages")) {
                JsonObject page = e.getAsJsonObject();
                if (!str(page, "type").equals(type)) {
                    continue;
                }
                Set<String> who = new LinkedHashSet<>();
                if (st.data.has(str(page, "list"))) {
                    for (JsonElement v : st.list(str(page, "list"))) {
                        JsonObject o = v.getAsJsonObject();
                        if (str(o, str(page, "field")).equals(str(me, "uid"))) {
                            who.add(str(o, str(page, "from_field")));
                        }
                    }
                }
                for (String f : new String[]{"img", "title", "text", "button", "jump", "desc"}) {
                    data.addProperty(f, str(page, f));
                }
                data.addProperty("count", who.size());
                data.addProperty("desc_count", 0);
            }
            return data;
        });

        // ======================= AI 小助手 =======================
        s.route("AiSwitch", r -> {
            JsonObject me = r.user();
            JsonObject ai = assistant(st, me);
            String next = "1".equals(str(ai, "switch")) ? "0" : "1";
            ai.addProperty("switch", next);
            if (next.equals("1") && str(ai, "since").isEmpty()) {
                ai.addProperty("since", String.valueOf(now()));
            }
            return next;
        });

        s.route("editAiRes", r -> {
            JsonObject me = r.user();
            JsonObject ai = assistant(st, me);
            JsonObject cfg = config(st).getAsJsonObject("ai");
            boolean changed = false;
            if (r.params.containsKey("contact")) {
                String contact = r.param("contact").trim();
                if (contact.length() > 25) {
                    throw new StandInServer.Reply(10006, "微信号不能超过25个字");
                }
                me.addProperty("contact_wx", contact);
                changed = true;
            }
            if (r.params.containsKey("type")) {
                String type = r.param("type");
                boolean known = false;
                for (JsonElement e : cfg.getAsJsonArray("styles")) {
                    known |= str(e.getAsJsonObject(), "type").equals(type);
                }
                if (!known) {
                    throw new StandInServer.Reply(10006, "没有这种回复风格");
                }
                ai.addProperty("type", type);
                changed = true;
            }
            for (int i = 1; i <= 6; i++) {
                String key = "p" + i;
                if (r.params.containsKey(key)) {
                    ai.addProperty(key, r.param(key).trim());
                    changed = true;
                }
            }
            if (!changed) {
                throw new StandInServer.Reply(10006, "没有要保存的内容");
            }
            return okWith("保存成功", "");
        });

        s.route("setAiPage", r -> {
            JsonObject me = r.user();
            JsonObject ai = assistant(st, me);
            JsonObject cfg = config(st).getAsJsonObject("ai");
            int rate = aiRate(ai, me);
            JsonObject data = new JsonObject();
            data.addProperty("rate", rate);
            // 角色设定: 已填写的各项
            List<String> role = new ArrayList<>();
            JsonObject edit = new JsonObject();
            edit.addProperty("jindu", rate);
            for (int i = 1; i <= 6; i++) {
                String v = str(ai, "p" + i);
                edit.addProperty("p" + i, v);
                if (!v.isEmpty()) {
                    role.add(cfg.getAsJsonArray("labels").get(i - 1).getAsString() + "：" + v);
                }
            }
            data.addProperty("aires", String.join("\n", role));
            data.addProperty("contact", str(me, "contact_wx"));
            data.addProperty("ai_switch", str(ai, "switch"));
            data.addProperty("res", basicInfo(me));
            data.add("edit_page", edit);
            JsonArray styles = new JsonArray();
            for (JsonElement e : cfg.getAsJsonArray("styles")) {
                JsonObject style = e.getAsJsonObject().deepCopy();
                style.addProperty("status", str(style, "type").equals(str(ai, "type")) ? "1" : "");
                styles.add(style);
            }
            data.add("list", styles);
            return data;
        });

        // 模板轮流给出, 每次点击换一条
        s.route("aiMoban", r -> {
            JsonObject me = r.user();
            JsonObject ai = assistant(st, me);
            JsonArray templates = config(st).getAsJsonObject("ai").getAsJsonArray("templates");
            int next = ai.has("moban") ? ai.get("moban").getAsInt() : 0;
            ai.addProperty("moban", next + 1);
            return templates.get(next % templates.size()).getAsString();
        });

        s.route("aiReport", r -> {
            JsonObject me = r.user();
            JsonObject ai = assistant(st, me);
            String myUid = str(me, "uid");
            LocalDate today = LocalDate.now();
            LocalDate yesterday = today.minusDays(1);
            int opens = 0, opensToday = 0, opensYesterday = 0;
            Set<String> usersToday = new LinkedHashSet<>(), usersYesterday = new LinkedHashSet<>();
            for (JsonElement e : st.list("chat_opens")) {
                JsonObject o = e.getAsJsonObject();
                if (!str(o, "to_uid").equals(myUid) || !"1".equals(str(o, "ai"))) {
                    continue;
                }
                opens++;
                LocalDate day = day(o);
                if (day.equals(today)) {
                    opensToday++;
                    usersToday.add(str(o, "uid"));
                } else if (day.equals(yesterday)) {
                    opensYesterday++;
                    usersYesterday.add(str(o, "uid"));
                }
            }
            int likes = 0, likesToday = 0, likesYesterday = 0;
            for (JsonElement e : st.list("hi_likes")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "to_uid").equals(myUid)) {
                    likes++;
                    LocalDate day = day(o);
                    likesToday += day.equals(today) ? 1 : 0;
                    likesYesterday += day.equals(yesterday) ? 1 : 0;
                }
            }
            List<JsonObject> contacts = aiContacts(st, me);
            JsonObject data = new JsonObject();
            long since = (long) num(str(ai, "since"), 0);
            long days = since == 0 ? 0 : (now() - since) / 86400 + 1;
            data.addProperty("days", String.valueOf(days));
            data.addProperty("msg_count", String.valueOf(opens));
            data.addProperty("person_count", String.valueOf(contacts.size()));
            data.addProperty("total_count", String.valueOf(likes));
            int userScore = Math.min(100, usersToday.size() * 20);
            int msgScore = Math.min(100, opensToday * 20);
            int harvestScore = Math.min(100, likesToday * 20);
            data.addProperty("today_user_count", String.valueOf(usersToday.size()));
            data.addProperty("today_user_score", userScore);
            data.addProperty("today_user_rate", change(usersToday.size(), usersYesterday.size()));
            data.addProperty("today_msg_count", opensToday + "条");
            data.addProperty("today_msg_score", msgScore);
            data.addProperty("today_msg_rate", change(opensToday, opensYesterday));
            data.addProperty("today_harvest_count", likesToday + "个");
            data.addProperty("today_harvest_score", harvestScore);
            data.addProperty("today_harvest_rate", change(likesToday, likesYesterday));
            data.addProperty("today_score", String.valueOf((userScore + msgScore + harvestScore) / 3));
            data.addProperty("head_img", str(me, "head_img"));
            data.addProperty("nack_name", str(me, "nack_name"));
            JsonArray list = new JsonArray();
            SimpleDateFormat fmt = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.ROOT);
            for (JsonObject c : contacts) {
                JsonObject item = new JsonObject();
                for (String f : new String[]{"uid", "nack_name", "sex", "age", "head_img"}) {
                    item.addProperty(f, str(c, f));
                }
                item.addProperty("mbti", str(c, "mbti_text"));
                item.addProperty("create_time", fmt.format(new Date(c.get("open_time").getAsLong() * 1000)));
                list.add(item);
            }
            data.add("list", list);
            return data;
        });

        // ======================= MBTI 测试 =======================
        s.route("mbtiList", r -> {
            JsonObject me = r.user();
            JsonObject rec = answers(st, me);
            if ("1".equals(str(rec, "done"))) {
                throw new StandInServer.Reply(10006, "你已完成测试，可在结果页重新测试").request("1");
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : mbti(st).getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                for (String f : new String[]{"mid", "title", "a", "b"}) {
                    item.addProperty(f, str(q, f));
                }
                data.add(item);
            }
            return data;
        });

        s.route("mbtiSelected", r -> {
            JsonObject me = r.user();
            JsonObject rec = answers(st, me);
            if ("1".equals(str(rec, "done"))) {
                throw new StandInServer.Reply(10006, "你已完成测试，可在结果页重新测试").request("1");
            }
            String mid = r.param("mid", "");
            String selected = r.param("selected", "");
            if (question(st, mid) == null) {
                throw new StandInServer.Reply(10006, "题目不存在");
            }
            if (!selected.equals("a") && !selected.equals("b")) {
                throw new StandInServer.Reply(10006, "请选择答案");
            }
            rec.getAsJsonObject("answers").addProperty(mid, selected);
            if (answersComplete(st, rec)) {
                rec.addProperty("done", "1");
                storeMbti(st, me, rec);
            }
            return "";
        });

        s.route("mbtiPage", r -> {
            JsonObject me = r.user();
            String uid = r.param("uid", "");
            JsonObject who = uid.isEmpty() ? me : st.user(uid);
            if (who == null) {
                throw new StandInServer.Reply(10006, "该用户不存在");
            }
            if (!(who.get("mbti") instanceof JsonObject)) {
                throw new StandInServer.Reply(10006, who == me ? "你还没有完成测试" : "Ta还没有进行测试");
            }
            JsonObject data = who.getAsJsonObject("mbti").deepCopy();
            data.addProperty("head_img", str(who, "head_img"));
            return data;
        });

        // 重新测试要花玫瑰, 没测过的不花
        s.route("mbtiReload", r -> {
            JsonObject me = r.user();
            JsonObject rec = answers(st, me);
            if ("1".equals(str(rec, "done"))) {
                int price = mbti(st).get("reload_rose").getAsInt();
                int rose = me.has("rose") ? (int) num(me.get("rose").getAsString(), 0) : 0;
                if (rose < price) {
                    throw new StandInServer.Reply(10006, "重新测试需要" + price + "朵玫瑰，玫瑰不足");
                }
                me.addProperty("rose", rose - price);
            }
            rec.add("answers", new JsonObject());
            rec.addProperty("done", "0");
            return "";
        });

        s.route("mbtiIndex", r -> {
            JsonObject me = r.user();
            String myType = str(me, "mbti_text");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : candidates(st, me)) {
                if ("1".equals(str(u, "mbti_status")) && !str(u, "mbti_text").isEmpty()) {
                    found.add(u);
                }
            }
            found.sort(Comparator.comparing((JsonObject u) -> -star(myType, str(u, "mbti_text")))
                    .thenComparing(u -> num(str(u, "uid"), 0)));
            JsonArray data = new JsonArray();
            JsonObject titles = mbti(st).getAsJsonObject("pair_titles");
            for (JsonObject u : page(found, r.param("page"), null, 10)) {
                int star = star(myType, str(u, "mbti_text"));
                JsonObject item = new JsonObject();
                for (String f : new String[]{"uid", "nack_name", "head_img", "age", "sex", "constellation", "examine"}) {
                    item.addProperty(f, str(u, f));
                }
                item.addProperty("mbti", str(u, "mbti_text"));
                item.addProperty("vip", isVip(u) ? "1" : "0");
                item.addProperty("voice", str(u, "voice").isEmpty() ? "0" : "1");
                item.addProperty("star", star);
                item.addProperty("title", star == 0 ? "" : str(titles, String.valueOf(star)));
                data.add(item);
            }
            return data;
        });

        // ======================= 引力 (精选) =======================
        s.route("choice", r -> {
            JsonObject me = r.user();
            String myUid = str(me, "uid");
            // 新出现的合适人选记入精选, 之后一直留着, 除非被移除
            Map<String, JsonObject> picks = new LinkedHashMap<>();
            for (JsonElement e : st.list("choices")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "uid").equals(myUid)) {
                    picks.put(str(c, "pick_uid"), c);
                }
            }
            for (JsonObject u : candidates(st, me)) {
                if (!picks.containsKey(str(u, "uid")) && inAgeRange(u, me.has("age_min") ? (int) num(str(me, "age_min"), 0) : 0,
                        me.has("age_max") ? (int) num(str(me, "age_max"), 0) : 0)) {
                    JsonObject c = new JsonObject();
                    c.addProperty("uid", myUid);
                    c.addProperty("pick_uid", str(u, "uid"));
                    c.addProperty("time", now());
                    c.addProperty("removed", "0");
                    st.list("choices").add(c);
                    picks.put(str(u, "uid"), c);
                }
            }
            List<JsonObject> shown = new ArrayList<>();
            Map<String, Long> pickTime = new HashMap<>();
            for (JsonObject c : picks.values()) {
                JsonObject u = st.user(str(c, "pick_uid"));
                if (u != null && !"1".equals(str(c, "removed")) && !gone(u)) {
                    shown.add(u);
                    pickTime.put(str(u, "uid"), c.get("time").getAsLong());
                }
            }
            if ("2".equals(r.param("order"))) {
                shown.sort(Comparator.comparing((JsonObject u) -> distanceKm(me, u) < 0 ? Double.MAX_VALUE : distanceKm(me, u))
                        .thenComparing(u -> num(str(u, "uid"), 0)));
            } else {
                shown.sort(Comparator.comparing((JsonObject u) -> isTop(u) ? 0 : 1)
                        .thenComparing((JsonObject u) -> str(u, "login_time"), Comparator.reverseOrder())
                        .thenComparing(u -> -pickTime.get(str(u, "uid")))
                        .thenComparing(u -> num(str(u, "uid"), 0)));
            }
            JsonArray data = new JsonArray();
            for (JsonObject u : page(shown, r.param("page"), null, 10)) {
                JsonObject item = card(st, me, u);
                item.addProperty("top", isTop(u) ? "1" : "0");
                item.addProperty("is_like", findPair(st.list("hi_likes"), myUid, str(u, "uid")) != null ? "1" : "0");
                // 对方对我心动过时显示 "对你很感兴趣"
                if (findPair(st.list("hi_likes"), str(u, "uid"), myUid) != null) {
                    item.addProperty("online", "3");
                }
                data.add(item);
            }
            return data;
        });

        s.route("delChoice", r -> {
            JsonObject me = r.user();
            String uid = r.param("uid", "");
            for (JsonElement e : st.list("choices")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "uid").equals(str(me, "uid")) && str(c, "pick_uid").equals(uid) && !"1".equals(str(c, "removed"))) {
                    c.addProperty("removed", "1");
                    return "";
                }
            }
            throw new StandInServer.Reply(10006, "Ta不在你的精选里");
        });
    }

    // ======================= 推荐与筛选 =======================

    /** 可推荐的人: 不是自己, 没注销, 资料已填, 性别合乎要找的 */
    static List<JsonObject> candidates(State st, JsonObject me) {
        String wanted = str(me, "f_sex");
        if (!wanted.equals("男") && !wanted.equals("女")) {
            wanted = str(me, "sex").equals("男") ? "女" : str(me, "sex").equals("女") ? "男" : "";
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "uid").equals(str(me, "uid")) || gone(u) || !AccountPaths.hasProfile(u)
                    || str(u, "nack_name").isEmpty() || str(u, "sex").isEmpty()
                    || SettingPaths.blocked(st, str(me, "uid"), str(u, "uid"))) {
                continue;
            }
            if (!wanted.isEmpty() && !str(u, "sex").equals(wanted)) {
                continue;
            }
            out.add(u);
        }
        return out;
    }

    /**
     * 筛选: 年龄、学历、年薪、距离、城市、颜值分只对会员生效; 非会员按自己资料里的择偶年龄.
     * 实名(examine=1)对所有人生效.
     */
    static boolean matches(State st, JsonObject me, JsonObject u, StandInServer.Request r, boolean vip) {
        if ("1".equals(r.param("examine")) && !"2".equals(str(u, "examine"))) {
            return false;
        }
        if (vip) {
            int[] age = range(r.param("age", ""));
            if (age != null && !inAgeRange(u, age[0], age[1])) {
                return false;
            }
        } else if (!inAgeRange(u, (int) num(str(me, "age_min"), 0), (int) num(str(me, "age_max"), 0))) {
            return false;
        }
        if (!vip) {
            return true;
        }
        // 学历按资料字段 edu 的选项档位 (k) 比较; 覆盖全部档位或旧版的默认 "50,90" 时不筛
        int[] edu = range(r.param("edu", ""));
        int[] keys = eduKeys(st);
        if (edu != null && keys != null && !(edu[0] <= keys[0] && edu[1] >= keys[1]) && !(edu[0] == 50 && edu[1] == 90)) {
            int level = eduLevel(st, str(u, "edu"));
            if (level < 0 || level < floorKey(st, edu[0]) || level > floorKey(st, edu[1])) {
                return false;
            }
        }
        int[] income = range(r.param("h_income", ""));
        if (income != null && !(income[0] <= 0 && income[1] >= 100)) {
            double[] has = incomeRange(str(u, "income"));
            double hi = income[1] >= 100 ? Double.MAX_VALUE : income[1];
            if (has == null || has[1] < income[0] || has[0] > hi) {
                return false;
            }
        }
        double km = num(r.param("km", ""), 0);
        if (km > 0 && hasLocation(me)) {
            double d = distanceKm(me, u);
            if (d < 0 || d > km) {
                return false;
            }
        }
        String city = r.param("city", "").replace("市", "");
        if (!city.isEmpty()) {
            String where = str(u, "city") + " " + str(u, "address");
            if (!where.contains(city)) {
                return false;
            }
        }
        int[] score = range(r.param("score", ""));
        if (score != null && !(score[0] <= 5 && score[1] >= 10)) {
            double sc = num(str(u, "score"), -1);
            if (sc < score[0] || sc > score[1]) {
                return false;
            }
        }
        return true;
    }

    /** "min,max" 两个整数, 其余为 null */
    static int[] range(String v) {
        String[] p = v.split(",");
        if (p.length != 2) {
            return null;
        }
        double a = num(p[0].trim(), Double.NaN), b = num(p[1].trim(), Double.NaN);
        if (Double.isNaN(a) || Double.isNaN(b)) {
            return null;
        }
        return new int[]{(int) Math.min(a, b), (int) Math.max(a, b)};
    }

    /** 0 表示不限 */
    static boolean inAgeRange(JsonObject u, int min, int max) {
        if (min <= 0 && max <= 0) {
            return true;
        }
        double age = num(str(u, "age"), -1);
        return age >= 0 && (min <= 0 || age >= min) && (max <= 0 || age <= max);
    }

    /** 学历选项 (资料字段 resourcesField 里 name 为 edu 的一项): k 为档位, v 为名称 */
    static JsonArray eduOptions(State st) {
        if (st.data.has("resourcesField")) {
            JsonObject edu = st.find("resourcesField", "name", "edu");
            if (edu != null && edu.get("option") instanceof JsonArray) {
                return edu.getAsJsonArray("option");
            }
        }
        return new JsonArray();
    }

    /** 最低与最高档位, 没有学历选项时为 null */
    static int[] eduKeys(State st) {
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        for (JsonElement e : eduOptions(st)) {
            int k = (int) num(str(e.getAsJsonObject(), "k"), Double.NaN);
            lo = Math.min(lo, k);
            hi = Math.max(hi, k);
        }
        return lo > hi ? null : new int[]{lo, hi};
    }

    static int eduLevel(State st, String edu) {
        for (JsonElement e : eduOptions(st)) {
            JsonObject o = e.getAsJsonObject();
            if (!edu.isEmpty() && str(o, "v").equals(edu)) {
                return (int) num(str(o, "k"), -1);
            }
        }
        return -1;
    }

    /** 滑块值落到的档位: 不大于它的最大一档, 如 65 落在 60 */
    static int floorKey(State st, int value) {
        int best = Integer.MIN_VALUE;
        for (JsonElement e : eduOptions(st)) {
            int k = (int) num(str(e.getAsJsonObject(), "k"), Integer.MIN_VALUE);
            if (k <= value && k > best) {
                best = k;
            }
        }
        return best == Integer.MIN_VALUE ? value : best;
    }

    /** 年薪文字换成万元区间: "10-20万" 为 [10,20], "8千-1.2万" 为 [0.8,1.2], "50万以上" 上不封顶, 月薪乘 12 */
    static double[] incomeRange(String text) {
        Matcher m = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(千|万|k|K|w|W)?").matcher(text);
        List<Double> values = new ArrayList<>();
        List<String> units = new ArrayList<>();
        while (m.find()) {
            values.add(Double.parseDouble(m.group(1)));
            units.add(m.group(2));
        }
        if (values.isEmpty()) {
            return null;
        }
        double[] wan = new double[values.size()];
        for (int i = values.size() - 1; i >= 0; i--) {
            String unit = units.get(i);
            if (unit == null) {
                unit = i + 1 < units.size() && units.get(i + 1) != null ? units.get(i + 1) : "万";
                units.set(i, unit);
            }
            wan[i] = values.get(i) * (unit.equals("千") || unit.equalsIgnoreCase("k") ? 0.1 : 1);
            if (text.contains("月")) {
                wan[i] *= 12;
            }
        }
        double lo = wan[0], hi = wan[wan.length - 1];
        if (text.contains("以上")) {
            hi = Double.MAX_VALUE;
        } else if (text.contains("以下")) {
            lo = 0;
        }
        return new double[]{lo, hi};
    }

    static boolean hasLocation(JsonObject u) {
        return !Double.isNaN(num(str(u, "lat"), Double.NaN)) && !Double.isNaN(num(str(u, "lng"), Double.NaN));
    }

    /** 两人的直线距离(公里), 任一方没有位置时为 -1 */
    static double distanceKm(JsonObject a, JsonObject b) {
        if (!hasLocation(a) || !hasLocation(b)) {
            return -1;
        }
        double lat1 = Math.toRadians(num(str(a, "lat"), 0)), lat2 = Math.toRadians(num(str(b, "lat"), 0));
        double dLat = lat2 - lat1, dLng = Math.toRadians(num(str(b, "lng"), 0) - num(str(a, "lng"), 0));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** 列表里的一张资料卡 (Tab1_Content / Tab1_YinLi_Content / FindLove 的字段) */
    static JsonObject card(State st, JsonObject me, JsonObject u) {
        JsonObject c = new JsonObject();
        for (String f : CARD_FIELDS) {
            c.addProperty(f, str(u, f));
        }
        c.addProperty("is_vip", vipLevel(u));
        c.addProperty("svip_icon", "");
        c.addProperty("is_video", str(u, "video").isEmpty() ? "0" : "1");
        c.addProperty("is_phone", str(u, "phone").isEmpty() ? "0" : "1");
        c.addProperty("is_wx", "1".equals(str(u, "is_wx")) ? "1" : "0");
        // 在线: 登录后 login_out 为 "在线", 退出时记为离开多久
        c.addProperty("online", "在线".equals(str(u, "login_out")) ? "1" : str(u, "online"));
        c.addProperty("mbti", str(u, "mbti_text"));
        c.addProperty("do_time", str(u, "login_time"));
        double d = distanceKm(me, u);
        c.addProperty("distance", d < 0 ? "" : String.format(Locale.ROOT, "%.1fkm", d));
        c.addProperty("score", str(u, "score"));
        JsonObject scored = findPair(st.list("scores"), str(me, "uid"), str(u, "uid"));
        c.addProperty("is_score", scored == null ? "0" : str(scored, "score"));
        JsonObject evaluated = findPair(st.list("evaluations"), str(me, "uid"), str(u, "uid"));
        c.addProperty("evaluate", evaluated == null ? "" : str(evaluated, "text"));
        return c;
    }

    /** 通话配对的推送 (Blind 的字段): 对方的资料、房间、发起人、限时秒数 */
    static JsonObject match(State st, JsonObject call, JsonObject other) {
        JsonObject m = new JsonObject();
        m.addProperty("type", "1".equals(str(call, "type")) ? 51 : 52);
        for (String f : new String[]{"uid", "nack_name", "sex", "age", "head_img", "edu", "emotion", "constellation", "online"}) {
            m.addProperty(f, str(other, f));
        }
        m.addProperty("room_id", str(call, "room_id"));
        m.addProperty("originator", str(call, "uid"));
        m.addProperty("second", String.valueOf(config(st).get("call_seconds").getAsInt()));
        m.addProperty("score", str(other, "score"));
        return m;
    }

    /** 按 page (从 1 起) 和每页条数取一页 */
    static <T> List<T> page(List<T> all, String page, String num, int defaultSize) {
        int p = Math.max(1, (int) num(page == null ? "" : page, 1));
        int size = Math.max(1, (int) num(num == null ? "" : num, defaultSize));
        int from = Math.min(all.size(), (p - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    // ======================= 聊天与心动 =======================

    /** 两人聊过: 任一方打开过对话, 或有对方发来的消息 */
    static boolean talked(State st, String a, String b) {
        for (JsonElement e : st.list("chat_opens")) {
            JsonObject o = e.getAsJsonObject();
            if ((str(o, "uid").equals(a) && str(o, "to_uid").equals(b)) || (str(o, "uid").equals(b) && str(o, "to_uid").equals(a))) {
                return true;
            }
        }
        for (JsonElement e : st.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if ((str(m, "from_uid").equals(a) && str(m, "to_uid").equals(b)) || (str(m, "from_uid").equals(b) && str(m, "to_uid").equals(a))) {
                return true;
            }
        }
        return false;
    }

    /** uid 今天的记录数; flag 给出时只数该字段为 "1" 的 */
    static int countToday(JsonArray list, String uid, String today, String flag) {
        int n = 0;
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "uid").equals(uid) && day(o).toString().equals(today) && (flag == null || "1".equals(str(o, flag)))) {
                n++;
            }
        }
        return n;
    }

    static JsonObject findPair(JsonArray list, String uid, String toUid) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "uid").equals(uid) && str(o, "to_uid").equals(toUid)) {
                return o;
            }
        }
        return null;
    }

    /** 评分、举报等的对象: 存在、没注销、不是自己 */
    static JsonObject otherUser(State st, JsonObject me, String uid, String selfMessage) throws StandInServer.Reply {
        JsonObject target = st.user(uid);
        if (target == null || gone(target)) {
            throw new StandInServer.Reply(10006, "该用户不存在或已注销");
        }
        if (uid.equals(str(me, "uid"))) {
            throw new StandInServer.Reply(10006, selfMessage);
        }
        return target;
    }

    // ======================= AI 小助手 =======================

    /** 用户的小助手记录, 没有时建一条关着的 */
    static JsonObject assistant(State st, JsonObject user) {
        JsonObject ai = st.find("ai_assistants", "uid", str(user, "uid"));
        if (ai == null) {
            ai = new JsonObject();
            ai.addProperty("uid", str(user, "uid"));
            ai.addProperty("switch", "0");
            ai.addProperty("since", "");
            ai.addProperty("type", "");
            for (int i = 1; i <= 6; i++) {
                ai.addProperty("p" + i, "");
            }
            st.list("ai_assistants").add(ai);
        }
        return ai;
    }

    /** 训练度: 六项设定、微信、回复风格, 每填一项占八分之一 */
    static int aiRate(JsonObject ai, JsonObject user) {
        int filled = 0;
        for (int i = 1; i <= 6; i++) {
            filled += str(ai, "p" + i).isEmpty() ? 0 : 1;
        }
        filled += str(user, "contact_wx").isEmpty() ? 0 : 1;
        filled += str(ai, "type").isEmpty() ? 0 : 1;
        return filled * 100 / 8;
    }

    /** 小助手开着时来找我聊天的人, 最近的在前; 每人带上第一次的时间 open_time */
    static List<JsonObject> aiContacts(State st, JsonObject me) {
        Map<String, Long> first = new LinkedHashMap<>();
        Map<String, Long> last = new HashMap<>();
        for (JsonElement e : st.list("chat_opens")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "to_uid").equals(str(me, "uid")) && "1".equals(str(o, "ai"))) {
                long t = o.get("time").getAsLong();
                first.putIfAbsent(str(o, "uid"), t);
                last.put(str(o, "uid"), t);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (String uid : first.keySet()) {
            JsonObject u = st.user(uid);
            if (u != null) {
                JsonObject c = u.deepCopy();
                c.addProperty("open_time", first.get(uid));
                c.addProperty("last_time", last.get(uid));
                out.add(c);
            }
        }
        out.sort(Comparator.comparing((JsonObject c) -> -c.get("last_time").getAsLong()));
        return out;
    }

    /** 基础信息: 年龄 · 身高 · 学历 · 职业 · 年薪, 空的跳过 */
    static String basicInfo(JsonObject u) {
        List<String> parts = new ArrayList<>();
        if (!str(u, "age").isEmpty()) {
            parts.add(str(u, "age") + "岁");
        }
        if (!str(u, "height").isEmpty()) {
            parts.add(str(u, "height") + "cm");
        }
        for (String f : new String[]{"edu", "occupation", "income"}) {
            if (!str(u, f).isEmpty()) {
                parts.add(str(u, f));
            }
        }
        return String.join(" · ", parts);
    }

    /** 较昨日的变化百分比, 不带 "%": 昨天为 0 时今天有就算 100 */
    static String change(int today, int yesterday) {
        if (today == yesterday) {
            return "0";
        }
        if (yesterday == 0) {
            return "100";
        }
        return String.valueOf(Math.round((today - yesterday) * 100.0 / yesterday));
    }

    // ======================= MBTI =======================

    static JsonObject mbti(State st) {
        return config(st).getAsJsonObject("mbti");
    }

    static JsonObject question(State st, String mid) {
        for (JsonElement e : mbti(st).getAsJsonArray("questions")) {
            if (str(e.getAsJsonObject(), "mid").equals(mid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 用户的答题记录 {uid, answers: {mid: "a"/"b"}, done} */
    static JsonObject answers(State st, JsonObject user) {
        JsonObject rec = st.find("mbti_answers", "uid", str(user, "uid"));
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("uid", str(user, "uid"));
            rec.add("answers", new JsonObject());
            rec.addProperty("done", "0");
            st.list("mbti_answers").add(rec);
        }
        return rec;
    }

    static boolean answersComplete(State st, JsonObject rec) {
        JsonObject given = rec.getAsJsonObject("answers");
        for (JsonElement e : mbti(st).getAsJsonArray("questions")) {
            if (given == null || !given.has(str(e.getAsJsonObject(), "mid"))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 按各维度的计数算出类型 (平局取左边的字母), 以 CeShi_JG 的样子存到用户的 mbti 上,
     * 并记下 mbti_status "1" 和 mbti_text.
     */
    static void storeMbti(State st, JsonObject user, JsonObject rec) {
        JsonObject cfg = mbti(st);
        JsonObject given = rec.getAsJsonObject("answers");
        JsonObject scale = new JsonObject();
        StringBuilder type = new StringBuilder();
        for (JsonElement a : cfg.getAsJsonArray("axes")) {
            JsonObject axis = a.getAsJsonObject();
            String left = str(axis, "left"), right = str(axis, "right");
            int leftCount = 0, total = 0;
            for (JsonElement q : cfg.getAsJsonArray("questions")) {
                JsonObject question = q.getAsJsonObject();
                if (!str(question, "axis").equals(str(axis, "key"))) {
                    continue;
                }
                String aLetter = str(question, "a_letter");
                String picked = "a".equals(str(given, str(question, "mid"))) ? aLetter : (aLetter.equals(left) ? right : left);
                leftCount += picked.equals(left) ? 1 : 0;
                total++;
            }
            int leftPct = total == 0 ? 50 : Math.round(leftCount * 100f / total);
            type.append(leftCount * 2 >= total ? left : right);
            JsonArray pair = new JsonArray();
            pair.add(side(str(axis, "left_text"), leftPct));
            pair.add(side(str(axis, "right_text"), 100 - leftPct));
            scale.add(str(axis, "key"), pair);
        }
        String letter = type.toString();
        JsonObject letters = cfg.getAsJsonObject("letters");
        List<String> labels = new ArrayList<>(), features = new ArrayList<>(), texts = new ArrayList<>(), advices = new ArrayList<>();
        for (char c : letter.toCharArray()) {
            JsonObject trait = letters.getAsJsonObject(String.valueOf(c));
            labels.add(str(trait, "label"));
            features.add(str(trait, "feature"));
            texts.add(str(trait, "text"));
            advices.add(str(trait, "advice"));
        }
        String title = str(cfg.getAsJsonObject("titles"), letter);
        JsonObject result = new JsonObject();
        result.addProperty("letter", letter);
        result.addProperty("title", title);
        result.addProperty("desc", "你的恋爱人格是" + letter + "（" + title + "）");
        result.addProperty("text", String.join("", texts));
        result.addProperty("label", String.join("，", labels));
        result.addProperty("advice", String.join("", advices));
        result.addProperty("feature", String.join("-", features));
        JsonArray ideal = new JsonArray();
        for (String match : new String[]{bestMatch(letter, true), bestMatch(letter, false)}) {
            List<String> matchLabels = new ArrayList<>();
            for (char c : match.toCharArray()) {
                matchLabels.add(str(letters.getAsJsonObject(String.valueOf(c)), "label"));
            }
            JsonObject item = new JsonObject();
            item.addProperty("title", match + str(cfg.getAsJsonObject("titles"), match));
            item.addProperty("text", "Ta" + String.join("、", matchLabels) + "，与你的契合度为" + star(letter, match) + "星");
            ideal.add(item);
        }
        result.add("ideal", ideal);
        result.add("mbti", scale);
        result.addProperty("head_img", str(user, "head_img"));
        user.add("mbti", result);
        user.addProperty("mbti_status", "1");
        user.addProperty("mbti_text", letter);
    }

    static JsonObject side(String text, int num) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("num", num);
        return o;
    }

    /** 最配的类型: E/I 与 T/F 互补, S/N 与 J/P 相同; 次配只换 E/I */
    static String bestMatch(String letter, boolean best) {
        char[] c = letter.toCharArray();
        c[0] = c[0] == 'E' ? 'I' : 'E';
        if (best) {
            c[2] = c[2] == 'T' ? 'F' : 'T';
        }
        return new String(c);
    }

    /** 契合星级 1..5: E/I 互补、S/N 相同、T/F 互补、J/P 相同各加一星; 任一方没测过为 0 */
    static int star(String a, String b) {
        if (a.length() != 4 || b.length() != 4) {
            return 0;
        }
        return 1 + (a.charAt(0) != b.charAt(0) ? 1 : 0) + (a.charAt(1) == b.charAt(1) ? 1 : 0)
                + (a.charAt(2) != b.charAt(2) ? 1 : 0) + (a.charAt(3) == b.charAt(3) ? 1 : 0);
    }

    // ======================= 小工具 =======================

    static JsonObject config(State st) {
        return st.data.getAsJsonObject("findlove");
    }

    /** 成功的回复带上自己的提示语 (调用方会把 msg 显示出来) */
    static JsonObject okWith(String msg, String data) {
        JsonObject o = new StandInServer.Reply(0, msg).toJson();
        o.addProperty("data", data);
        return o;
    }

    /** 注销了的账号 */
    static boolean gone(JsonObject u) {
        return "1".equals(str(u, "log_off"));
    }

    /** VIP (1) or SVIP (2) until the term's end (vip_until, epoch seconds) has passed. */
    static boolean isVip(JsonObject u) {
        return ("1".equals(str(u, "is_vip")) || "2".equals(str(u, "is_vip"))) && !ended(u, "vip_until");
    }

    /** The VIP level (is_vip) while the term runs, else "0". */
    static String vipLevel(JsonObject u) {
        return isVip(u) ? str(u, "is_vip") : "0";
    }

    /** The paid home-top placement, until top_until has passed. */
    static boolean isTop(JsonObject u) {
        return "1".equals(str(u, "home_top")) && !ended(u, "top_until");
    }

    /** Whether the time (epoch seconds) in the field has passed; false when there is none. */
    static boolean ended(JsonObject u, String field) {
        return !str(u, field).isEmpty() && Long.parseLong(str(u, field)) <= now();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static LocalDate day(JsonObject o) {
        return Instant.ofEpochSecond(o.get("time").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static Set<String> splitSet(String v) {
        Set<String> out = new LinkedHashSet<>();
        for (String p : v.split("[,，]")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    static double num(String v, double fallback) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    static String str(JsonObject o, String field) {
        return AccountPaths.str(o, field);
    }
}
