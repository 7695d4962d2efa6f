/*
 * Part of the stand-in for the app's server (see StandInServer): the oldest (V1) community screens'
 * paths (api.php/..., replies as in V1Paths: top-level {"code","msg","data"}). Offline stores by city,
 * interactive games (questions, recorded answers, praises), file uploads and anonymous-bar posts,
 * video answers (upload auth; the video service itself is absent, so no upload completes), review
 * screenshots. Every reply is computed from the state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;

class V1CommunityPaths {

    static void register(StandInServer s) {
        State st = s.state;
        SecureRandom random = new SecureRandom();

        // ============================ 趣味互动 ============================

        // 一道题, 带上我是否已赞过这条回答 (lid)
        V1Paths.route(s, "api.php/Global/find_game", r -> {
            JsonObject me = r.user();
            JsonObject game = st.find("v1_games", "id", r.param("sid", ""));
            if (game == null) {
                throw new StandInServer.Reply(1, "题目不存在");
            }
            return question(st, game, me, r.param("lid", ""));
        });

        // 换一题: 同类型里随机一道
        V1Paths.route(s, "api.php/Global/game", r -> {
            JsonObject me = r.user();
            List<JsonObject> ofType = new ArrayList<>();
            for (JsonElement e : st.list("v1_games")) {
                if (r.param("type", "").equals(AccountPaths.str(e.getAsJsonObject(), "type"))) {
                    ofType.add(e.getAsJsonObject());
                }
            }
            if (ofType.isEmpty()) {
                throw new StandInServer.Reply(1, "暂无题目");
            }
            return question(st, ofType.get(random.nextInt(ofType.size())), me, "");
        });

        // 给一条回答点赞, 每人一次
        V1Paths.route(s, "api.php/Game/add_praise", r -> {
            JsonObject me = r.user();
            String lid = r.param("lid", "");
            JsonObject answer = st.find("v1_game_answers", "id", lid);
            if (answer == null) {
                throw new StandInServer.Reply(1, "互动不存在");
            }
            if (praised(st, lid, AccountPaths.str(me, "uid"))) {
                throw new StandInServer.Reply(1, "您已经赞过了");
            }
            JsonObject praise = new JsonObject();
            praise.addProperty("lid", lid);
            praise.addProperty("uid", AccountPaths.str(me, "uid"));
            st.list("v1_game_praises").add(praise);
            return "点赞成功";
        });

        // 上传我的语音回答: 记下一条回答, data 里再包一层 data: {"url","id"}
        V1Paths.route(s, "api.php/Game/add_game", r -> {
            JsonObject me = r.user();
            JsonObject game = st.find("v1_games", "id", r.param("game_id", ""));
            if (game == null) {
                throw new StandInServer.Reply(1, "题目不存在");
            }
            if (!r.files.containsKey("sound")) {
                throw new StandInServer.Reply(1, "请上传语音");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", st.newId());
            answer.addProperty("uid", AccountPaths.str(me, "uid"));
            answer.addProperty("gameid", AccountPaths.str(game, "id"));
            answer.addProperty("type", AccountPaths.str(game, "type"));
            answer.addProperty("content", "/uploads/" + r.files.get("sound").getName());
            answer.addProperty("voice_time", r.param("voice_time", "0"));
            answer.addProperty("create_time", AccountPaths.now());
            st.list("v1_game_answers").add(answer);
            JsonObject urlAndId = new JsonObject();
            urlAndId.addProperty("url", answer.get("content").getAsString());
            urlAndId.addProperty("id", answer.get("id").getAsString());
            JsonObject data = new JsonObject();
            data.add("data", urlAndId);
            return data;
        });

        // ============================ 匿名吧: 发布 ============================

        // 上传一张图片 / 一段语音: data 里再包一层 data: {"url"}
        V1Paths.route(s, "api.php/Fileuploads/uploadimg", r -> {
            r.user();
            return uploaded(r, "images");
        });
        // 语音上传不带 ucode
        V1Paths.route(s, "api.php/Global/uploadSound", r -> uploaded(r, "sound"));
        // 聊天发位置 (不带 ucode): 地址与坐标; 每个地点留一张图 (占位图, 不画地图), 同一地点再发用同一张;
        // data 里再包一层 data: 图片地址
        V1Paths.route(s, "api.php/Global/up_map", r -> {
            String lat = r.param("lat", "");
            String lng = r.param("lng", "");
            JsonObject place = null;
            for (JsonElement e : st.list("v1_places")) {
                JsonObject p = e.getAsJsonObject();
                place = lat.equals(AccountPaths.str(p, "lat")) && lng.equals(AccountPaths.str(p, "lng")) ? p : place;
            }
            if (place == null) {
                place = new JsonObject();
                place.addProperty("lat", lat);
                place.addProperty("lng", lng);
                place.addProperty("str", r.param("str", ""));
                try {
                    byte[] image = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(StandInServer.ART, "Public/map/place.png"));
                    place.addProperty("url", "/uploads/" + st.saveUpload("place.png", image).getName());
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                st.list("v1_places").add(place);
            }
            JsonObject data = new JsonObject();
            data.addProperty("data", AccountPaths.str(place, "url"));
            return data;
        });

        // 发一条动态 (可在某话题下): 文字、已上传的图片地址 "[u1,u2]"、语音; 成功时 data 里 data 为 1
        V1Paths.route(s, "api.php/Community/public_community", r -> {
            JsonObject me = r.user();
            String huati = r.param("huati_id", "");
            if (!huati.isEmpty() && st.find("v1_topics", "id", huati) == null) {
                throw new StandInServer.Reply(1, "话题不存在");
            }
            String images = r.param("images", "");
            String[] urls = images.replace("[", "").replace("]", "").split(",");
            JsonArray imgs = new JsonArray();
            for (String u : urls) {
                if (!u.trim().isEmpty()) {
                    imgs.add(u.trim());
                }
            }
            String content = r.param("content", "").trim();
            if (content.isEmpty() && imgs.size() == 0 && r.param("voice", "").isEmpty()) {
                throw new StandInServer.Reply(1, "发表的内容不能为空");
            }
            JsonObject post = new JsonObject();
            post.addProperty("id", st.newId());
            post.addProperty("uid", AccountPaths.str(me, "uid"));
            post.addProperty("huati_id", huati);
            post.addProperty("content", content);
            post.add("images", imgs);
            post.addProperty("voice", r.param("voice", ""));
            post.addProperty("voice_time", r.param("voice_time", ""));
            post.addProperty("city", r.param("city", ""));
            post.addProperty("create_time", AccountPaths.now());
            st.list("v1_community").add(post);
            JsonObject data = new JsonObject();
            data.addProperty("data", "1");
            return data;
        });

        // ============================ 视频回答 ============================

        // 视频点播的上传凭证: 记下这段视频 (未传完); 点播服务不在这里, 凭证只是随机的令牌
        V1Paths.route(s, "api.php/videoup/create_upload_video", r -> {
            JsonObject me = r.user();
            String videoId = token(random, 16);
            JsonObject video = new JsonObject();
            video.addProperty("videoId", videoId);
            video.addProperty("uid", AccountPaths.str(me, "uid"));
            video.addProperty("title", r.param("title", ""));
            video.addProperty("status", "uploading");
            st.list("v1_videos").add(video);
            JsonObject auth = new JsonObject();
            auth.addProperty("AccessKeyId", token(random, 16));
            auth.addProperty("AccessKeySecret", token(random, 30));
            auth.addProperty("SecurityToken", token(random, 40));
            auth.addProperty("Expiration", "3600");
            JsonObject address = new JsonObject();
            address.addProperty("Endpoint", "vod.example");
            address.addProperty("FileName", videoId + ".mp4");
            JsonObject data = new JsonObject();
            data.addProperty("VideoId", videoId);
            data.addProperty("RequestId", token(random, 16));
            data.addProperty("UploadAuth", base64(auth));
            data.addProperty("UploadAddress", base64(address));
            return data;
        });

        // 用传好的视频回答问题: 视频须是我的且已传完, 发出后等审核
        V1Paths.route(s, "api.php/community/add_video", r -> {
            JsonObject me = r.user();
            JsonObject video = st.find("v1_videos", "videoId", r.param("videoId", ""));
            if (video == null || !AccountPaths.str(me, "uid").equals(AccountPaths.str(video, "uid"))
                    || !"uploaded".equals(AccountPaths.str(video, "status"))) {
                throw new StandInServer.Reply(1, "视频未上传完成");
            }
            JsonObject post = new JsonObject();
            post.addProperty("id", st.newId());
            post.addProperty("uid", AccountPaths.str(me, "uid"));
            post.addProperty("videoId", AccountPaths.str(video, "videoId"));
            post.addProperty("content", r.param("content", ""));
            post.addProperty("city", r.param("city", ""));
            post.addProperty("examine", "0");
            post.addProperty("create_time", AccountPaths.now());
            st.list("v1_video_posts").add(post);
            return "";
        });

        // ============================ 好评有礼 ============================

        // 好评截图: 记下等审核, 奖励由审核后发放
        V1Paths.route(s, "api.php/Praise/praiseuploadimg", r -> {
            JsonObject me = r.user();
            if (!r.files.containsKey("image")) {
                throw new StandInServer.Reply(1, "请上传截图");
            }
            JsonObject upload = new JsonObject();
            upload.addProperty("id", st.newId());
            upload.addProperty("uid", AccountPaths.str(me, "uid"));
            upload.addProperty("image", "/uploads/" + r.files.get("image").getName());
            upload.addProperty("status", "0");
            upload.addProperty("create_time", AccountPaths.now());
            st.list("v1_praise_uploads").add(upload);
            return upload.get("image").getAsString();
        });
    }

    static String token(SecureRandom random, int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append(chars.charAt(random.nextInt(chars.length())));
        }
        return b.toString();
    }

    static String base64(JsonObject o) {
        return Base64.getEncoder().encodeToString(o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An uploaded file's address, as {"data": {"url"}}. */
    static JsonObject uploaded(StandInServer.Request r, String field) throws StandInServer.Reply {
        if (!r.files.containsKey(field)) {
            throw new StandInServer.Reply(1, "请选择文件");
        }
        JsonObject url = new JsonObject();
        url.addProperty("url", "/uploads/" + r.files.get(field).getName());
        JsonObject data = new JsonObject();
        data.add("data", url);
        return data;
    }

    /** The old screens read the user's profile from "resources" (entity/Resources) in the user record. */
    static JsonObject withResources(JsonObject user) {
        JsonObject res = new JsonObject();
        for (String field : new String[]{"rid", "uid", "sex", "age", "examine", "is_privacy", "interest", "is_svip"}) {
            res.addProperty(field, AccountPaths.str(user, field));
        }
        res.addProperty("city", AccountPaths.str(user, "address"));
        user.add("resources", res);
        return user;
    }

    static boolean praised(State st, String lid, String uid) {
        for (JsonElement e : st.list("v1_game_praises")) {
            JsonObject p = e.getAsJsonObject();
            if (lid.equals(AccountPaths.str(p, "lid")) && uid.equals(AccountPaths.str(p, "uid"))) {
                return true;
            }
        }
        return false;
    }

    static JsonObject question(State st, JsonObject game, JsonObject me, String lid) {
        JsonObject out = game.deepCopy();
        out.addProperty("praised", praised(st, lid, AccountPaths.str(me, "uid")) ? "1" : "0");
        return out;
    }
}
