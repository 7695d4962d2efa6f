/*
 * Part of the stand-in for the app's server (see StandInServer): the chat socket that
 * service/MessageService connects to. It signs a connection in with the user's ucode, relays a chat
 * message to the user it is for (or keeps it until that user asks for unread messages), and drops
 * kept messages once the receiver confirms them. Frames are the JSON that MessageService writes and
 * reads: {"url": ..., "data": {...}}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

class ChatSocket {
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
                        socket.send("{\"type\":\"online\",\"client_id\":\"" + uid + "-" + System.nanoTime() + "\"}");
                    } else if (uid == null) {
                        socket.send("{\"status\":{\"code\":10002,\"msg\":\"未登录\"}}");
                    } else if (url.equals("Msg/Msgget/no_read")) {
                        JsonArray pending = new JsonArray();
                        for (JsonElement e : state.list("messages")) {
                            JsonObject m = e.getAsJsonObject();
                            if (str(m, "to_uid").equals(uid)) {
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
                        Iterator<JsonElement> it = state.list("messages").iterator();
                        while (it.hasNext()) {
                            JsonObject m = it.next().getAsJsonObject();
                            if (str(m, "to_uid").equals(uid) && mids.contains(str(m, "mid"))) {
                                it.remove();
                            }
                        }
                    } else if (data.has("to_uid") && PayPaths.payForGift(state, uid, data, socket)) {
                        send(data);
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
                    }
                }
            }

            /** A message from this connection's user: stamped, echoed back, and relayed or kept. */
            private void send(JsonObject message) {
                message.addProperty("from_uid", uid);
                message.addProperty("mid", state.newId());
                message.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
                JsonObject out = new JsonObject();
                out.add("data", message);
                WebSocket me = online.get(uid);
                if (me != null) {
                    me.send(out.toString());
                }
                WebSocket to = online.get(str(message, "to_uid"));
                if (to != null) {
                    to.send(out.toString());
                }
                state.list("messages").add(message);
            }
        };
    }

    /** Delivers a message from the server itself (system notices, match events) to a user. */
    void push(String toUid, JsonObject message) {
        WebSocket to = online.get(toUid);
        if (to != null) {
            JsonObject out = new JsonObject();
            out.add("data", message);
            to.send(out.toString());
        }
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
