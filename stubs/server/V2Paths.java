/*
 * Part of the stand-in for the app's server (see StandInServer): the paths only the older (V2)
 * screens ask for: the dynamics page's topic bar (DHead), the quotes to post from (quoteModel, kept
 * in "quotes") and the lists of users with an intro video or voice (mediaList). Replies are
 * computed from the request and the state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class V2Paths {

    static void register(StandInServer s) {
        State st = s.state;

        // 动态页的话题筛选栏: "全部" 和动态里用过的话题; 在 items 里
        s.route("DHead", r -> {
            r.user();
            Set<String> titles = new LinkedHashSet<>();
            titles.add("全部");
            for (JsonElement e : st.list("dynamics")) {
                String t = str(e.getAsJsonObject(), "title");
                if (!t.isEmpty()) {
                    titles.add(t);
                }
            }
            JsonArray items = new JsonArray();
            for (String t : titles) {
                JsonObject h = new JsonObject();
                h.addProperty("title", t);
                h.addProperty("img", "");
                items.add(h);
            }
            JsonObject reply = AccountPaths.reply("成功", "");
            reply.add("items", items);
            return reply;
        });

        // 发动态时可引用的素材: type 1 文字, 2 图片, 3 图文; 每页 10 条
        s.route("quoteModel", r -> {
            r.user();
            String type = r.param("type", "1");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : st.list("quotes")) {
                if (type.equals(str(e.getAsJsonObject(), "type"))) {
                    found.add(e.getAsJsonObject());
                }
            }
            JsonArray data = new JsonArray();
            FindLovePaths.page(found, r.param("page"), "10", 10).forEach(data::add);
            return data;
        });

        // 有形象视频 (type 1) 或声音介绍 (type 2) 的异性用户; age 为 "最小,最大" 时按年龄筛
        s.route("mediaList", r -> {
            JsonObject me = r.user();
            String field = "2".equals(r.param("type", "1")) ? "voice" : "video";
            String[] age = r.param("age", "").split(",");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : st.list("users")) {
                JsonObject u = e.getAsJsonObject();
                if (str(u, field).isEmpty() || FindLovePaths.gone(u) || str(u, "uid").equals(str(me, "uid"))
                        || str(u, "sex").equals(str(me, "sex"))) {
                    continue;
                }
                double a = FindLovePaths.num(str(u, "age"), 0);
                if (age.length == 2 && (a < FindLovePaths.num(age[0], 0) || a > FindLovePaths.num(age[1], 200))) {
                    continue;
                }
                found.add(u);
            }
            JsonArray data = new JsonArray();
            for (JsonObject u : FindLovePaths.page(found, r.param("page"), r.param("num"), 10)) {
                JsonObject row = FindLovePaths.card(st, me, u);
                for (String f : new String[]{"video", "video_img", "voice", "voice_time"}) {
                    row.addProperty(f, str(u, f));
                }
                // 手机号只给前三位, 看全号要走 phoneView 的检查
                String phone = str(u, "contact_phone");
                row.addProperty("phone", phone.length() < 3 ? "" : phone.substring(0, 3) + "********");
                row.addProperty("buy_phone", "0");
                data.add(row);
            }
            return data;
        });
    }

    static String str(JsonObject o, String field) {
        return FindLovePaths.str(o, field);
    }
}
