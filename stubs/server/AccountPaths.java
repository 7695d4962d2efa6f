/*
 * Part of the stand-in for the app's server (see StandInServer): sign-in (phone + password, WeChat),
 * SMS codes and registration, password and phone changes, account log-off and recovery, the
 * signed-in user's own record, profile setup (resourcesField, randUserName, editResources) and
 * image upload.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Registers the account routes on StandInServer as lambdas over its State; they share a 16-byte
 * HMAC key made when register runs, a SecureRandom and the last random nickname, and refusals are
 * thrown as StandInServer.Reply with code 10006. A phone code needs calls in order: get_Sign signs
 * data, imgCode may store a picture code, an SMS route checks both through smsPhone (consuming the
 * picture code) and stores a 4-digit code, and signUp, editPassword, bindPhone or editAccountPhone
 * consume that code through useSmsCode. Accounts start with rid "0", and editResources gives a new
 * rid once sex and age are set, which hasProfile and loginNum check.
 */
class AccountPaths {

    /** The fields that the app's profile screens (setup, editing, contact, labels, avatar) save through editResources. */
    static final Set<String> EDITABLE = new HashSet<>(Arrays.asList("nack_name", "sex", "age", "constellation",
            "emotion", "height", "weight", "edu", "school", "occupation", "income", "province", "city", "house_city",
            "car_brand", "contact_wx", "contact_phone", "contact_qq", "hobby", "personality", "head_img"));

