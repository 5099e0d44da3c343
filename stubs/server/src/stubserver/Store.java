/*
 * The backend stand-in's data: the seed file stubs/server/data.json (or the file named by the
 * system property prasso.stub.data) loaded as one JSON tree, changed in place by the calls, plus
 * the sessions (token to user id) and the paths set to fail. Each area of StubServer keeps its own
 * top-level section.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

    public final JsonObject data;
    /** Paths that answer 500, as a failing backend would, until reset. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    Store(JsonObject data) {
        this.data = data;
    }

    static Store load() throws IOException {
        return new Store(seed());
    }

    /** Puts the seed data back, ends every session and lets every path answer again. */
    public synchronized void reset() throws IOException {
        for (String section : new java.util.ArrayList<>(data.keySet())) {
            data.remove(section);
        }
        for (Map.Entry<String, JsonElement> section : seed().entrySet()) {
            data.add(section.getKey(), section.getValue());
        }
        sessions.clear();
        failing.clear();
    }

    private static JsonObject seed() throws IOException {
        String file = System.getProperty("prasso.stub.data", "stubs/server/data.json");
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The array of a top-level section, made empty when the seed has none. */
    public synchronized JsonArray list(String section) {
        if (!data.has(section)) {
            data.add(section, new JsonArray());
        }
        return data.getAsJsonArray(section);
    }

    /** The first object of a section whose field equals the value (compared as text), or null. */
    public synchronized JsonObject find(String section, String field, Object value) {
        for (JsonElement element : list(section)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && !object.get(field).isJsonNull()
                    && object.get(field).getAsString().equalsIgnoreCase(String.valueOf(value))) {
                return object;
            }
        }
        return null;
    }

    /** The student record (section "users", field "userId"). */
    public JsonObject user(String userId) {
        return userId == null ? null : find("users", "userId", userId);
    }

    public String newSession(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    /** The user id a token was issued to, or null. */
    public String session(String token) {
        return token == null ? null : sessions.get(token);
    }

    public void endSessions(String userId) {
        sessions.values().removeIf(userId::equals);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
