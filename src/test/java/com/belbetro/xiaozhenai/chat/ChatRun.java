package com.belbetro.xiaozhenai.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import server.StandInServer;

/** Helpers for the chat tests: a signed-in app user, and a second user on their own socket. */
final class ChatRun {
    static final String BIND_REAL_SERVICES = "robolectric.bindRealServices";

    private ChatRun() {
    }

    /**
     * Like AppRun.waitFor, but the main looper's clock moves on with the real time waited (the chat
     * code mixes delayed posts with wall-clock times), so that its delivery, pings and reconnects
     * come due. Gives up after 20 s.
     */
    static boolean waitFor(BooleanSupplier condition) {
        long last = System.currentTimeMillis();
        for (int i = 0; i < 400; i++) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** A tap on a button bound with xUtils, which drops a second tap within 300 ms: waits that long first. */
    static void tap(android.view.View view) {
        long since = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - since > 350);
        view.performClick();
    }

    /** Signs the user in on the server and stores the session the way the app keeps it after login. */
    static String signIn(StandInServer server, String uid) {
        JsonObject user = server.state.user(uid);
        String ucode = server.state.login(user);
        JsonObject stored = user.deepCopy();
        stored.remove("password");
        Context app = RuntimeEnvironment.getApplication();
        PrefsUtil.put(app, "xza_ucode", ucode);
        PrefsUtil.put(app, "xza_userInfo", stored.toString());
        return ucode;
    }

    /** How many messages the server still keeps for the user (not yet confirmed by their app). */
    static int pending(StandInServer server, String uid) {
        int n = 0;
        synchronized (server.state) { // the socket's thread changes the state under this lock
            for (com.google.gson.JsonElement e : server.state.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("to_uid").getAsString().equals(uid) && !m.has("read")) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Another user of the app, on their own connection to the chat socket. */
    static final class OtherUser extends WebSocketListener {
        final String uid;
        final List<JsonObject> frames = new CopyOnWriteArrayList<>();
        final WebSocket socket;

        OtherUser(StandInServer server, String uid) {
            this.uid = uid;
            String ucode = server.state.login(server.state.user(uid));
            OkHttpClient client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.SECONDS).build();
            socket = client.newWebSocket(new Request.Builder().url(server.url().replaceFirst("^http", "ws") + "/").build(), this);
            socket.send("{\"url\":\"Action/Login/login_uid\",\"data\":{\"ucode\":\"" + ucode + "\",\"uid\":" + uid + "}}");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            frames.add(JsonParser.parseString(text).getAsJsonObject());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        boolean online() {
            for (JsonObject f : frames) {
                if (f.has("client_id")) {
                    return true;
                }
            }
            return false;
        }

        /** The heartbeat the app sends every 10 s; the server answers it with what is new for the user. */
        void ping() {
            socket.send("{\"url\":\"pong/pong/ping\",\"data\":{\"uid\":" + uid + "}}");
        }

        /** A chat message of the given type to another user, as the app's socket frame. */
        void send(String toUid, int type, String content) {
            JsonObject data = new JsonObject();
            data.addProperty("to_uid", toUid);
            data.addProperty("type", type);
            data.addProperty("content", content);
            JsonObject frame = new JsonObject();
            frame.addProperty("url", "Msg/Msgsend/send");
            frame.add("data", data);
            socket.send(frame.toString());
        }

        /** The chat messages that reached this user (relayed or echoed), oldest first. */
        List<JsonObject> messages() {
            List<JsonObject> out = new CopyOnWriteArrayList<>();
            for (JsonObject f : frames) {
                if (f.has("data") && f.get("data").isJsonObject() && f.getAsJsonObject("data").has("from_uid")) {
                    out.add(f.getAsJsonObject("data"));
                }
            }
            return out;
        }

        /** The first message from someone else of this type whose content starts so; null when none came. */
        JsonObject received(int type, String content) {
            for (JsonObject m : messages()) {
                if (!m.get("from_uid").getAsString().equals(uid) && m.get("type").getAsInt() == type
                        && m.get("content").getAsString().startsWith(content)) {
                    return m;
                }
            }
            return null;
        }

        void close() {
            socket.close(1000, "bye");
        }
    }
}
