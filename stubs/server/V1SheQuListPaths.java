/*
 * Part of the stand-in for the app's server (see StandInServer): the lists that the oldest (V1)
 * community tab opens (replies as in V1Paths: top-level {"code","msg","data"}). Game answers
 * (v1_game_answers, hot or same city, by type), the weekly charm ranking (likes of the last 7 days
 * in hi_likes; the paid "至尊榜" places, service type 5, come first), the marriage wall (paid posts
 * only, v1_marriage_wall) and the video posts (approved ones, v1_video_posts) with their praises
 * (v1_community_praises: a praise of a community item, a video post or an anonymous-bar post).
 * Every reply is computed from the state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Registers handlers on StandInServer that build each list by walking a state array from its end
 * backwards, joining every row with its author's user record and skipping rows whose author cannot
 * be found. Filters come from request parameters with defaults, popularity orders use counts
 * recomputed on each request by count and weeklyLikes, and paging is handed to V1Paths.paged or
 * ChatPaths.page. The charm ranking calls ranked twice for the requested sex, once for holders of
 * an unexpired type-5 date and once for the rest with likes this week, each list cut to RANKED,
 * and my own rank comes from the second kind of list for my sex. Praising appends to
 * v1_community_praises, and deleting a video post also removes its praises.
 */
class V1SheQuListPaths {
    /** The ranking shows at most this many ranked users. */
    static final int RANKED = 50;

