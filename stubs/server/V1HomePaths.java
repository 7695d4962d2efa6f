/*
 * Part of the stand-in for the app's server (see StandInServer): the oldest home's paths (同城 list,
 * its interest and "more" filters, the city list of the city picker, the user search), in the old reply format
 * (V1Paths.route). Users are the same "users" records the newer paths use; cities come from the seed
 * ("v1_cities").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class V1HomePaths {

    /**
     * 同城列表 (list_resources 的 order "new", 由 V1NearbyPaths 转来): 已建资料的其他用户, 按条件筛选
     * (性别, 城市, 审核, 年龄, 兴趣, 身高, 学历, 房, 车, 月收入, 婚况), 最近登录的在前; 另带 courier: 成功牵手的对数, 今天签到的人数
     */
    static Object sameCity(State st, StandInServer.Request r) throws StandInServer.Reply {
        JsonObject me = r.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.list("users")) {
            JsonObject u = e.getAsJsonObject();
            String rid = str(u, "rid");
            if (str(u, "uid").equals(str(me, "uid")) || rid.isEmpty() || rid.equals("0")
                    || !matches(u, r)) {
                continue;
            }
            rows.add(u);
        }
        rows.sort(Comparator.comparing((JsonObject u) -> str(u, "login_time"), Comparator.reverseOrder())
                .thenComparing(u -> str(u, "uid")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ChatPaths.page(rows, r.param("page", "1"), "10")) {
            out.add(resource(e.getAsJsonObject()));
        }
        JsonObject reply = V1Paths.reply("成功", V1Paths.json(out));
        JsonObject courier = new JsonObject();
        courier.addProperty("qianshou", String.valueOf(pairs(st)));
        courier.addProperty("qiandao", String.valueOf(signsToday(st)));
        reply.add("courier", courier);
        return reply;
    }

    static void register(StandInServer s) {
        State st = s.state;

        // 我的兴趣 (三个, 以逗号分开)
        V1Paths.route(s, "api.php/Resources/upinterest", r -> {
            JsonObject me = r.user();
            String interest = r.param("interest", "").replace(" ", "");
            if (interest.split(",").length != 3) {
                throw new StandInServer.Reply(1, "兴趣选择有且只能为三个");
            }
            me.addProperty("interest", interest);
            return "1";
        });

        // 城市列表 (seed v1_cities: 城市名与首字母)
        V1Paths.route(s, "api.php/global/citylistnew", r -> st.list("v1_cities"));

        // 搜索用户: 昵称含关键词, 或 ID 就是关键词; 不含自己
        V1Paths.route(s, "api.php/user/searchUsers", r -> {
            JsonObject me = r.user();
            String keyword = r.param("keyword", "").trim();
            if (keyword.isEmpty()) {
                throw new StandInServer.Reply(1, "请输入关键词");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.list("users")) {
                JsonObject u = e.getAsJsonObject();
                if (str(u, "uid").equals(str(me, "uid")) || str(u, "nack_name").isEmpty()) {
                    continue;
                }
                if (str(u, "nack_name").contains(keyword) || str(u, "uid").equals(keyword)) {
                    JsonObject m = new JsonObject();
                    m.addProperty("uid", str(u, "uid"));
                    m.addProperty("nack_name", str(u, "nack_name"));
                    m.addProperty("head_img", str(u, "head_img"));
                    m.addProperty("user_integral", str(u, "user_integral"));
                    m.addProperty("address", str(u, "address"));
                    rows.add(m);
                }
            }
            JsonObject paged = V1Paths.paged(rows, r.param("page", "1"));
            JsonObject data = new JsonObject();
            data.add("user", paged.get("data"));
            paged.add("data", data);
            return paged;
        });
    }

    /** Whether the user passes the filters the list was asked with (an empty filter passes all). */
    static boolean matches(JsonObject u, StandInServer.Request r) {
        String sex = r.param("sex", "");
        String city = r.param("city", "");
        String address = str(u, "address");
        if (!sex.isEmpty() && !sex.equals(str(u, "sex"))) {
            return false;
        }
        // 定位给的城市带 "市" (杭州市), 资料里的不带
        if (!city.isEmpty() && (address.isEmpty() || !(city.startsWith(address) || address.startsWith(city)))) {
            return false;
        }
        if (!r.param("examine", "").isEmpty() && !r.param("examine").equals(str(u, "examine"))) {
            return false;
        }
        if (!within(str(u, "age"), r.param("age_egt", ""), r.param("age_elt", ""))
                || !within(str(u, "height"), r.param("height_egt", ""), r.param("height_elt", ""))) {
            return false;
        }
        // "更多": 学历、房、车按资料项的代码 (同资料页), 月收入按下限的千元数 (同资料页), 婚况按名称, 可多选
        State st = r.server.state;
        double[] income = FindLovePaths.incomeRange(str(u, "income"));
        if (!within(V1Paths.code(st, "edu", str(u, "edu")), r.param("degree_egt", ""), "")
                || !within(V1Paths.code(st, "house", str(u, "house")), r.param("house_egt", ""), "")
                || !within(V1Paths.code(st, "car", str(u, "car")), r.param("car_egt", ""), "")
                || !within(income == null ? "" : String.valueOf(Math.round(income[0] * 10)), r.param("monthly_profit_egt", ""), "")) {
            return false;
        }
        String marital = r.param("marital_status", "");
        if (!marital.isEmpty() && !Arrays.asList(marital.split(",")).contains(str(u, "emotion"))) {
            return false;
        }
        String interest = r.param("interest", "").replace("[", "").replace("]", "").replace(" ", "");
        if (!interest.isEmpty()) {
            List<String> his = Arrays.asList(str(u, "interest").split(","));
            for (String i : interest.split(",")) {
                if (!i.isEmpty() && !his.contains(i)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A number field between the bounds given (either may be empty). */
    static boolean within(String value, String low, String high) {
        if (low.isEmpty() && high.isEmpty()) {
            return true;
        }
        int v = ChatPaths.parse(value, -1);
        return v >= 0 && v >= ChatPaths.parse(low, 0) && v <= ChatPaths.parse(high, Integer.MAX_VALUE);
    }

    /** The user as one card of the list (entity/Resources); the login time in seconds. */
    static JsonObject resource(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"rid", "uid", "sex", "age", "examine", "interest", "height"}) {
            o.addProperty(f, str(u, f));
        }
        o.addProperty("city", str(u, "address"));
        o.addProperty("default_img", str(u, "head_img"));
        o.addProperty("viptou", "/Public/viptou/" + FindLovePaths.vipLevel(u) + ".png");
        o.addProperty("is_zhiding", "0");
        String login = str(u, "login_time");
        long seconds = 0;
        try {
            seconds = login.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(login).getTime() / 1000;
        } catch (ParseException e) {
            seconds = 0;
        }
        o.addProperty("login_time", String.valueOf(seconds));
        return o;
    }

    /** Pairs of users who liked each other (hi_likes both ways). */
    static int pairs(State st) {
        JsonArray likes = st.list("hi_likes");
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (JsonElement e : likes) {
            String a = str(e.getAsJsonObject(), "uid"), b = str(e.getAsJsonObject(), "to_uid");
            if (V1Paths.liked(likes, b, a)) {
                seen.add(a.compareTo(b) < 0 ? a + "," + b : b + "," + a);
            }
        }
        return seen.size();
    }

    static int signsToday(State st) {
        int n = 0;
        String today = java.time.LocalDate.now().toString();
        for (JsonElement e : st.list("v1_signs")) {
            if (today.equals(str(e.getAsJsonObject(), "date"))) {
                n++;
            }
        }
        return n;
    }

    static String str(JsonObject o, String field) {
        return AccountPaths.str(o, field);
    }
}