    static void register(StandInServer s) {
        State st = s.state;
        SecureRandom random = new SecureRandom();
        // 签名密钥: 每个服务器实例一个
        byte[] signKey = new byte[16];
        random.nextBytes(signKey);
        // 上一次给出的随机昵称, 下一次换一个
        String[] lastNickname = {""};

        // ============================ 登录 ============================

        s.route("login", r -> {
            String phone = r.param("phone", "");
            String password = r.param("password", "");
            JsonObject user = phone.isEmpty() ? null : st.find("users", "phone", phone);
            if (user == null || password.isEmpty() || !password.equals(str(user, "password"))) {
                throw new StandInServer.Reply(10006, "账号或密码错误").request("0");
            }
            // request "1": 注销的账号, 登录页据此弹出恢复账号
            if ("1".equals(str(user, "log_off"))) {
                throw new StandInServer.Reply(10006, "该账号已注销").request("1");
            }
            JsonObject data = new JsonObject();
            data.addProperty("ucode", signIn(st, user));
            return data;
        });

        // 微信登录: 没有微信服务, 授权码 code 就当作微信身份 (unionid); 自动登录时带 unionid
        s.route("wxLogin", r -> {
            String code = r.param("code", "");
            String unionid = code.isEmpty() ? r.param("unionid", "") : code;
            if (unionid.isEmpty()) {
                throw new StandInServer.Reply(10006, "微信授权失败").request("0");
            }
            JsonObject user = st.find("users", "unionid", unionid);
            if (user == null) {
                if (code.isEmpty()) {
                    throw new StandInServer.Reply(10006, "账号不存在").request("0");
                }
                user = newUser(st, "", "");
                user.addProperty("unionid", unionid);
                user.addProperty("is_wx", "1");
            }
            // request 带回 unionid: 注销的账号, 客户端用它申请恢复
            if ("1".equals(str(user, "log_off"))) {
                throw new StandInServer.Reply(10006, "该账号已注销").request(unionid);
            }
            JsonObject data = new JsonObject();
            data.addProperty("ucode", signIn(st, user));
            data.addProperty("unionid", unionid);
            return data;
        });

        s.route("recoverAccount", r -> {
            JsonObject user;
            String code = r.param("code", "");
            if (!code.isEmpty()) {
                user = st.find("users", "unionid", code);
            } else {
                String phone = r.param("phone", "");
                user = phone.isEmpty() ? null : st.find("users", "phone", phone);
                if (user != null && !r.param("password", "").equals(str(user, "password"))) {
                    throw new StandInServer.Reply(10006, "账号或密码错误");
                }
            }
            if (user == null) {
                throw new StandInServer.Reply(10006, "账号不存在");
            }
            if (!"1".equals(str(user, "log_off"))) {
                throw new StandInServer.Reply(10006, "该账号未注销");
            }
            user.addProperty("log_off", "0");
            return reply("账号已恢复，请重新登录", "");
        });

        // 退出登录: 会话结束; 已失效的会话无需再结束
        s.route("login_out", r -> {
            JsonObject user = st.userByUcode(r.param("ucode"));
            if (user != null) {
                st.logout(user);
                user.addProperty("login_out", "刚刚");
            }
            return "";
        });

        // 注销账号: 禁止登录, 可以恢复
        s.route("logOff", r -> {
            JsonObject user = r.user();
            st.logout(user);
            user.addProperty("log_off", "1");
            user.addProperty("login_out", "刚刚");
            return reply("注销成功", "");
        });

        // 离开应用: 记下离开的时间
        s.route("leaveList", r -> {
            JsonObject user = r.user();
            user.addProperty("login_out", "刚刚");
            user.addProperty("leave_time", now());
            return "";
        });

        s.route("loginNum", r -> {
            int count = 0;
            for (JsonElement e : st.list("users")) {
                JsonObject u = e.getAsJsonObject();
                if (hasProfile(u) && !"1".equals(str(u, "log_off"))) {
                    count++;
                }
            }
            return count;
        });

        // ============================ 短信 ============================

        s.route("get_Sign", r -> {
            String data = r.param("data", "");
            if (data.isEmpty()) {
                throw new StandInServer.Reply(10006, "参数错误");
            }
            return sign(signKey, data);
        });

        // 图形验证码: 为手机号生成 4 位数字, 画成 PNG 存在 uploads 下, 返回其路径
        s.route("imgCode", r -> {
            String phone = r.param("phone", "");
            if (phone.isEmpty()) {
                throw new StandInServer.Reply(10006, "请输入正确手机号码");
            }
            String code = String.valueOf(1000 + random.nextInt(9000));
            st.pictureCodes.put(phone, code);
            return "uploads/" + st.saveUpload("code.png", codeImage(code, random)).getName();
        });

        // 注册和绑定手机: 手机号须未注册
        s.route("smsMsg", r -> {
            String phone = smsPhone(r, signKey);
            if (st.find("users", "phone", phone) != null) {
                throw new StandInServer.Reply(10006, "该手机号已注册");
            }
            return sendSms(st, phone, random);
        });

        // 忘记密码: 手机号须已注册
        s.route("forgetSms", r -> {
            String phone = smsPhone(r, signKey);
            if (st.find("users", "phone", phone) == null) {
                throw new StandInServer.Reply(10006, "该手机号未注册");
            }
            return sendSms(st, phone, random);
        });

        // 更换手机号: 新手机号须未注册
        s.route("smsEditAccountPhone", r -> {
            String phone = smsPhone(r, signKey);
            if (st.find("users", "phone", phone) != null) {
                throw new StandInServer.Reply(10006, "该手机号已被绑定");
            }
            return sendSms(st, phone, random);
        });

        // ============================ 注册与账号 ============================

        s.route("signUp", r -> {
            String phone = r.param("phone", "");
            String password = r.param("password", "");
            if (phone.length() != 11) {
                throw new StandInServer.Reply(10006, "请输入正确手机号码");
            }
            if (password.isEmpty()) {
                throw new StandInServer.Reply(10006, "请设置登录密码");
            }
            if (st.find("users", "phone", phone) != null) {
                throw new StandInServer.Reply(10006, "该手机号已注册");
            }
            useSmsCode(st, phone, r.param("code", ""));
            JsonObject user = newUser(st, phone, password);
            JsonObject data = new JsonObject();
            data.addProperty("ucode", signIn(st, user));
            return data;
        });

        s.route("editPassword", r -> {
            String phone = r.param("phone", "");
            String password = r.param("password", "");
            JsonObject user = phone.isEmpty() ? null : st.find("users", "phone", phone);
            if (user == null) {
                throw new StandInServer.Reply(10006, "该手机号未注册");
            }
            if (password.isEmpty()) {
                throw new StandInServer.Reply(10006, "请设置登录密码");
            }
            useSmsCode(st, phone, r.param("code", ""));
            user.addProperty("password", password);
            return reply("密码修改成功", "");
        });

        // 微信登录的账号绑定手机号并设密码
        s.route("bindPhone", r -> {
            JsonObject user = r.user();
            String phone = r.param("phone", "");
            String password = r.param("password", "");
            JsonObject owner = phone.isEmpty() ? null : st.find("users", "phone", phone);
            if (phone.length() != 11) {
                throw new StandInServer.Reply(10006, "请输入正确手机号码");
            }
            if (owner != null && owner != user) {
                throw new StandInServer.Reply(10006, "该手机号已被绑定");
            }
            if (password.isEmpty()) {
                throw new StandInServer.Reply(10006, "请设置登录密码");
            }
            useSmsCode(st, phone, r.param("code", ""));
            user.addProperty("phone", phone);
            user.addProperty("password", password);
            return reply("绑定成功", "");
        });

        s.route("editAccountPhone", r -> {
            JsonObject user = r.user();
            String phone = r.param("phone", "");
            JsonObject owner = phone.isEmpty() ? null : st.find("users", "phone", phone);
            if (phone.length() != 11) {
                throw new StandInServer.Reply(10006, "请输入正确手机号码");
            }
            if (owner != null && owner != user) {
                throw new StandInServer.Reply(10006, "该手机号已被绑定");
            }
            useSmsCode(st, phone, r.param("code", ""));
            user.addProperty("phone", phone);
            return reply("手机号修改成功", "");
        });

        // 已登录的账号认证微信: code 即微信身份
        s.route("wxEmpower", r -> {
            JsonObject user = r.user();
            String unionid = r.param("code", "");
            if (unionid.isEmpty()) {
                throw new StandInServer.Reply(10006, "微信授权失败");
            }
            JsonObject owner = st.find("users", "unionid", unionid);
            if (owner != null && owner != user) {
                throw new StandInServer.Reply(10006, "该微信已绑定其他账号");
            }
            user.addProperty("unionid", unionid);
            user.addProperty("is_wx", "1");
            return reply("认证成功", "");
        });

        // 交友状态: index "1" 交友中, "0" 暂停
        s.route("setIndex", r -> {
            JsonObject user = r.user();
            String index = "1".equals(str(user, "index")) ? "0" : "1";
            user.addProperty("index", index);
            return reply("1".equals(index) ? "已开始交友" : "已暂停交友", index);
        });

        // 用户记录自带 status 字段, 所以整条回复在这里包好
        s.route("my", r -> reply("成功", InterestPaths.withHobbies(st, withVipTerm(publicRecord(r.user())))));

        s.route("upPushId", r -> {
            r.user().addProperty("push_id", r.param("push_id", ""));
            return "";
        });

        // ============================ 资料 ============================

        // 资料项的取值规则; 年龄的出生年份区间按今年算出
        s.route("resourcesField", r -> {
            JsonArray fields = st.list("resourcesField").deepCopy();
            int year = Calendar.getInstance().get(Calendar.YEAR);
            for (JsonElement e : fields) {
                JsonObject field = e.getAsJsonObject();
                if ("age".equals(str(field, "name")) && field.has("option") && field.get("option").isJsonArray()) {
                    for (JsonElement o : field.getAsJsonArray("option")) {
                        JsonObject option = o.getAsJsonObject();
                        option.addProperty("iosBegin", year - option.get("end").getAsInt());
                        option.addProperty("iosEnd", year - option.get("begin").getAsInt());
                    }
                }
            }
            return fields;
        });

        // 随机昵称: 从 seed 的 nicknames 里取, 不与上一次相同, 尽量不用别人已用的
        s.route("randUserName", r -> {
            List<String> free = new ArrayList<>();
            List<String> all = new ArrayList<>();
            for (JsonElement e : st.list("nicknames")) {
                String name = e.getAsString();
                if (name.equals(lastNickname[0])) {
                    continue;
                }
                all.add(name);
                if (st.find("users", "nack_name", name) == null) {
                    free.add(name);
                }
            }
            List<String> from = free.isEmpty() ? all : free;
            if (from.isEmpty()) {
                throw new StandInServer.Reply(10006, "暂无可用昵称");
            }
            lastNickname[0] = from.get(random.nextInt(from.size()));
            return lastNickname[0];
        });

        // 保存资料: 资料页提交的字段存到用户上, 其余不收; age 可以是生日 (yyyy-M-d), 由它算出年龄;
        // 有了性别和年龄, 资料就算建好了 (给出 rid)
        s.route("editResources", r -> {
            JsonObject user = r.user();
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                String key = p.getKey();
                String value = p.getValue();
                if (!EDITABLE.contains(key)) {
                    continue;
                }
                if (key.equals("age") && value.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                    user.addProperty("birthday", value);
                    user.addProperty("age", String.valueOf(ageOf(value)));
                } else if (key.equals("province") || key.equals("city")) {
                    // 资料页的家乡以省、市两项提交
                    user.addProperty("hometown", r.param("province", "") + r.param("city", ""));
                } else if (key.equals("head_img")) {
                    if (!value.equals(str(user, "head_img"))) {
                        user.addProperty("head_img", value);
                        // 新头像待审核
                        user.addProperty("head_examine", value.isEmpty() ? "" : "0");
                    }
                } else {
                    user.addProperty(key, value);
                }
            }
            if (!hasProfile(user) && !str(user, "sex").isEmpty() && !str(user, "age").isEmpty()) {
                user.addProperty("rid", st.newId());
            }
            return reply("保存成功", "");
        });

