/*
 * Stand-in for the app's server, which can't be had (its hosts in the code are placeholders). A small
 * HTTP and chat-socket server on a local port, over okhttp's MockWebServer: each request is routed by
 * its path to a handler that computes the reply from the request and the in-memory State, in the
 * reply format the app parses ({"status":{"code","msg","request"},"data":...}; code 0 is success,
 * 10001 a lapsed login). Every request's token is checked the way RequestHandler makes it.
 * start() points the app at it through the xiaozhenai.server setting (utils/ServerAddress).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StandInServer {
    public static final String SETTING = "xiaozhenai.server";
    /** Raw pages (HTML) that the app's web view opens, one file each. */
    public static final String PAGES = "stubs/server/pages";
    /** The folder that holds Public/: placeholder pictures and sounds that the records name, one file each at its path. */
    static final String ART = "stubs/server";

    /** One handler per path; the reply is data for code 0, or a Reply thrown for any other code. */
    public interface Handler {
        Object handle(Request r) throws Reply;
    }

    static {
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
    }

    public final State state;
    private final MockWebServer web = new MockWebServer();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    final ChatSocket chat;
    private String base;

    public StandInServer(State state) {
        this.state = state;
        this.chat = new ChatSocket(state);
        SettingPaths.register(this);
        AccountPaths.register(this);
        FindLovePaths.register(this);
        PayPaths.register(this);
        MinePaths.register(this);
        SquarePaths.register(this);
        InterestPaths.register(this);
        BottlePaths.register(this);
        GamePaths.register(this);
        DiscussPaths.register(this);
        ChatPaths.register(this);
        V2MorePaths.register(this);
        V2Paths.register(this);
        V1Paths.register(this);
        V1CommunityPaths.register(this);
        V1AccountPaths.register(this);
        V1ProfilePaths.register(this);
        V1NearbyPaths.register(this);
        V1SheQuListPaths.register(this);
        V1MinePaths.register(this);
        V1HomePaths.register(this);
        V1SheQuPaths.register(this);
    }

    /** Starts on a free local port with a fresh state from the seed file, and points the app at it. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer(State.fromSeed());
        s.listen(0);
        System.setProperty(SETTING, s.base);
        return s;
    }

    public void listen(int port) throws IOException {
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return StandInServer.this.dispatch(request);
            }
        });
        web.start(port);
        base = "http://" + web.getHostName() + ":" + web.getPort();
    }

    public String url() {
        return base;
    }

    public void stop() throws IOException {
        System.clearProperty(SETTING);
        web.shutdown();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A raw page: the file PAGES/<name>, served as it is to any request, without a token. */
    public void page(String name) {
        page(name, name);
    }

    /** A raw page at another path (with its query, if it has one): the file PAGES/<name>. */
    public void page(String path, String name) {
        pages.put(path, name);
    }

    MockResponse dispatch(RecordedRequest rec) {
        if ("websocket".equalsIgnoreCase(rec.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(chat.newConnection());
        }
        String fullPath = rec.getPath();
        String path = fullPath.split("\\?")[0].replaceFirst("^/+", "");
        if (path.startsWith("uploads/")) {
            return serveUpload(path.substring("uploads/".length()));
        }
        String page = pages.getOrDefault(fullPath.replaceFirst("^/+", ""), pages.get(path));
        if (page != null) {
            return servePage(page);
        }
        if (path.startsWith("Public/")) {
            return serveFile(new File(ART, path), path.endsWith(".mp3") ? "audio/mpeg" : path.endsWith(".mp4") ? "video/mp4" : "image/*");
        }
        Handler handler = routes.get(path);
        if (handler == null) {
            return new MockResponse().setResponseCode(404);
        }
        Request r = new Request(this, rec);
        JsonObject reply;
        try {
            // 旧版 (V1) 的 api.php/... 请求不签名
            if (!path.startsWith("api.php/") && !tokenValid(fullPath, r.param("token"))) {
                throw new Reply(10003, "签名错误");
            }
            synchronized (state) {
                reply = success(handler.handle(r));
            }
        } catch (Reply e) {
            reply = e.toJson();
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(reply.toString());
    }

    /** RequestHandler signs with the first 20 characters of BASE64(url + time), then "-time-version". */
    boolean tokenValid(String fullPath, String token) {
        if (token == null) {
            return false;
        }
        String[] parts = token.split("-");
        if (parts.length < 2) {
            return false;
        }
        String encoded = Base64.getEncoder().encodeToString((base + fullPath + parts[1]).getBytes(StandardCharsets.UTF_8));
        return encoded.length() >= 20 && encoded.substring(0, 20).equals(parts[0]);
    }

    static JsonObject success(Object data) {
        JsonObject o = new Reply(0, "成功").toJson();
        if (data instanceof JsonObject && ((JsonObject) data).has("status") && ((JsonObject) data).get("status").isJsonObject()) {
            return (JsonObject) data;
        }
        o.add("data", toJson(data));
        return o;
    }

    static JsonElement toJson(Object data) {
        if (data == null) {
            return new JsonPrimitive("");
        }
        if (data instanceof JsonElement) {
            return (JsonElement) data;
        }
        if (data instanceof Number) {
            return new JsonPrimitive((Number) data);
        }
        return new JsonPrimitive(String.valueOf(data));
    }

    private MockResponse servePage(String name) {
        return serveFile(new File(PAGES, name), "text/html; charset=utf-8");
    }

    private MockResponse serveFile(File file, String type) {
        try {
            return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse serveUpload(String name) {
        File f = new File(state.uploadDir(), name);
        try {
            if (!name.contains("/") && f.isFile()) {
                return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(f.toPath())));
            }
        } catch (IOException ignored) {
        }
        return new MockResponse().setResponseCode(404);
    }

    /** A reply with a code other than 0: 10001 lapsed login, 10006 refused with a message. */
    public static class Reply extends Exception {
        final int code;
        final String msg;
        String request = "";

        public Reply(int code, String msg) {
            super(msg);
            this.code = code;
            this.msg = msg;
        }

        public Reply request(String request) {
            this.request = request;
            return this;
        }

        JsonObject toJson() {
            JsonObject status = new JsonObject();
            status.addProperty("code", code);
            status.addProperty("msg", msg);
            status.addProperty("request", request);
            JsonObject o = new JsonObject();
            o.add("status", status);
            return o;
        }
    }

    /** One request: its form fields (url-encoded or multipart), uploaded files, and the caller. */
    public static class Request {
        public final StandInServer server;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, File> files = new LinkedHashMap<>();

        Request(StandInServer server, RecordedRequest rec) {
            this.server = server;
            String query = rec.getPath().contains("?") ? rec.getPath().substring(rec.getPath().indexOf('?') + 1) : "";
            parseForm(query);
            String type = rec.getHeader("Content-Type");
            byte[] body = rec.getBody().readByteArray();
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        /** The signed-in user's record; a missing or unknown ucode is a lapsed login. */
        public JsonObject user() throws Reply {
            JsonObject u = server.state.userByUcode(param("ucode"));
            if (u == null) {
                throw new Reply(10001, "登录已失效，请重新登录");
            }
            return u;
        }

        private void parseForm(String text) {
            if (text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) {
                    continue;
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (file.find()) {
                    files.put(name.group(1), server.state.saveUpload(file.group(1), bytes));
                } else {
                    params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
    }
}
