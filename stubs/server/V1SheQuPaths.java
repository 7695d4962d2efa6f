/*
 * Part of the stand-in for the app's server (see StandInServer): the oldest (V1) community tab's paths
 * (api.php/..., replies as in V1Paths: top-level {"code","msg","data"}). The tab's banner, the
 * anonymous community's topics (v1_topics, their posts in v1_community as public_community makes them),
 * a topic's daily vote and its ballots, praising a post, and the wealth-member zone (users whose house,
 * car or honour certification stands in their record). Every reply is computed from the state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers V1 community handlers whose replies are assembled on each request by helpers: topic
 * counts a topic's posts in v1_community, post gathers a post's author, content, praise and
 * comment counts, and vote tallies ballots into per-sex percentages. A ballot stores the voter's
 * sex and choice number when it is cast, and a second ballot by the same uid on the same vote is
 * refused, so vote reads those stored values; for example, one of three men choosing option 2
 * gives male2 "33". certified is not registered here and lists other users, optionally narrowed by
 * sex and by having any CERTIFICATIONS field set, each shaped by resource.
 */
class V1SheQuPaths {

    static final String[] CERTIFICATIONS = {"house_certification", "automobile_certification", "honour_certification"};

    static void register(StandInServer s) {
        State st = s.state;

        // ============================ 社区页签 ============================

        // 顶部轮播图 (seed v1_banners): 图片的相对路径, 点开的网址, 标题
        V1Paths.route(s, "api.php/Commodity/lunbo", r -> {
            r.user();
            return st.list("v1_banners");
        });

        // 匿名社区: hot 是帖子最多的四个话题, lists 是全部话题 (每页 10 个); 各带帖子数 sum
        V1Paths.route(s, "api.php/Community/anonymous_lists", r -> {
            r.user();
            List<JsonObject> topics = new ArrayList<>();
            for (JsonElement e : st.list("v1_topics")) {
                topics.add(topic(st, e.getAsJsonObject()));
            }
            List<JsonObject> hot = new ArrayList<>(topics);
            hot.sort((a, b) -> Integer.parseInt(AccountPaths.str(b, "sum")) - Integer.parseInt(AccountPaths.str(a, "sum")));
            JsonObject paged = V1Paths.paged(topics, r.param("page", "1"));
            JsonObject data = new JsonObject();
            JsonArray top = new JsonArray();
            for (JsonObject t : hot.subList(0, Math.min(4, hot.size()))) {
                top.add(t);
            }
            data.add("hot", top);
            data.add("lists", paged.get("data"));
            paged.add("data", data);
            return paged;
        });

        // ============================ 匿名吧 ============================

        // 话题的今日投票 (seed v1_topic_votes, 按话题 sid): is_tou 是我投的选项 (1-4, 没投为空);
        // maleN / femaleN 是投票的男士 / 女士中选第 N 项的百分比. 话题没有投票时 data 为空
        V1Paths.route(s, "api.php/Community/anonymous", r -> {
            JsonObject me = r.user();
            JsonObject vote = st.find("v1_topic_votes", "huati_id", r.param("sid", ""));
            return vote == null ? "" : vote(st, vote, AccountPaths.str(me, "uid"));
        });

        // 投票: choice 为 Choice1..Choice4 (须是这次投票有的选项), sid 为投票的 id; 每人一次, 成功 data 为 1
        V1Paths.route(s, "api.php/Community/huati_toupiao", r -> {
            JsonObject me = r.user();
            JsonObject vote = st.find("v1_topic_votes", "id", r.param("sid", ""));
            if (vote == null) {
                throw new StandInServer.Reply(1, "投票不存在");
            }
            String choice = r.param("choice", "").toLowerCase();
            if (!choice.matches("choice[1-4]") || AccountPaths.str(vote, choice).isEmpty()) {
                throw new StandInServer.Reply(1, "请选择投票项");
            }
            String uid = AccountPaths.str(me, "uid");
            if (ballot(st, AccountPaths.str(vote, "id"), uid) != null) {
                throw new StandInServer.Reply(1, "您已经投过票了");
            }
            JsonObject b = new JsonObject();
            b.addProperty("vote_id", AccountPaths.str(vote, "id"));
            b.addProperty("uid", uid);
            b.addProperty("choice", choice.substring(6));
            b.addProperty("sex", AccountPaths.str(me, "sex"));
            st.list("v1_topic_ballots").add(b);
            return "1";
        });

        // 话题下的帖子, 每页 10 条: tongcheng 为 "同城" 时只要与我同城的人发的, 新的在前; 否则按人气 (赞多的在前)
        V1Paths.route(s, "api.php/community/community_lists", r -> {
            JsonObject me = r.user();
            String uid = AccountPaths.str(me, "uid");
            String huati = r.param("huati_id", "");
            boolean sameCity = "同城".equals(r.param("tongcheng", ""));
            List<JsonObject> rows = new ArrayList<>();
            JsonArray posts = st.list("v1_community");
            for (int i = posts.size() - 1; i >= 0; i--) {
                JsonObject p = posts.get(i).getAsJsonObject();
                JsonObject author = st.user(AccountPaths.str(p, "uid"));
                if (author == null || !huati.equals(AccountPaths.str(p, "huati_id"))
                        || (sameCity && !AccountPaths.str(author, "address").equals(AccountPaths.str(me, "address")))) {
                    continue;
                }
                rows.add(post(st, p, author, uid));
            }
            if (!sameCity) {
                rows.sort((a, b) -> Integer.parseInt(AccountPaths.str(b, "praise")) - Integer.parseInt(AccountPaths.str(a, "praise")));
            }
            JsonObject paged = V1Paths.paged(rows, r.param("page", "1"));
            JsonObject data = new JsonObject();
            data.add("user", paged.get("data"));
            paged.add("data", data);
            return paged;
        });
    }