        // 上传图片: 文件已存在 uploads 下, 返回客户端拼在主机后加载的路径
        s.route("upImg", r -> {
            r.user();
            if (r.files.isEmpty()) {
                throw new StandInServer.Reply(10006, "请选择图片");
            }
            return "uploads/" + r.files.values().iterator().next().getName();
        });

        // ============================ 协议页 ============================

        // 登录页和隐私弹窗在网页界面里打开的用户协议与隐私政策
        s.page("useragreement.html");
        s.page("privacyagreement.html");
        // 旧版注册页的协议即用户协议; treaty?id=2 隐私政策, id=3 社区管理规范; 首页轮播图的两页
        s.page("api.php/Global/article/id/10", "useragreement.html");
        s.page("treaty?id=2", "privacyagreement.html");
        s.page("treaty?id=3", "communityrules.html");
        s.page("about.html");
        s.page("activity.html");
    }

    // ============================ 工具 ============================

    /** Profile fields that a user without a profile may lack: sent empty, as the setup screens check. */
    static final String[] PROFILE_FIELDS = {"nack_name", "sex", "age", "emotion", "height", "weight", "edu",
            "income", "occupation", "address", "contact_wx", "word"};

    /** The user's record as the app reads it (UserInfo), without the password. */
    static JsonObject publicRecord(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.addProperty("is_vip", FindLovePaths.vipLevel(user));
        for (String field : PROFILE_FIELDS) {
            if (!copy.has(field) || copy.get(field).isJsonNull()) {
                copy.addProperty(field, "");
            }
        }
        return copy;
    }

    /** The VIP page's fields: vip the term's end (vip_until), vip_effect "1" while it runs, "2" after, "0" never; an ended VIP is none. */
    static JsonObject withVipTerm(JsonObject record) {
        String until = str(record, "vip_until");
        record.addProperty("vip", until);
        record.addProperty("vip_effect", until.isEmpty() ? "0" : FindLovePaths.ended(record, "vip_until") ? "2" : "1");
        if (!FindLovePaths.isVip(record)) {
            record.addProperty("is_vip", "0");
        }
        return record;
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** A reply with its own success message and data. */
    static JsonObject reply(String msg, Object data) {
        JsonObject o = new StandInServer.Reply(0, msg).toJson();
        o.add("data", StandInServer.toJson(data));
        return o;
    }

    static boolean hasProfile(JsonObject user) {
        String rid = str(user, "rid");
        return !rid.isEmpty() && !rid.equals("0");
    }

    static String signIn(State st, JsonObject user) {
        String ucode = st.login(user);
        user.addProperty("login_out", "在线");
        user.addProperty("login_time", now());
        return ucode;
    }

    /** A new account without a profile (rid "0"). */
    static JsonObject newUser(State st, String phone, String password) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", st.newId());
        u.addProperty("rid", "0");
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("ucode", "");
        u.addProperty("nack_name", "");
        u.addProperty("sex", "");
        u.addProperty("age", "");
        u.addProperty("head_img", "");
        u.addProperty("is_vip", "0");
        u.addProperty("is_wx", "0");
        u.addProperty("examine", "0");
        u.addProperty("rose", 0);
        u.addProperty("money", "0");
        u.addProperty("log_off", "0");
        u.addProperty("status", "1");
        u.addProperty("index", "1");
        u.addProperty("create_time", now());
        st.list("users").add(st.withDefaults(u));
        return u;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Full years from a birthday "yyyy-M-d" to today. */
    static int ageOf(String birthday) {
        String[] p = birthday.split("-");
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(p[0]);
        int month = now.get(Calendar.MONTH) + 1;
        int m = Integer.parseInt(p[1]);
        if (month < m || (month == m && now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(p[2]))) {
            age--;
        }
        return age;
    }

    static String sign(byte[] key, String data) throws StandInServer.Reply {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new StandInServer.Reply(10006, "签名失败");
        }
    }

    /**
     * Checks an SMS request: the sign that get_Sign gave for its data, and the picture code. Where
     * imgCode drew a picture for the phone, the code must be that one; otherwise the dialog checked
     * its own code and only its presence is required.
     */
    static String smsPhone(StandInServer.Request r, byte[] signKey) throws StandInServer.Reply {
        String phone = r.param("phone", "");
        if (!phone.matches("\\d{11}")) {
            throw new StandInServer.Reply(10006, "请输入正确手机号码");
        }
        String data = r.param("data", "");
        if (data.isEmpty() || !sign(signKey, data).equals(r.param("sign", ""))) {
            throw new StandInServer.Reply(10006, "签名错误");
        }
        String picture = r.server.state.pictureCodes.get(phone);
        String entered = r.param("yanzheng", "");
        if (entered.isEmpty() || (picture != null && !picture.equalsIgnoreCase(entered))) {
            throw new StandInServer.Reply(10006, "图形验证码错误");
        }
        r.server.state.pictureCodes.remove(phone);
        return phone;
    }

    /** "Sends" a new 4-digit code (the code screen has 4 boxes): kept in State.smsCodes by phone. */
    static Object sendSms(State st, String phone, SecureRandom random) {
        st.smsCodes.put(phone, String.valueOf(1000 + random.nextInt(9000)));
        return reply("短信验证码已发出", "");
    }

    /** The code must be the one last sent to the phone; it is used up on success. */
    static void useSmsCode(State st, String phone, String code) throws StandInServer.Reply {
        String sent = st.smsCodes.get(phone);
        if (sent == null || code.isEmpty() || !sent.equals(code)) {
            throw new StandInServer.Reply(10006, "验证码错误");
        }
        st.smsCodes.remove(phone);
    }

    /** Digits 0-9 as 3x5 pixel glyphs, row by row. */
    static final String[] GLYPHS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111",
            "111101111001111"};

    /** The picture code drawn as a grey PNG with some noise. */
    static byte[] codeImage(String code, SecureRandom random) {
        int scale = 5, w = (code.length() * 4 + 1) * scale, h = 7 * scale;
        byte[] pixels = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (byte) (random.nextInt(8) == 0 ? 200 : 255);
        }
        for (int c = 0; c < code.length(); c++) {
            String glyph = GLYPHS[code.charAt(c) - '0'];
            int ox = (c * 4 + 1) * scale, oy = scale + random.nextInt(scale / 2 + 1) - scale / 4;
            for (int gy = 0; gy < 5; gy++) {
                for (int gx = 0; gx < 3; gx++) {
                    if (glyph.charAt(gy * 3 + gx) != '1') {
                        continue;
                    }
                    for (int y = oy + gy * scale; y < oy + (gy + 1) * scale && y < h; y++) {
                        for (int x = ox + gx * scale; x < ox + (gx + 1) * scale; x++) {
                            pixels[y * w + x] = (byte) 40;
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            raw.write(pixels, y * w, w);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        // 8 位灰度
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 0, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
