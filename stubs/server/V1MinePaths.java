/*
 * Part of the stand-in for the app's server (see StandInServer): the oldest "我的" tab and its
 * settings (api.php/..., old reply format, see V1Paths.route): the own record's mine-tab fields,
 * the settings and greeting kept by userinfo/edit_info, the public contact switch, the version check.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class V1MinePaths {
    /** 设置页开关的默认值: 消息推送开, 只收对象消息关, 自定义打招呼关 */
    static final String[][] SWITCHES = {{"msg_open", "1"}, {"msg_duixiang", "0"}, {"hi_open", "0"}};

    static void register(StandInServer s) {
        State st = s.state;

        // 公开联系方式: 要有离线特权 (付费开通, 见 offline), 且填了联系方式 (expand6) 才能公开
        V1Paths.route(s, "api.php/Resources/edit_open_phone", r -> {
            JsonObject me = r.user();
            String v = r.param("open_phone", "");
            if (!v.matches("[01]")) {
                throw new StandInServer.Reply(1, "参数错误");
            }
            if (v.equals("1") && !offline(me)) {
                throw new StandInServer.Reply(1, "请先开通离线特权");
            }
            if (v.equals("1") && !filled(AccountPaths.str(me, "expand6"))) {
                throw new StandInServer.Reply(1, "请先填写联系方式");
            }
            me.addProperty("open_phone", v);
            return v;
        });

        // 检查新版本: 客户端报版本号 (banben), 比最新版本 (seed v1_appversion) 旧时给下载地址
        V1Paths.route(s, "api.php/appversion/app_new", r -> {
            JsonObject latest = st.data.getAsJsonObject("v1_appversion");
            String version = AccountPaths.str(latest, "version");
            JsonObject data = new JsonObject();
            data.addProperty("version", version);
            boolean isNew = older(r.param("banben", ""), version);
            data.addProperty("is_new", isNew ? "1" : "0");
            data.addProperty("url", isNew ? AccountPaths.str(latest, "url") : "");
            return data;
        });
    }

    /**
     * userinfo/edit_info 的这几项 (旧版我的页、设置页): 昵称与职业、联系方式、两个消息开关、打招呼 (开关与内容);
     * 改了什么就回 true
     */
    static boolean editInfo(State st, JsonObject me, StandInServer.Request r) throws StandInServer.Reply {
        boolean changed = false;
        String name = r.param("nack_name", null);
        if (name != null) {
            name = name.trim();
            if (name.isEmpty() || name.length() > 5) {
                throw new StandInServer.Reply(1, "昵称为1到5个字");
            }
            me.addProperty("nack_name", name);
            changed = true;
        }
        String job = r.param("occupation", null);
        if (job != null) {
            boolean known = false;
            for (JsonElement e : occupations(st)) {
                known |= AccountPaths.str(e.getAsJsonObject(), "v").equals(job);
            }
            if (!known) {
                throw new StandInServer.Reply(1, "请选择职业");
            }
            me.addProperty("occupation", job);
            changed = true;
        }
        String contact = r.param("expand6", null);
        if (contact != null) {
            me.addProperty("expand6", contact.trim());
            // 联系方式清空后不再公开
            if (!filled(contact.trim())) {
                me.addProperty("open_phone", "0");
            }
            changed = true;
        }
        for (String[] sw : SWITCHES) {
            String v = r.param(sw[0], null);
            if (v == null) {
                continue;
            }
            if (!v.matches("[01]")) {
                throw new StandInServer.Reply(1, "参数错误");
            }
            me.addProperty(sw[0], v);
            changed = true;
        }
        String hi = r.param("hi_text", null);
        if (hi != null) {
            if ("1".equals(r.param("hi_open", null)) && hi.trim().isEmpty()) {
                throw new StandInServer.Reply(1, "请输入打招呼的内容");
            }
            me.addProperty("hi_text", hi);
            changed = true;
        }
        return changed;
    }

    /**
     * 本人记录里我的页、设置页要读的: 会员等级与图标, 联系方式与是否公开, 离线特权, 最近喜欢我的人的头像,
     * 可选的职业, 设置页的开关
     */
    static JsonObject mine(State st, JsonObject o) {
        JsonObject user = st.user(AccountPaths.str(o, "uid"));
        String vip = FindLovePaths.vipLevel(user);
        int level = vip.matches("[12]") ? Integer.parseInt(vip) : 0;
        o.addProperty("vipdengji", level);
        o.addProperty("viptou", "/Public/img/dengji/" + level + ".png");
        o.addProperty("expand6", AccountPaths.str(user, "expand6"));
        for (String[] sw : SWITCHES) {
            o.addProperty(sw[0], AccountPaths.str(user, sw[0]).isEmpty() ? sw[1] : AccountPaths.str(user, sw[0]));
        }
        JsonObject res = o.getAsJsonObject("resources");
        res.addProperty("is_offlinedel", offline(user) ? "1" : "0");
        res.addProperty("open_phone", "1".equals(AccountPaths.str(user, "open_phone")) ? "1" : "0");
        String head = "";
        for (JsonElement e : st.list("hi_likes")) {
            JsonObject liker = st.user(AccountPaths.str(e.getAsJsonObject(), "uid"));
            if (AccountPaths.str(e.getAsJsonObject(), "to_uid").equals(AccountPaths.str(user, "uid")) && liker != null) {
                head = AccountPaths.str(liker, "head_img");
            }
        }
        o.addProperty("collection", head);
        o.add("occupation_list", occupations(st).deepCopy());
        return o;
    }

    /** 离线特权 (开通服务 type 9) 还没到期 */
    static boolean offline(JsonObject user) {
        String until = AccountPaths.str(user, "v1_until_9");
        return !until.isEmpty() && !java.time.LocalDate.parse(until).isBefore(java.time.LocalDate.now());
    }

    static boolean filled(String contact) {
        return !contact.isEmpty() && !contact.equals("0");
    }

    /** 职业的选项 (seed resourcesField 里的 occupation) */
    static JsonArray occupations(State st) {
        for (JsonElement e : st.data.getAsJsonArray("resourcesField")) {
            if (AccountPaths.str(e.getAsJsonObject(), "name").equals("occupation")) {
                return e.getAsJsonObject().getAsJsonArray("option");
            }
        }
        return new JsonArray();
    }

    /** a 比 b 旧 (按点分的各段数字比) */
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? ChatPaths.parse(x[i], 0) : 0;
            int q = i < y.length ? ChatPaths.parse(y[i], 0) : 0;
            if (p != q) {
                return p < q;
            }
        }
        return false;
    }
}