    static void register(StandInServer s) {
        State st = s.state;

        // ============================ 趣味互动 ============================

        // 互动列表: 热门 (tongcheng 0, 赞多的在前) 或同城 (tongcheng 1, 与我同城, 新的在前); type 1-5 只看该类
        V1Paths.route(s, "api.php/Game/hudong_lists", r -> {
            JsonObject me = r.user();
            String type = r.param("type", "0");
            boolean sameCity = "1".equals(r.param("tongcheng", "0"));
            String myCity = AccountPaths.str(me, "address");
            List<JsonObject> rows = new ArrayList<>();
            JsonArray answers = st.list("v1_game_answers");
            for (int i = answers.size() - 1; i >= 0; i--) {
                JsonObject a = answers.get(i).getAsJsonObject();
                JsonObject user = st.user(AccountPaths.str(a, "uid"));
                if (user == null || (!"0".equals(type) && !type.equals(AccountPaths.str(a, "type")))
                        || (sameCity && !myCity.equals(AccountPaths.str(user, "address")))) {
                    continue;
                }
                JsonObject g = a.deepCopy();
                g.addProperty("nack_name", AccountPaths.str(user, "nack_name"));
                g.addProperty("head_img", AccountPaths.str(user, "head_img"));
                g.addProperty("city", AccountPaths.str(user, "address"));
                g.addProperty("create_time", String.valueOf(seconds(AccountPaths.str(a, "create_time"))));
                g.addProperty("praised", V1CommunityPaths.praised(st, AccountPaths.str(a, "id"), AccountPaths.str(me, "uid")) ? "1" : "0");
                g.addProperty("number", String.valueOf(count(st, "v1_game_praises", "lid", AccountPaths.str(a, "id"))));
                rows.add(g);
            }
            if (!sameCity) {
                rows.sort(Comparator.comparingInt((JsonObject g) -> -Integer.parseInt(g.get("number").getAsString())));
            }
            return V1Paths.paged(rows, r.param("page", "1"));
        });

        // ============================ 一周魅力榜 ============================

        // 男神榜 / 女神榜 (sex): 至尊榜 (买了类型 5 的服务且未到期) 的人在前, 其后按近 7 天喜欢的人数排名;
        // info 为我在自己性别榜上的情况
        V1Paths.route(s, "api.php/Resources/meili", r -> {
            JsonObject me = r.user();
            String sex = r.param("sex", "");
            if (!sex.equals("男") && !sex.equals("女")) {
                throw new StandInServer.Reply(1, "参数错误");
            }
            JsonArray list = new JsonArray();
            int zhizun = 0;
            for (JsonObject u : ranked(st, sex, true)) {
                list.add(meiliRow(st, u, "1"));
                zhizun++;
            }
            for (JsonObject u : ranked(st, sex, false)) {
                list.add(meiliRow(st, u, ""));
            }
            List<JsonObject> mine = ranked(st, AccountPaths.str(me, "sex"), false);
            int rank = 0;
            for (int i = 0; i < mine.size(); i++) {
                if (AccountPaths.str(mine.get(i), "uid").equals(AccountPaths.str(me, "uid"))) {
                    rank = i + 1;
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("zhizun_count", zhizun);
            info.addProperty("count", String.valueOf(weeklyLikes(st, AccountPaths.str(me, "uid"))));
            info.addProperty("rank", String.valueOf(rank));
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.add("info", info);
            return data;
        });

        // ============================ 征婚墙 ============================

        // 已付款上墙的征婚 (status 1), 新的在前, 可按发布人性别筛选 (sex 为空不限), 每页 10 条
        V1Paths.route(s, "api.php/Matrimonial/get_list", r -> {
            r.user();
            String sex = r.param("sex", "");
            List<JsonObject> rows = new ArrayList<>();
            JsonArray wall = st.list("v1_marriage_wall");
            for (int i = wall.size() - 1; i >= 0; i--) {
                JsonObject p = wall.get(i).getAsJsonObject();
                JsonObject user = st.user(AccountPaths.str(p, "uid"));
                if (user == null || !"1".equals(AccountPaths.str(p, "status"))
                        || (!sex.isEmpty() && !sex.equals(AccountPaths.str(user, "sex")))) {
                    continue;
                }
                JsonObject z = new JsonObject();
                z.addProperty("id", AccountPaths.str(p, "id"));
                z.addProperty("uid", AccountPaths.str(user, "uid"));
                z.addProperty("nack_name", AccountPaths.str(user, "nack_name"));
                z.addProperty("head_img", AccountPaths.str(user, "head_img"));
                String city = AccountPaths.str(p, "city");
                z.addProperty("city", city.isEmpty() ? AccountPaths.str(user, "address") : city);
                z.addProperty("content", AccountPaths.str(p, "content"));
                List<String> images = new ArrayList<>();
                for (JsonElement e : p.getAsJsonArray("images")) {
                    images.add(e.getAsString());
                }
                z.addProperty("images", String.join(",", images));
                z.addProperty("create_time", String.valueOf(seconds(AccountPaths.str(p, "create_time"))));
                rows.add(z);
            }
            return ChatPaths.page(rows, r.param("page", "1"), "10");
        });

        // ============================ 视频动态 ============================

        // 审核通过的视频 (examine 1), 新的在前; uid 给出时只看此人的 (本人还看到自己待审的),
        // 否则按 sex 看发布人为该性别的; ok 为 1 (直接看) 仅限自己的视频或会员, 其他人送礼后看
        V1Paths.route(s, "api.php/community/get_video_list", r -> {
            JsonObject me = r.user();
            String myUid = AccountPaths.str(me, "uid");
            String uid = r.param("uid", "");
            String sex = r.param("sex", "");
            boolean vip = FindLovePaths.isVip(me);
            List<JsonObject> rows = new ArrayList<>();
            JsonArray posts = st.list("v1_video_posts");
            for (int i = posts.size() - 1; i >= 0; i--) {
                JsonObject p = posts.get(i).getAsJsonObject();
                String owner = AccountPaths.str(p, "uid");
                JsonObject user = st.user(owner);
                boolean shown = "1".equals(AccountPaths.str(p, "examine")) || (owner.equals(myUid) && uid.equals(myUid));
                if (user == null || !shown || (!uid.isEmpty() && !uid.equals(owner))
                        || (uid.isEmpty() && !sex.isEmpty() && !sex.equals(AccountPaths.str(user, "sex")))) {
                    continue;
                }
                String id = AccountPaths.str(p, "id");
                JsonObject v = new JsonObject();
                v.addProperty("id", id);
                v.addProperty("uid", owner);
                v.addProperty("nack_name", AccountPaths.str(user, "nack_name"));
                v.addProperty("head_img", AccountPaths.str(user, "head_img"));
                String city = AccountPaths.str(p, "city");
                v.addProperty("city", city.isEmpty() ? AccountPaths.str(user, "address") : city);
                v.addProperty("praise", String.valueOf(count(st, "v1_community_praises", "c_id", id)));
                v.addProperty("praised", videoPraised(st, id, myUid) ? "1" : "0");
                v.addProperty("ok", owner.equals(myUid) || vip ? "1" : "0");
                JsonObject content = new JsonObject();
                String videoId = AccountPaths.str(p, "videoId");
                content.addProperty("video_path", "http://www.app-host.example/vod/" + videoId + ".mp4");
                content.addProperty("video_screenshot", "http://www.app-host.example/vod/" + videoId + ".jpg");
                content.addProperty("content", AccountPaths.str(p, "content"));
                v.add("content", content);
                rows.add(v);
            }
            return ChatPaths.page(rows, r.param("page", "1"), r.param("pagesize", "10"));
        });

        // 给一条社区动态 (视频动态, 或匿名吧的动态 v1_community) 点赞, 每人一次
        V1Paths.route(s, "api.php/community/add_praise", r -> {
            JsonObject me = r.user();
            String id = r.param("c_id", "");
            if (st.find("v1_video_posts", "id", id) == null && st.find("v1_community", "id", id) == null) {
                throw new StandInServer.Reply(1, "动态不存在");
            }
            if (videoPraised(st, id, AccountPaths.str(me, "uid"))) {
                throw new StandInServer.Reply(1, "只能赞一次哟");
            }
            JsonObject praise = new JsonObject();
            praise.addProperty("c_id", id);
            praise.addProperty("uid", AccountPaths.str(me, "uid"));
            st.list("v1_community_praises").add(praise);
            return "点赞成功";
        });

        // 删除自己的一条视频动态 (连同它的赞)
        V1Paths.route(s, "api.php/Community/deletecommunity", r -> {
            JsonObject me = r.user();
            String id = r.param("c_id", "");
            JsonObject post = st.find("v1_video_posts", "id", id);
            if (post == null || !AccountPaths.str(post, "uid").equals(AccountPaths.str(me, "uid"))) {
                throw new StandInServer.Reply(1, "只能删除自己的动态");
            }
            st.list("v1_video_posts").remove(post);
            JsonArray praises = st.list("v1_community_praises");
            for (int i = praises.size() - 1; i >= 0; i--) {
                if (id.equals(AccountPaths.str(praises.get(i).getAsJsonObject(), "c_id"))) {
                    st.list("v1_community_praises").remove(i);
                }
            }
            return "删除成功";
        });
    }

    /** Users of that sex with a profile: the "至尊榜" ones (type 5 not expired), or the others with likes this week, most liked first. */
    static List<JsonObject> ranked(State st, String sex, boolean zhizun) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list("users")) {
            JsonObject u = e.getAsJsonObject();
            String rid = AccountPaths.str(u, "rid");
            if (!sex.equals(AccountPaths.str(u, "sex")) || rid.isEmpty() || "0".equals(rid)
                    || "1".equals(AccountPaths.str(u, "log_off"))) {
                continue;
            }
            String until = AccountPaths.str(u, "v1_until_5");
            boolean top = !until.isEmpty() && !LocalDate.parse(until).isBefore(LocalDate.now());
            if (top == zhizun && (zhizun || weeklyLikes(st, AccountPaths.str(u, "uid")) > 0)) {
                out.add(u);
            }
        }
        if (!zhizun) {
            out.sort(Comparator.comparingInt((JsonObject u) -> -weeklyLikes(st, AccountPaths.str(u, "uid"))));
        }
        return out.size() > RANKED ? out.subList(0, RANKED) : out;
    }