    /** 实力专区 (list_resources 的 order "certification", 由 V1NearbyPaths 转来): 有房、车或荣誉认证的人, 每页 10 人; sex 只要该性别; 不含自己 */
    static Object certified(State st, StandInServer.Request r) throws StandInServer.Reply {
        JsonObject me = r.user();
        String uid = AccountPaths.str(me, "uid");
        String sex = r.param("sex", "");
        boolean certified = "certification".equals(r.param("order", ""));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (AccountPaths.str(u, "uid").equals(uid) || FindLovePaths.gone(u) || "0".equals(AccountPaths.str(u, "rid"))
                    || (!sex.isEmpty() && !sex.equals(AccountPaths.str(u, "sex"))) || (certified && !certified(u))) {
                continue;
            }
            rows.add(resource(st, u, uid));
        }
        return V1Paths.paged(rows, r.param("page", "1"));
    }

    static JsonObject topic(State st, JsonObject t) {
        JsonObject o = new JsonObject();
        String id = AccountPaths.str(t, "id");
        o.addProperty("id", id);
        o.addProperty("title", AccountPaths.str(t, "title"));
        o.addProperty("head", AccountPaths.str(t, "head"));
        o.addProperty("sort", AccountPaths.str(t, "sort"));
        int n = 0;
        for (JsonElement e : st.list("v1_community")) {
            if (id.equals(AccountPaths.str(e.getAsJsonObject(), "huati_id"))) {
                n++;
            }
        }
        o.addProperty("sum", String.valueOf(n));
        return o;
    }

    static JsonObject ballot(State st, String voteId, String uid) {
        for (JsonElement e : st.list("v1_topic_ballots")) {
            JsonObject b = e.getAsJsonObject();
            if (voteId.equals(AccountPaths.str(b, "vote_id")) && uid.equals(AccountPaths.str(b, "uid"))) {
                return b;
            }
        }
        return null;
    }

    static JsonObject vote(State st, JsonObject vote, String uid) {
        JsonObject o = new JsonObject();
        String id = AccountPaths.str(vote, "id");
        for (String f : new String[]{"id", "content", "choice1", "choice2", "choice3", "choice4"}) {
            o.addProperty(f, AccountPaths.str(vote, f));
        }
        JsonObject mine = ballot(st, id, uid);
        o.addProperty("is_tou", mine == null ? "" : AccountPaths.str(mine, "choice"));
        int[][] count = new int[2][5];
        for (JsonElement e : st.list("v1_topic_ballots")) {
            JsonObject b = e.getAsJsonObject();
            if (id.equals(AccountPaths.str(b, "vote_id"))) {
                int sex = "男".equals(AccountPaths.str(b, "sex")) ? 0 : 1;
                count[sex][Integer.parseInt(AccountPaths.str(b, "choice"))]++;
                count[sex][0]++;
            }
        }
        for (int c = 1; c <= 4; c++) {
            o.addProperty("male" + c, count[0][0] == 0 ? "0" : String.valueOf(Math.round(100.0 * count[0][c] / count[0][0])));
            o.addProperty("female" + c, count[1][0] == 0 ? "0" : String.valueOf(Math.round(100.0 * count[1][c] / count[1][0])));
        }
        return o;
    }

    static boolean praised(State st, String id, String uid) {
        for (JsonElement e : st.list("v1_community_praises")) {
            JsonObject p = e.getAsJsonObject();
            if (id.equals(AccountPaths.str(p, "c_id")) && uid.equals(AccountPaths.str(p, "uid"))) {
                return true;
            }
        }
        return false;
    }

    /** A post as the anonymous bar shows it: author, content (images as "a,b"), counts, whether I praised it. */
    static JsonObject post(State st, JsonObject p, JsonObject author, String uid) {
        JsonObject o = new JsonObject();
        String id = AccountPaths.str(p, "id");
        o.addProperty("id", id);
        o.addProperty("uid", AccountPaths.str(author, "uid"));
        o.addProperty("nack_name", AccountPaths.str(author, "nack_name"));
        o.addProperty("head_img", AccountPaths.str(author, "head_img"));
        JsonObject content = new JsonObject();
        content.addProperty("content", AccountPaths.str(p, "content"));
        List<String> images = new ArrayList<>();
        if (p.has("images") && p.get("images").isJsonArray()) {
            for (JsonElement e : p.getAsJsonArray("images")) {
                images.add(e.getAsString());
            }
        }
        content.addProperty("images", String.join(",", images));
        content.addProperty("voice", AccountPaths.str(p, "voice"));
        content.addProperty("voice_time", AccountPaths.str(p, "voice_time"));
        o.add("content", content);
        String time = AccountPaths.str(p, "create_time");
        try {
            time = String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000);
        } catch (java.text.ParseException e) {
            time = "";
        }
        o.addProperty("create_time", time);
        int praises = 0;
        for (JsonElement e : st.list("v1_community_praises")) {
            if (id.equals(AccountPaths.str(e.getAsJsonObject(), "c_id"))) {
                praises++;
            }
        }
        int comments = 0;
        for (JsonElement e : st.list("v1_community_comments")) {
            if (id.equals(AccountPaths.str(e.getAsJsonObject(), "c_id"))) {
                comments++;
            }
        }
        o.addProperty("praise", String.valueOf(praises));
        o.addProperty("comment", String.valueOf(comments));
        o.addProperty("browse", AccountPaths.str(p, "browse").isEmpty() ? "0" : AccountPaths.str(p, "browse"));
        o.addProperty("praised", praised(st, id, uid) ? "1" : "0");
        return o;
    }

    static boolean certified(JsonObject u) {
        for (String f : CERTIFICATIONS) {
            if (!AccountPaths.str(u, f).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** A user as the resource lists show one (entity/UserDetailsBean); collection: whether I liked them. */
    static JsonObject resource(State st, JsonObject u, String myUid) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"rid", "uid", "sex", "age", "height", "examine", "constellation"}) {
            o.addProperty(f, AccountPaths.str(u, f));
        }
        for (String f : new String[]{"car", "house"}) {
            o.addProperty(f, V1Paths.code(st, f, AccountPaths.str(u, f)));
        }
        for (String f : CERTIFICATIONS) {
            o.addProperty(f, AccountPaths.str(u, f));
        }
        o.addProperty("city", AccountPaths.str(u, "address"));
        o.addProperty("degree", V1Paths.code(st, "edu", AccountPaths.str(u, "edu")));
        o.addProperty("default_img", AccountPaths.str(u, "head_img"));
        // 会员标识: 不是会员时为 0.0 (列表不显示)
        o.addProperty("viptou", "1".equals(FindLovePaths.vipLevel(u)) ? "/Public/vip/vip1.png" : "0.0");
        o.addProperty("collection", V1Paths.liked(st.list("hi_likes"), myUid, AccountPaths.str(u, "uid")) ? "1" : "0");
        return o;
    }
}
