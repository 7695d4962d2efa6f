/*
 * Part of the stand-in for the app's server (see StandInServer): the chat socket that
 * service/MessageService connects to. It signs a connection in with the user's ucode, relays a chat
 * message to the user it is for (or keeps it until that user asks for unread messages), and marks
 * kept messages read once the receiver confirms them (they stay as the chat history). Frames are
 * the JSON that MessageService writes and reads: {"url": ..., "data": {...}}. A relayed message is
 * stamped with both users' profile fields (the conversation row is built from them) and the chat
 * limits of a non-VIP sender are applied;
 * pings mark the user active, and notices (visitors, super likes), call matches (tab 1's
 * mediaChat records) and the assistant's answers to feedback are pushed when new ones arrive.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

class ChatSocket {
    /** 发消息人资料写入 f_ 字段, 收消息人资料写入 t_ 字段 */
    private static final String[] PROFILE = {"sex", "age", "height", "weight", "constellation", "edu", "address", "word",
            "is_video", "examine"};

    private final State state;
    /** Open connections by signed-in uid. */
    private final Map<String, WebSocket> online = new HashMap<>();

    ChatSocket(State state) {
        this.state = state;
    }

    WebSocketListener newConnection() {
        return new WebSocketListener() {
            String uid;

            @Override
            public void onOpen(WebSocket socket, Response response) {
                socket.send("{\"msg\":\" link service \",\"code\":\"0\"}");
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
                String url = frame.has("url") ? frame.get("url").getAsString() : "";
                JsonObject data = frame.has("data") && frame.get("data").isJsonObject() ? frame.getAsJsonObject("data") : new JsonObject();
                synchronized (state) {
                    if (url.equals("Action/Login/login_uid")) {
                        JsonObject user = state.userByUcode(str(data, "ucode"));
                        if (user == null || !str(user, "uid").equals(str(data, "uid"))) {
                            socket.send("{\"status\":{\"code\":10002,\"msg\":\"登录已失效\"}}");
                            return;
                        }
                        uid = str(user, "uid");
                        online.put(uid, socket);
                        user.addProperty("online", "1");
                        socket.send("{\"type\":\"online\",\"client_id\":\"" + uid + "-" + System.nanoTime() + "\"}");
                        pushNotices(uid);
                        pushMediaMatches(uid);
                        answerOpinions(uid);
                    } else if (uid == null) {
                        socket.send("{\"status\":{\"code\":10002,\"msg\":\"未登录\"}}");
                    } else if (url.equals("pong/pong/ping")) {
                        JsonObject user = state.user(uid);
                        if (user != null) {
                            user.addProperty("active", String.valueOf(now()));
                        }
                        pushNotices(uid);
                        pushMediaMatches(uid);
                        answerOpinions(uid);
                    } else if (url.equals("Msg/Msgget/no_read")) {
                        JsonArray pending = new JsonArray();
                        for (JsonElement e : state.list("messages")) {
                            JsonObject m = e.getAsJsonObject();
                            if (str(m, "to_uid").equals(uid) && !"1".equals(str(m, "read"))) {
                                pending.add(m);
                            }
                        }
                        if (pending.size() > 0) {
                            JsonObject out = new JsonObject();
                            out.add("data", pending);
                            socket.send(out.toString());
                        }
                    } else if (url.equals("Msg/Msgget/clear")) {
                        List<String> mids = new ArrayList<>();
                        for (String mid : str(data, "ids").replace("\"", "").split(",")) {
                            mids.add(mid.trim());
                        }
                        // 收到回执后不再待发; 记录留着(聊过与否、聊天限制都要看)
                        for (JsonElement e : state.list("messages")) {
                            JsonObject m = e.getAsJsonObject();
                            if (str(m, "to_uid").equals(uid) && mids.contains(str(m, "mid"))) {
                                m.addProperty("read", "1");
                            }
                        }
                    } else if (data.has("to_uid")) {
                        send(data, socket);
                    }
                }
            }

            /** The app closes its socket: answer the close so that the connection ends. */
            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // 回应客户端的关闭, 连接才会结束
                socket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                gone(socket);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                gone(socket);
            }

            private void gone(WebSocket socket) {
                synchronized (state) {
                    if (uid != null && online.get(uid) == socket) {
                        online.remove(uid);
                        JsonObject user = state.user(uid);
                        if (user != null) {
                            user.addProperty("online", "0");
                        }
                    }
                }
            }

            /** A message from this connection's user: checked, stamped, echoed back, and relayed or kept. */
            private void send(JsonObject message, WebSocket sender) {
                JsonObject me = state.user(uid);
                JsonObject to = state.user(str(message, "to_uid"));
                if (to == null || "1".equals(str(to, "log_off")) || str(to, "uid").equals(uid)) {
                    refuse("该用户不存在或已注销");
                    return;
                }
                stamp(message, me, to);
                // 非会员的聊天限制: 对方未回复时最多连发几条(超出去解除限制), 每天总条数(超出去开会员)
                String limit = limitReached(me, to);
                if (limit != null) {
                    message.addProperty("liuyan", limit);
                    echo(message);
                    return;
                }
                if (!PayPaths.payForGift(state, uid, message, sender)) {
                    return;
                }
                message.addProperty("liuyan", "1");
                echo(message);
                WebSocket socket = online.get(str(to, "uid"));
                if (socket != null) {
                    socket.send(frame(message).toString());
                }
                state.list("messages").add(message);
            }

            private void echo(JsonObject message) {
                WebSocket me = online.get(uid);
                if (me != null) {
                    me.send(frame(message).toString());
                }
            }

            private void refuse(String msg) {
                JsonObject status = new JsonObject();
                status.addProperty("code", 10006);
                status.addProperty("msg", msg);
                JsonObject out = new JsonObject();
                out.add("status", status);
                echo(out);
            }
        };
    }

    /** 服务器给消息盖上编号、时间和双方资料 */
    private void stamp(JsonObject message, JsonObject from, JsonObject to) {
        message.addProperty("from_uid", str(from, "uid"));
        message.addProperty("mid", state.newId());
        message.addProperty("addtime", String.valueOf(now()));
        if (!message.has("type")) {
            message.addProperty("type", 1);
        }
        message.addProperty("uid_name", str(from, "nack_name"));
        message.addProperty("uid_logo", str(from, "head_img"));
        message.addProperty("touid_name", str(to, "nack_name"));
        message.addProperty("touid_logo", str(to, "head_img"));
        message.addProperty("system", "0");
        message.addProperty("index", "0");
        for (String f : PROFILE) {
            message.addProperty("f_" + f, str(from, f));
            message.addProperty("t_" + f, str(to, f));
        }
        message.addProperty("f_is_vip", FindLovePaths.vipLevel(from));
        message.addProperty("t_is_vip", FindLovePaths.vipLevel(to));
    }

    /** 超出限制时返回 liuyan: "3" 对方未回复已连发满, "2" 今天的条数用完; 会员不限 */
    private String limitReached(JsonObject me, JsonObject to) {
        if (FindLovePaths.isVip(me)) {
            return null;
        }
        JsonObject rules = state.data.has("chat") ? state.data.getAsJsonObject("chat") : new JsonObject();
        String myUid = str(me, "uid");
        String toUid = str(to, "uid");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        boolean replied = false;
        int unanswered = 0, sentToday = 0;
        for (JsonElement e : state.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "from_uid").equals(toUid) && str(m, "to_uid").equals(myUid)) {
                replied = true;
            }
            if (str(m, "from_uid").equals(myUid)) {
                if (str(m, "to_uid").equals(toUid)) {
                    unanswered++;
                }
                String day = str(m, "addtime").matches("\\d+")
                        ? new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(str(m, "addtime")) * 1000)) : "";
                if (day.equals(today)) {
                    sentToday++;
                }
            }
        }
        if (!replied && rules.has("free_before_reply") && unanswered >= rules.get("free_before_reply").getAsInt()) {
            return "3";
        }
        if (rules.has("free_per_day") && sentToday >= rules.get("free_per_day").getAsInt()) {
            return "2";
        }
        return null;
    }

    /**
     * 新的通知推给在线用户: 有新访客时推 type 71(消息列表的"访客"一行, 数目是还没看过的访客数),
     * 有新的心动时推 type 55("喜欢"一行)。每条记录只推一次(记下 notified)。
     */
    private void pushNotices(String uid) {
        if (!online.containsKey(uid)) {
            return;
        }
        if (state.data.has("visitors")) {
            boolean fresh = false;
            int unseen = 0;
            long latest = 0;
            String text = "";
            for (JsonElement e : state.list("visitors")) {
                JsonObject o = e.getAsJsonObject();
                if (!str(o, "to_uid").equals(uid)) {
                    continue;
                }
                if (!"1".equals(str(o, "notified"))) {
                    fresh = true;
                    o.addProperty("notified", "1");
                }
                if (!"1".equals(str(o, "seen"))) {
                    unseen++;
                }
                JsonObject who = state.user(str(o, "uid"));
                long time = o.has("time") ? o.get("time").getAsLong() : 0;
                if (time >= latest && who != null) {
                    latest = time;
                    text = str(who, "nack_name") + "看过你";
                }
            }
            if (fresh) {
                JsonObject count = new JsonObject();
                count.addProperty("type", 71);
                count.addProperty("uid", uid);
                count.addProperty("lookCount", unseen);
                count.addProperty("praiseCount", 0);
                count.addProperty("hdMsgPageText", text);
                count.addProperty("hdMsgPageDate", latest);
                push(uid, count);
            }
        }
        if (state.data.has("hi_likes")) {
            for (JsonElement e : state.list("hi_likes")) {
                JsonObject o = e.getAsJsonObject();
                if (!str(o, "to_uid").equals(uid) || "1".equals(str(o, "notified"))) {
                    continue;
                }
                o.addProperty("notified", "1");
                int total = 0;
                for (JsonElement h : state.list("hi_likes")) {
                    if (str(h.getAsJsonObject(), "to_uid").equals(uid)) {
                        total++;
                    }
                }
                JsonObject who = state.user(str(o, "uid"));
                JsonObject like = new JsonObject();
                like.addProperty("type", 55);
                like.addProperty("from_uid", "0");
                like.addProperty("to_uid", uid);
                like.addProperty("num", total);
                like.addProperty("uid_logo", who == null ? "" : str(who, "head_img"));
                like.addProperty("addtime", o.has("time") ? o.get("time").getAsLong() : now());
                push(uid, like);
            }
        }
    }

    /**
     * 语音/视频约会接通(tab 1 的 mediaChat 记下的通话): 推给双方各一次, type 51 语音、52 视频, 带上对方的资料和房间号
     */
    private void pushMediaMatches(String uid) {
        if (!state.data.has("media_chats")) {
            return;
        }
        JsonObject rules = state.data.has("chat") ? state.data.getAsJsonObject("chat") : new JsonObject();
        for (JsonElement e : state.list("media_chats")) {
            JsonObject call = e.getAsJsonObject();
            boolean caller = str(call, "uid").equals(uid);
            if (!"0".equals(str(call, "status")) || (!caller && !str(call, "to_uid").equals(uid))
                    || "1".equals(str(call, "notified_" + uid))) {
                continue;
            }
            JsonObject other = state.user(str(call, caller ? "to_uid" : "uid"));
            if (other == null) {
                continue;
            }
            call.addProperty("notified_" + uid, "1");
            JsonObject match = new JsonObject();
            match.addProperty("type", "2".equals(str(call, "type")) ? 52 : 51);
            match.addProperty("mid", str(call, "mid"));
            match.addProperty("to_uid", uid);
            for (String f : new String[]{"uid", "nack_name", "sex", "age", "head_img", "edu", "online", "emotion", "constellation"}) {
                match.addProperty(f, str(other, f));
            }
            match.addProperty("originator", str(call, "uid"));
            match.addProperty("room_id", str(call, "room_id"));
            match.addProperty("room_rose", 0);
            match.addProperty("money", 0);
            match.addProperty("source", "chat");
            match.addProperty("second", str(rules, "media_seconds"));
            match.add("guide", new JsonArray());
            push(uid, match);
        }
    }

    /**
     * 意见反馈(opinions)由小助手回复: 经长连接发 type 23 消息(消息列表的"狐小爱"一行), 并记入管家消息。每条只回一次。
     */
    private void answerOpinions(String uid) {
        if (!state.data.has("opinions")) {
            return;
        }
        JsonObject chat = state.data.has("chat") ? state.data.getAsJsonObject("chat") : new JsonObject();
        for (JsonElement e : state.list("opinions")) {
            JsonObject o = e.getAsJsonObject();
            if (!str(o, "uid").equals(uid) || "1".equals(str(o, "answered"))) {
                continue;
            }
            o.addProperty("answered", "1");
            JsonObject reply = new JsonObject();
            reply.addProperty("type", 23);
            reply.addProperty("mid", state.newId());
            reply.addProperty("to_uid", uid);
            reply.addProperty("title", str(chat, "assistant_name"));
            reply.addProperty("img", "");
            reply.addProperty("content", str(chat, "opinion_reply"));
            reply.addProperty("system", "0");
            reply.addProperty("f_examine", "2"); // 本站自己的账号, 已实名
            reply.addProperty("index", "0");
            reply.addProperty("liuyan", "1");
            reply.addProperty("addtime", now());
            push(uid, reply);
            JsonObject msg = new JsonObject();
            msg.addProperty("uid", uid);
            msg.addProperty("title", str(chat, "opinion_reply"));
            msg.addProperty("img", "");
            msg.addProperty("media_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(now() * 1000)));
            msg.addProperty("time", now());
            state.list("system_msgs").add(msg);
        }
    }

    /**
     * Delivers a message from the server itself (system notices, assistant replies, call matches) to
     * a user. A call match pushed here is noted on its call record, so that it is not pushed again.
     */
    void push(String toUid, JsonObject message) {
        if (message.has("room_id") && state.data.has("media_chats")) {
            for (JsonElement e : state.list("media_chats")) {
                if (str(e.getAsJsonObject(), "room_id").equals(str(message, "room_id"))) {
                    e.getAsJsonObject().addProperty("notified_" + toUid, "1");
                }
            }
        }
        WebSocket to = online.get(toUid);
        if (to != null) {
            to.send(frame(message).toString());
        }
    }

    private static JsonObject frame(JsonObject message) {
        if (message.has("status")) {
            return message;
        }
        JsonObject out = new JsonObject();
        out.add("data", message);
        return out;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
