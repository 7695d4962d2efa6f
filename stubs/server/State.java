/*
 * Part of the stand-in for the app's server (see StandInServer): everything the server knows, in
 * memory, seeded from stubs/server/seed.json. Collections are JSON arrays of records, so that a record
 * is sent back in the shape the app parses.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class State {
    public static final String SEED = "stubs/server/seed.json";

    /** The seed's collections by name (users, ...), each a JSON array of records. */
    public final JsonObject data;
    /** Session codes handed out at login: ucode to uid. */
    final Map<String, String> sessions = new HashMap<>();
    /** SMS codes sent, by phone; kept so that a test can read what the phone received. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Picture codes shown in the SMS dialog, by phone. */
    public final Map<String, String> pictureCodes = new HashMap<>();
    private final File uploads;
    private int nextId = 1000;

    public State(JsonObject data) {
        this.data = data;
        try {
            uploads = Files.createTempDirectory("stand-in-uploads").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement u : list("users")) {
            JsonObject user = u.getAsJsonObject();
            withDefaults(user);
            nextId = Math.max(nextId, user.get("uid").getAsInt() + 1);
            if (user.has("ucode") && !user.get("ucode").getAsString().isEmpty()) {
                sessions.put(user.get("ucode").getAsString(), user.get("uid").getAsString());
            }
        }
    }

    /** Fills the fields a record lacks from the seed's userDefaults (the app reads them all). */
    public JsonObject withDefaults(JsonObject user) {
        if (data.has("userDefaults")) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("userDefaults").entrySet()) {
                if (!user.has(e.getKey())) {
                    user.add(e.getKey(), e.getValue().deepCopy());
                }
            }
        }
        return user;
    }

    public static State fromSeed() throws IOException {
        String text = new String(Files.readAllBytes(new File(SEED).toPath()), StandardCharsets.UTF_8);
        return new State(JsonParser.parseString(text).getAsJsonObject());
    }

    /** A named collection, created empty when the seed has none. */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** The first record of a collection whose field has the value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public JsonObject user(String uid) {
        return find("users", "uid", uid);
    }

    public JsonObject userByUcode(String ucode) {
        String uid = ucode == null ? null : sessions.get(ucode);
        return uid == null ? null : user(uid);
    }

    /** Starts a session for the user: a new ucode, stored on the record as the app reads it. */
    public String login(JsonObject user) {
        String ucode = UUID.randomUUID().toString().replace("-", "");
        sessions.values().remove(user.get("uid").getAsString());
        sessions.put(ucode, user.get("uid").getAsString());
        user.addProperty("ucode", ucode);
        return ucode;
    }

    public void logout(JsonObject user) {
        sessions.values().remove(user.get("uid").getAsString());
        user.addProperty("ucode", "");
    }

    File uploadDir() {
        return uploads;
    }

    /** Keeps an uploaded file; its path under the server is uploads/<name>. */
    File saveUpload(String original, byte[] bytes) {
        String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')) : "";
        File f = new File(uploads, UUID.randomUUID().toString().replace("-", "") + ext);
        try {
            Files.write(f.toPath(), bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }
}
