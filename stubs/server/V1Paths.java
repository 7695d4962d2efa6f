/*
 * Part of the stand-in for the app's server (see StandInServer): the oldest screens' paths
 * (api.php/..., util/APIConfig), in their reply format: top-level {"code","msg","data",...}, code 0
 * success, 903 a lapsed login (common/MHandler, util/CHttpUtils). These requests carry no token.
 * Records are the same collections the newer paths use (users, messages, ...).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

class V1Paths {
    /** A lapsed login in the old reply format. */
    static final int LAPSED = 903;

    static void register(StandInServer s) {
        State st = s.state;
        SecureRandom random = new SecureRandom();
        byte[] signKey = new byte[16];
        random.nextBytes(signKey);

        // ============================ 登录与注册 ============================

        route(s, "api.php/login/login", r -> {
            JsonObject user = st.find("users", "phone", r.param("phone", ""));
            if (user == null || !r.param("password", "").equals(AccountPaths.str(user, "password"))) {
                throw new StandInServer.Reply(1, "账号或密码错误");
            }
            if ("1".equals(AccountPaths.str(user, "log_off"))) {
                throw new StandInServer.Reply(1, "该账号已注销");
            }
            return signedIn(st, user);
        });

        // 没有微信服务: unionid 就是微信身份, 没有绑定账号的 unionid 不能登录
        route(s, "api.php/Login/wx_Login", r -> {
            String unionid = r.param("unionid", "");
            JsonObject user = unionid.isEmpty() ? null : st.find("users", "unionid", unionid);
            if (user == null) {
                throw new StandInServer.Reply(1, "该微信未绑定账号");
            }
            return signedIn(st, user);
        });

        route(s, "api.php/Rsa/get_Sign", r -> {
            String data = r.param("data", "");
            if (data.isEmpty()) {
                throw new StandInServer.Reply(1, "参数错误");
            }
            return AccountPaths.sign(signKey, data);
        });

        route(s, "api.php/Regist/new_code", r -> {
            String phone = AccountPaths.smsPhone(r, signKey);
            if (st.find("users", "phone", phone) != null) {
                throw new StandInServer.Reply(1, "该手机号已注册");
            }
            AccountPaths.sendSms(st, phone, random);
            return "";
        });

        route(s, "api.php/Userinfo/new_password_code", r -> {
            String phone = AccountPaths.smsPhone(r, signKey);
            if (st.find("users", "phone", phone) == null) {
                throw new StandInServer.Reply(1, "该手机号未注册");
            }
            AccountPaths.sendSms(st, phone, random);
            return "";
        });

        route(s, "api.php/regist/regist", r -> {
            String phone = r.param("phone", "");
            String password = r.param("password", "");
            if (st.find("users", "phone", phone) != null) {
                throw new StandInServer.Reply(1, "该手机号已注册");
            }
            if (password.length() < 6) {
                throw new StandInServer.Reply(1, "密码至少6位");
            }
            AccountPaths.useSmsCode(st, phone, r.param("code", ""));
            AccountPaths.newUser(st, phone, password);
            JsonObject data = new JsonObject();
            data.addProperty("phone", phone);
            data.addProperty("password", password);
            return data;
        });

        route(s, "api.php/userinfo/find_password", r -> {
            String phone = r.param("phone", "");
            JsonObject user = st.find("users", "phone", phone);
            if (user == null) {
                throw new StandInServer.Reply(1, "该手机号未注册");
            }
            if (r.param("password", "").length() < 6) {
                throw new StandInServer.Reply(1, "密码至少6位");
            }
            AccountPaths.useSmsCode(st, phone, r.param("code", ""));
            user.addProperty("password", r.param("password"));
            return "";
        });

        route(s, "api.php/userinfo/my", r -> V1CommunityPaths.withResources(AccountPaths.publicRecord(r.user())));
    }

    /** A new session for the user; the reply is the user's record with its ucode. */
    static JsonObject signedIn(State st, JsonObject user) {
        AccountPaths.signIn(st, user);
        return V1CommunityPaths.withResources(AccountPaths.publicRecord(user));
    }

    /**
     * Registers an old path: the handler's value is "data"; a reply it builds itself (a JsonObject
     * with "code") goes out whole, for the extra top-level keys some screens read; a refusal keeps
     * its code, a lapsed login becomes 903.
     */
    static void route(StandInServer s, String path, StandInServer.Handler h) {
        s.route(path, r -> {
            JsonObject out;
            try {
                Object data = h.handle(r);
                if (data instanceof JsonObject && ((JsonObject) data).has("code")) {
                    out = (JsonObject) data;
                } else {
                    out = reply("成功", data);
                }
            } catch (StandInServer.Reply e) {
                out = new JsonObject();
                out.addProperty("code", e.code == 10001 ? LAPSED : e.code);
                out.addProperty("msg", e.msg);
                out.addProperty("data", "");
            }
            // 外层服务按 status 判断整个回复已成形, 原样发出
            out.add("status", new StandInServer.Reply(out.get("code").getAsInt(), out.get("msg").getAsString()).toJson().get("status"));
            return out;
        });
    }

    /** A success reply with its message and data; more top-level keys may be added to it. */
    static JsonObject reply(String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", msg);
        o.add("data", StandInServer.toJson(data));
        return o;
    }

    static JsonElement json(Object data) {
        return StandInServer.toJson(data);
    }
}