    /** People who liked the user in the last 7 days. */
    static int weeklyLikes(State st, String uid) {
        long since = FindLovePaths.now() - 7 * 24 * 3600;
        int n = 0;
        for (JsonElement e : st.list("hi_likes")) {
            JsonObject h = e.getAsJsonObject();
            if (uid.equals(AccountPaths.str(h, "to_uid")) && h.has("time") && h.get("time").getAsLong() >= since) {
                n++;
            }
        }
        return n;
    }

    static JsonObject meiliRow(State st, JsonObject u, String zhizun) {
        JsonObject o = new JsonObject();
        o.addProperty("rid", AccountPaths.str(u, "rid"));
        o.addProperty("nack_name", AccountPaths.str(u, "nack_name"));
        o.addProperty("default_img", AccountPaths.str(u, "head_img"));
        o.addProperty("age", AccountPaths.str(u, "age"));
        o.addProperty("zhizun", zhizun);
        o.addProperty("count", String.valueOf(weeklyLikes(st, AccountPaths.str(u, "uid"))));
        return o;
    }

    static boolean videoPraised(State st, String id, String uid) {
        for (JsonElement e : st.list("v1_community_praises")) {
            JsonObject p = e.getAsJsonObject();
            if (id.equals(AccountPaths.str(p, "c_id")) && uid.equals(AccountPaths.str(p, "uid"))) {
                return true;
            }
        }
        return false;
    }

    static int count(State st, String list, String field, String value) {
        int n = 0;
        for (JsonElement e : st.list(list)) {
            n += value.equals(AccountPaths.str(e.getAsJsonObject(), field)) ? 1 : 0;
        }
        return n;
    }

    /** "yyyy-MM-dd HH:mm:ss" as epoch seconds (the old screens' times); 0 when unreadable. */
    static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
