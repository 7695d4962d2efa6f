/*
 * Part of the stand-in for the app's server (see StandInServer): tab 4 (mine) and user profiles.
 * A user's profile (resourcesView, with a visit by another user recorded in "visitors"), the contact
 * views behind VIP and real-name checks (viewWx, phoneView), the invite reward, the profile editor's
 * pickers (hometown, car brands, schools, sex), photos, the voice intro, the "about me" questions,
 * life moments, the real-name check (faceVerify, initfaceverify) and the good-review, top-service
 * and VIP-record screens. Fixed texts (schools, hometowns, car brands, voice texts, questions with
 * sample answers, life themes, top services) come from the seed's "mine" object; everything else is
 * computed from the request and the state. Fees (real-name check, top service) go through PayPaths'
 * /pay, whose orders stay unpaid: the face check starts only for a paid order, which only a test sets.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

class MinePaths {

    /** 资料页不给别人看的字段 */
    private static final String[] PRIVATE_FIELDS = {"password", "ucode", "phone", "push_id", "unionid", "money",
            "rose", "contact_phone", "contact_qq", "canal"};

    static void register(StandInServer s) {
        State st = s.state;

        // ======================= 资料页 =======================

        // 看别人的资料记一次来访 (FindLovePaths 的 lockPage 数 visitors); 联系方式只有会员且实名的人能看全
        s.route("resourcesView", r -> {
            JsonObject me = r.user();
            JsonObject who = target(st, me, r.param("uid", ""));
            boolean self = who == me;
            if (!self) {
                JsonObject visit = new JsonObject();
                visit.addProperty("uid", str(me, "uid"));
                visit.addProperty("to_uid", str(who, "uid"));
                visit.addProperty("time", FindLovePaths.now());
                st.list("visitors").add(visit);
            }
            JsonObject data = who.deepCopy();
            for (String f : PRIVATE_FIELDS) {
                if (!self) {
                    data.remove(f);
                }
            }
            data.remove("password");
            // 审核中的声音只有自己听得到
            if (!self && !"1".equals(str(who, "voice_status"))) {
                data.addProperty("voice", "");
                data.addProperty("voice_time", "");
            }
            if (!self && !canSeeContact(me)) {
                data.addProperty("contact_wx", mask(str(who, "contact_wx")));
            }
            // 动态分页, 每页 10 条
            JsonArray trends = who.has("trends") && who.get("trends").isJsonArray() ? who.getAsJsonArray("trends") : new JsonArray();
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : trends) {
                all.add(e.getAsJsonObject());
            }
            JsonArray page = new JsonArray();
            for (JsonObject t : FindLovePaths.page(all, r.param("page"), "10", 10)) {
                page.add(t);
            }
            data.add("trends", page);
            data.addProperty("trends_count", all.size());
            data.addProperty("life_count", lives(st, str(who, "uid")).size());
            // 兴趣标签数: 收藏的和评论过的兴趣
            int hobbies = 0;
            if (who.has("hobby_info") && who.get("hobby_info").isJsonObject()) {
                for (String k : new String[]{"collect", "comment"}) {
                    JsonElement l = who.getAsJsonObject("hobby_info").get(k);
                    hobbies += l != null && l.isJsonArray() ? l.getAsJsonArray().size() : 0;
                }
            }
            data.addProperty("my_hobby", String.valueOf(hobbies));
            data.addProperty("distance", self ? "" : distance(me, who));
            return data;
        });

        s.route("viewWx", r -> {
            JsonObject me = r.user();
            JsonObject who = target(st, me, r.param("uid", ""));
            return contact(st, me, who, "contact_wx", "微信");
        });

        s.route("phoneView", r -> {
            JsonObject me = r.user();
            JsonObject who = target(st, me, r.param("uid", ""));
            return contact(st, me, who, "contact_phone", "手机号");
        });

        // ======================= 我的 =======================

        // 邀请好友分享成功的奖励: 每天一次
        s.route("receiveRose2", r -> {
            JsonObject me = r.user();
            String today = LocalDate.now().toString();
            for (JsonElement e : st.list("invite_rewards")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "uid").equals(str(me, "uid")) && str(o, "day").equals(today)) {
                    throw new StandInServer.Reply(10006, "今天已领取过分享奖励");
                }
            }
            int reward = config(st).get("invite_rose").getAsInt();
            JsonObject rec = new JsonObject();
            rec.addProperty("uid", str(me, "uid"));
            rec.addProperty("day", today);
            rec.addProperty("num", reward);
            st.list("invite_rewards").add(rec);
            me.addProperty("rose", (int) FindLovePaths.num(str(me, "rose"), 0) + reward);
            return FindLovePaths.okWith("分享成功，获得" + reward + "朵玫瑰", "");
        });

        s.route("clearVideo", r -> {
            JsonObject me = r.user();
            me.addProperty("is_video", "");
            me.addProperty("video", "");
            me.addProperty("video_img", "");
            return FindLovePaths.okWith("视频已删除", "");
        });

        // ======================= 编辑资料 =======================

        s.route("hometown", r -> {
            r.user();
            return config(st).getAsJsonArray("hometowns").deepCopy();
        });

        s.route("carBrand", r -> {
            r.user();
            return config(st).getAsJsonArray("car_brands").deepCopy();
        });

        s.route("schoolList", r -> {
            r.user();
            String text = r.param("text", "").trim();
            JsonArray found = new JsonArray();
            if (!text.isEmpty()) {
                for (JsonElement e : config(st).getAsJsonArray("schools")) {
                    if (e.getAsString().contains(text)) {
                        found.add(e.getAsString());
                    }
                }
            }
            return found;
        });

        // 实名认证过的性别已核实, 不能再改
        s.route("setSex", r -> {
            JsonObject me = r.user();
            String sex = r.param("sex", "");
            if (!sex.equals("男") && !sex.equals("女")) {
                throw new StandInServer.Reply(10006, "请选择性别");
            }
            if ("2".equals(str(me, "examine")) && !sex.equals(str(me, "sex"))) {
                throw new StandInServer.Reply(10006, "已通过实名认证，性别不能修改");
            }
            me.addProperty("sex", sex);
            return FindLovePaths.okWith("修改成功", "");
        });

        // 相册: 逗号分隔的地址; 第一张换了就作新头像, 审核通过前显示审核中
        s.route("upImgUrl", r -> {
            JsonObject me = r.user();
            String url = r.param("url", "").trim();
            if (url.isEmpty()) {
                throw new StandInServer.Reply(10006, "请上传照片");
            }
            String[] urls = url.split(",");
            if (urls.length > 9) {
                throw new StandInServer.Reply(10006, "最多上传9张照片");
            }
            JsonArray imgs = new JsonArray();
            for (String u : urls) {
                JsonObject img = new JsonObject();
                img.addProperty("url", u);
                img.addProperty("status", "");
                img.addProperty("video_path", "");
                imgs.add(img);
            }
            me.add("imgs", imgs);
            me.add("min_imgs", imgs.deepCopy());
            me.addProperty("imgCount", String.valueOf(urls.length));
            if (!urls[0].equals(str(me, "head_img"))) {
                me.addProperty("head_img", urls[0]);
                me.addProperty("head_examine", "0");
                me.addProperty("verify_head_img", "1");
            }
            return FindLovePaths.okWith("保存成功", "");
        });

        // ======================= 声音介绍 =======================

        // type 1 自由发挥, 2 爱情宣言; 每次换一段, 不与上次相同
        s.route("voiceText", r -> {
            JsonObject me = r.user();
            JsonArray texts = config(st).getAsJsonObject("voice_texts").getAsJsonArray(r.param("type", "1"));
            if (texts == null || texts.size() == 0) {
                throw new StandInServer.Reply(10006, "暂无示例文案");
            }
            int next = ((int) FindLovePaths.num(str(me, "voice_text_index"), -1) + 1) % texts.size();
            me.addProperty("voice_text_index", next);
            return texts.get(next).getAsString();
        });

        s.route("upVoiceUrl", r -> {
            JsonObject me = r.user();
            File voice = r.files.get("voice");
            if (voice == null) {
                throw new StandInServer.Reply(10006, "请先录制声音");
            }
            int time = (int) FindLovePaths.num(r.param("voice_time", ""), 0);
            if (time < 3) {
                throw new StandInServer.Reply(10006, "录音最短3秒哦");
            }
            me.addProperty("voice", "uploads/" + voice.getName());
            me.addProperty("voice_time", String.valueOf(Math.min(time, 60)));
            // 待审核
            me.addProperty("voice_status", "2");
            return FindLovePaths.okWith("提交成功，审核通过后展示", "");
        });

        s.route("delUserVoice", r -> {
            JsonObject me = r.user();
            me.addProperty("voice", "");
            me.addProperty("voice_time", "");
            me.addProperty("voice_status", "");
            return FindLovePaths.okWith("已删除", "");
        });

        // ======================= 实名认证 =======================

        // 核对姓名和身份证号 (校验位), 记下待认证的信息; 之后要付认证费, 再做人脸核验
        s.route("faceVerify", r -> {
            JsonObject me = r.user();
            if ("2".equals(str(me, "examine"))) {
                throw new StandInServer.Reply(10006, "您已完成实名认证");
            }
            String name = r.param("username", "").trim();
            String id = r.param("userid", "").trim().toUpperCase();
            if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
                throw new StandInServer.Reply(10006, "请输入正确的真实姓名");
            }
            if (!idNumberValid(id)) {
                throw new StandInServer.Reply(10006, "身份证号有误，请核对后重新输入");
            }
            for (JsonElement e : st.list("examines")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "userid").equals(id) && "2".equals(str(o, "status")) && !str(o, "uid").equals(str(me, "uid"))) {
                    throw new StandInServer.Reply(10006, "该身份证已被其他账号认证");
                }
            }
            JsonObject rec = st.find("examines", "uid", str(me, "uid"));
            if (rec == null) {
                rec = new JsonObject();
                rec.addProperty("uid", str(me, "uid"));
                st.list("examines").add(rec);
            }
            rec.addProperty("username", name);
            rec.addProperty("userid", id);
            rec.addProperty("status", "0");
            return "";
        });

        // 人脸核验的开始: 要有信息, 也要付过认证费; 给出 certifyId, 结果由人脸 SDK 决定
        s.route("initfaceverify", r -> {
            JsonObject me = r.user();
            JsonObject rec = st.find("examines", "uid", str(me, "uid"));
            if (rec == null || !str(rec, "userid").equals(r.param("userid", "").trim().toUpperCase())
                    || !str(rec, "username").equals(r.param("username", "").trim())) {
                throw new StandInServer.Reply(10006, "请先提交姓名和身份证号");
            }
            if (r.param("metaInfo", "").isEmpty()) {
                throw new StandInServer.Reply(10006, "设备信息有误");
            }
            if (!paid(st, str(me, "uid"), config(st).get("examine_cid").getAsString())) {
                throw new StandInServer.Reply(10006, "请先支付认证费用");
            }
            String certifyId = "cert" + st.newId();
            rec.addProperty("certify_id", certifyId);
            JsonObject result = new JsonObject();
            result.addProperty("certifyId", certifyId);
            JsonObject data = new JsonObject();
            data.add("resultObject", result);
            return data;
        });

        // ======================= 关于我 =======================

        // 全部问题, 带上我的回答
        s.route("problem", r -> {
            JsonObject me = r.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : config(st).getAsJsonArray("problems")) {
                JsonObject q = e.getAsJsonObject();
                JsonObject p = new JsonObject();
                p.addProperty("pid", str(q, "pid"));
                p.addProperty("title", str(q, "title"));
                JsonObject a = answer(st, me, str(q, "pid"));
                p.addProperty("content", a == null ? "" : str(a, "content"));
                p.addProperty("type", a == null ? "0" : str(a, "type"));
                out.add(p);
            }
            return out;
        });

        // 优秀回答示例: 每次换下一条
        s.route("excellentDemo", r -> {
            JsonObject me = r.user();
            JsonObject q = problem(st, r.param("pid", ""));
            JsonArray demos = q.getAsJsonArray("demos");
            int next = ((int) FindLovePaths.num(str(me, "demo_index_" + str(q, "pid")), -1) + 1) % demos.size();
            me.addProperty("demo_index_" + str(q, "pid"), next);
            return demos.get(next).getAsString();
        });

        s.route("addMyAnswer", r -> {
            JsonObject me = r.user();
            JsonObject q = problem(st, r.param("pid", ""));
            String content = r.param("content", "").trim();
            if (content.isEmpty()) {
                throw new StandInServer.Reply(10006, "请输入回答");
            }
            if (content.length() > 100) {
                throw new StandInServer.Reply(10006, "回答不能超过100个字");
            }
            JsonObject a = answer(st, me, str(q, "pid"));
            if (a == null) {
                a = new JsonObject();
                a.addProperty("uid", str(me, "uid"));
                a.addProperty("pid", str(q, "pid"));
                st.list("answers").add(a);
            }
            a.addProperty("content", content);
            a.addProperty("type", r.param("type", "0"));
            // 资料里的关于我: 回答的条数和内容
            JsonArray aboutme = new JsonArray();
            for (JsonElement e : config(st).getAsJsonArray("problems")) {
                JsonObject answered = answer(st, me, str(e.getAsJsonObject(), "pid"));
                if (answered != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("type", str(answered, "type"));
                    item.addProperty("simple", str(e.getAsJsonObject(), "title"));
                    item.addProperty("content", str(answered, "content"));
                    aboutme.add(item);
                }
            }
            me.add("aboutme", aboutme);
            me.addProperty("problem", String.valueOf(aboutme.size()));
            return FindLovePaths.okWith("保存成功", "");
        });

        // ======================= 生活点滴 =======================

        // 我的: 每个主题一行, 填过的带上我的图文; 最后是自建主题和我建的主题
        s.route("MyLife", r -> {
            JsonObject me = r.user();
            List<JsonObject> mine = lives(st, str(me, "uid"));
            JsonArray out = new JsonArray();
            for (JsonElement e : config(st).getAsJsonArray("life_themes")) {
                String theme = e.getAsString();
                JsonObject row = null;
                for (JsonObject l : mine) {
                    if (str(l, "theme").equals(theme)) {
                        row = l.deepCopy();
                    }
                }
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("lid", "");
                    row.addProperty("theme", theme);
                    row.addProperty("img", "");
                    row.addProperty("text", "");
                }
                out.add(row);
            }
            for (JsonObject l : mine) {
                if (!contains(config(st).getAsJsonArray("life_themes"), str(l, "theme"))) {
                    out.add(l.deepCopy());
                }
            }
            JsonObject custom = new JsonObject();
            custom.addProperty("lid", "");
            custom.addProperty("theme", "自建主题");
            custom.addProperty("img", "");
            custom.addProperty("text", "");
            out.add(custom);
            return out;
        });

        s.route("lifeDemo", r -> {
            r.user();
            return config(st).getAsJsonArray("life_demos").deepCopy();
        });

        // 某人的 (默认自己的) 生活点滴
        s.route("LifeList", r -> {
            JsonObject me = r.user();
            JsonObject who = target(st, me, r.param("uid", ""));
            JsonArray out = new JsonArray();
            for (JsonObject l : lives(st, str(who, "uid"))) {
                out.add(l.deepCopy());
            }
            return out;
        });

        // 同一主题再发就替换
        s.route("addInterest", r -> {
            JsonObject me = r.user();
            String theme = r.param("theme", "").trim();
            String img = r.param("img", "");
            String text = r.param("text", "").trim();
            if (theme.isEmpty() || theme.equals("自建主题")) {
                throw new StandInServer.Reply(10006, "请输入标题");
            }
            if (img.isEmpty()) {
                throw new StandInServer.Reply(10006, "请选择图片");
            }
            if (text.isEmpty()) {
                throw new StandInServer.Reply(10006, "请输入内容");
            }
            JsonObject life = null;
            for (JsonObject l : lives(st, str(me, "uid"))) {
                if (str(l, "theme").equals(theme)) {
                    life = l;
                }
            }
            if (life == null) {
                life = new JsonObject();
                life.addProperty("lid", st.newId());
                life.addProperty("uid", str(me, "uid"));
                life.addProperty("theme", theme);
                st.list("lives").add(life);
            }
            life.addProperty("img", img);
            life.addProperty("text", text);
            life.addProperty("time", FindLovePaths.now());
            me.addProperty("life_count", lives(st, str(me, "uid")).size());
            return FindLovePaths.okWith("发布成功", "");
        });

        // ======================= 好评、置顶、兑换记录 =======================

        // 好评截图: 交一次, 等审核发奖励
        s.route("upGoodImg", r -> {
            JsonObject me = r.user();
            String img = r.param("img", "");
            if (img.isEmpty()) {
                throw new StandInServer.Reply(10006, "请上传好评截图");
            }
            JsonObject rec = st.find("good_reviews", "uid", str(me, "uid"));
            if (rec != null) {
                throw new StandInServer.Reply(10006, "您已提交过好评截图，请等待审核");
            }
            rec = new JsonObject();
            rec.addProperty("uid", str(me, "uid"));
            rec.addProperty("img", img);
            rec.addProperty("status", "0");
            rec.addProperty("time", FindLovePaths.now());
            st.list("good_reviews").add(rec);
            me.addProperty("goodImg", img);
            return FindLovePaths.okWith("提交成功，审核通过后发放奖励", "");
        });

        // 置顶服务: 商品和我的置顶状态 (params)
        s.route("topService", r -> {
            JsonObject me = r.user();
            JsonObject reply = new StandInServer.Reply(0, "成功").toJson();
            reply.add("data", config(st).getAsJsonArray("top_services").deepCopy());
            reply.addProperty("params", FindLovePaths.isTop(me) ? "您的资料正在首页置顶展示" : "您当前未开通置顶服务");
            return reply;
        });

        // 会员兑换记录: 按页
        s.route("vipRecord", r -> {
            JsonObject me = r.user();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : st.list("vip_records")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "uid").equals(str(me, "uid"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("create_time", str(o, "create_time"));
                    row.addProperty("num", str(o, "num"));
                    row.addProperty("txt", str(o, "txt"));
                    row.addProperty("type", str(o, "type"));
                    found.add(0, row);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject o : FindLovePaths.page(found, r.param("page"), r.param("number"), 10)) {
                out.add(o);
            }
            return out;
        });
    }

    // ======================= 工具 =======================

    static JsonObject config(State st) {
        return st.data.getAsJsonObject("mine");
    }

    /** 要看的人: uid 为空时是自己; 不存在或注销了的拒绝 */
    static JsonObject target(State st, JsonObject me, String uid) throws StandInServer.Reply {
        JsonObject who = uid.isEmpty() ? me : st.user(uid);
        if (who == null || FindLovePaths.gone(who)) {
            throw new StandInServer.Reply(10006, "该用户不存在或已注销");
        }
        return who;
    }

    /** 会员且通过实名认证 */
    static boolean canSeeContact(JsonObject me) {
        return FindLovePaths.isVip(me) && "2".equals(str(me, "examine"));
    }

    /** 查看对方的联系方式: 先会员, 再实名; 看过的记下 */
    static String contact(State st, JsonObject me, JsonObject who, String field, String name) throws StandInServer.Reply {
        if (who != me) {
            if (!FindLovePaths.isVip(me)) {
                throw new StandInServer.Reply(10006, "开通会员后即可查看Ta的" + name).request("1");
            }
            if (!"2".equals(str(me, "examine"))) {
                throw new StandInServer.Reply(10006, "完成实名认证后即可查看Ta的" + name).request("2");
            }
        }
        String value = str(who, field);
        if (value.isEmpty()) {
            throw new StandInServer.Reply(10006, "Ta暂未填写" + name);
        }
        if (who != me) {
            JsonObject rec = new JsonObject();
            rec.addProperty("uid", str(me, "uid"));
            rec.addProperty("to_uid", str(who, "uid"));
            rec.addProperty("field", field);
            rec.addProperty("time", FindLovePaths.now());
            st.list("contact_views").add(rec);
        }
        return value;
    }

    /** 前三个字符之后打码, 如 "sunian24" 为 "sun*****" */
    static String mask(String value) {
        if (value.length() <= 3) {
            return value.isEmpty() ? "" : "***";
        }
        return value.substring(0, 3) + "*****";
    }

    /** 两人都有位置时的距离, 如 "3.2km" */
    static String distance(JsonObject a, JsonObject b) {
        double lat1 = FindLovePaths.num(str(a, "lat"), Double.NaN), lng1 = FindLovePaths.num(str(a, "lng"), Double.NaN);
        double lat2 = FindLovePaths.num(str(b, "lat"), Double.NaN), lng2 = FindLovePaths.num(str(b, "lng"), Double.NaN);
        if (Double.isNaN(lat1) || Double.isNaN(lng1) || Double.isNaN(lat2) || Double.isNaN(lng2)) {
            return "";
        }
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        double km = 2 * 6371 * Math.asin(Math.sqrt(h));
        return String.format(java.util.Locale.ROOT, "%.1fkm", km);
    }

    static List<JsonObject> lives(State st, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list("lives")) {
            if (str(e.getAsJsonObject(), "uid").equals(uid)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(v)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject problem(State st, String pid) throws StandInServer.Reply {
        for (JsonElement e : config(st).getAsJsonArray("problems")) {
            if (str(e.getAsJsonObject(), "pid").equals(pid)) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Reply(10006, "问题不存在");
    }

    static JsonObject answer(State st, JsonObject me, String pid) {
        for (JsonElement e : st.list("answers")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "uid").equals(str(me, "uid")) && str(a, "pid").equals(pid)) {
                return a;
            }
        }
        return null;
    }

    /** 用户有这个商品的已支付订单 (只有测试能把订单设为已支付) */
    static boolean paid(State st, String uid, String cid) {
        for (JsonElement e : st.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "uid").equals(uid) && str(o, "cid").equals(cid) && "1".equals(str(o, "status"))) {
                return true;
            }
        }
        return false;
    }

    /** 18 位身份证号: 17 位数字加校验位 (GB 11643) */
    static boolean idNumberValid(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    static String str(JsonObject o, String field) {
        return AccountPaths.str(o, field);
    }
}
