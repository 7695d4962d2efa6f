/*
 * Part of the stand-in for the app's server (see StandInServer and V1Paths): the oldest screens'
 * card decks, 附近 (fragment/Home_FJFragment, order "distance") and 赏金猎婚
 * (activity/SheQu_SJLH_Activity, order "hunting"), from api.php/Resources/list_resources. Liking a
 * card is api.php/Resources/collection_add (V1ProfilePaths); its type "2" (不再推荐) lands here.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class V1NearbyPaths {

    static void register(StandInServer s) {
        State st = s.state;

        // 资料列表: 有资料、未注销的别人, 按 sex / city (城市名含资料的城市) / age_egt..age_elt /
        // examine 筛选; order "distance" 附近: 还没喜欢或不再推荐过的人, 置顶的在前, 再按距离 (没有位置的在后);
        // "hunting" 赏金猎婚: 赏金服务 (v1_until_8) 未到期的人; 其它: 新注册的在前. 每页 10 条
        V1Paths.route(s, "api.php/Resources/list_resources", r -> {
            JsonObject me = r.user();
            String myUid = AccountPaths.str(me, "uid");
            String order = r.param("order", "");
            if ("new".equals(order)) {
                return V1HomePaths.sameCity(st, r);
            }
            if ("certification".equals(order)) {
                return V1SheQuPaths.certified(st, r);
            }
            String sex = r.param("sex", "");
            String city = r.param("city", "");
            String examine = r.param("examine", "");
            int ageMin = ChatPaths.parse(r.param("age_egt", ""), 0);
            int ageMax = ChatPaths.parse(r.param("age_elt", ""), Integer.MAX_VALUE);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : st.list("users")) {
                JsonObject u = e.getAsJsonObject();
                String uid = AccountPaths.str(u, "uid");
                String address = AccountPaths.str(u, "address");
                int age = ChatPaths.parse(AccountPaths.str(u, "age"), -1);
                if (uid.equals(myUid) || FindLovePaths.gone(u) || !AccountPaths.hasProfile(u)
                        || (!sex.isEmpty() && !sex.equals(AccountPaths.str(u, "sex")))
                        || (!city.isEmpty() && (address.isEmpty() || !city.contains(address)))
                        || (!examine.isEmpty() && !examine.equals(AccountPaths.str(u, "examine")))
                        || age < ageMin || age > ageMax) {
                    continue;
                }
                if ("distance".equals(order) && (V1Paths.liked(st.list("hi_likes"), myUid, uid)
                        || V1Paths.liked(st.list("v1_nearby_passed"), myUid, uid))) {
                    continue;
                }
                if ("hunting".equals(order) && !active(u, "8")) {
                    continue;
                }
                found.add(u);
            }
            if ("distance".equals(order)) {
                found.sort(Comparator.comparing((JsonObject u) -> !zhiding(u)).thenComparingDouble(u -> {
                    double d = FindLovePaths.distanceKm(me, u);
                    return d < 0 ? Double.MAX_VALUE : d;
                }));
            } else if (!"hunting".equals(order)) {
                java.util.Collections.reverse(found);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : found) {
                rows.add(row(st, me, u));
            }
            return V1Paths.paged(rows, r.param("page", "1"));
        });
    }

    /** 附近里左滑 "不再推荐": 记下, 附近不再给这个人 */
    static void pass(State st, String uid, String toUid) {
        if (!V1Paths.liked(st.list("v1_nearby_passed"), uid, toUid)) {
            JsonObject p = new JsonObject();
            p.addProperty("uid", uid);
            p.addProperty("to_uid", toUid);
            p.addProperty("time", FindLovePaths.now());
            st.list("v1_nearby_passed").add(p);
        }
    }

    /** 一张卡片的资料 (entity/Fujin, UserDetailsBean): 距离为米; 昵称与会员另在 userinfo 里 */
    static JsonObject row(State st, JsonObject me, JsonObject u) {
        String uid = AccountPaths.str(u, "uid");
        JsonObject row = new JsonObject();
        for (String f : new String[]{"rid", "uid", "sex", "age", "examine", "nack_name", "interest"}) {
            row.addProperty(f, AccountPaths.str(u, f));
        }
        row.addProperty("city", AccountPaths.str(u, "address"));
        row.addProperty("default_img", AccountPaths.str(u, "head_img"));
        row.addProperty("degree", V1Paths.code(st, "edu", AccountPaths.str(u, "edu")));
        row.addProperty("is_vip", FindLovePaths.vipLevel(u));
        row.addProperty("is_zhiding", zhiding(u) ? "1" : "0");
        row.addProperty("hunting", active(u, "8") ? "1" : "0");
        double d = FindLovePaths.distanceKm(me, u);
        row.addProperty("distance", d < 0 ? "" : String.format(Locale.ROOT, "%.0f", d * 1000));
        row.addProperty("collection", V1Paths.liked(st.list("hi_likes"), AccountPaths.str(me, "uid"), uid) ? "1" : "0");
        JsonObject info = new JsonObject();
        for (String f : new String[]{"uid", "nack_name", "head_img", "sex", "age"}) {
            info.addProperty(f, AccountPaths.str(u, f));
        }
        info.addProperty("is_vip", row.get("is_vip").getAsString());
        row.add("userinfo", info);
        return row;
    }

    /** 置顶服务 (type 3 / 4) 未到期 */
    static boolean zhiding(JsonObject u) {
        return active(u, "3") || active(u, "4");
    }

    /** 服务 type 的到期日 (v1_until_TYPE) 在今天之后 */
    static boolean active(JsonObject u, String type) {
        String until = AccountPaths.str(u, "v1_until_" + type);
        return !until.isEmpty() && LocalDate.parse(until).isAfter(LocalDate.now());
    }
}
