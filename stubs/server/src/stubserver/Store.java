/*
 * The backend stand-in's data: the seed file stubs/server/data.json (or the file named by the
 * system property prasso.stub.data) loaded as one JSON tree, changed in place by the calls, plus
 * the sessions (token to user id). Each area of StubServer keeps its own top-level section.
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
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

    public final JsonObject data;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    Store(JsonObject data) {
        this.data = data;
    }

    static Store load() throws IOException {
        return new Store(seed());
    }

    /** Puts the seed data back (the gateway section too) and ends every session. */
    public synchronized void reset() throws IOException {
        for (String section : new java.util.ArrayList<>(data.keySet())) {
            data.remove(section);
        }
        for (Map.Entry<String, JsonElement> section : seed().entrySet()) {
            data.add(section.getKey(), section.getValue());
        }
        sessions.clear();
    }

    /**
     * From now the gateway in front of the backend (StubServer) holds the path's answers while held,
     * or answers it with the status and page.
     */
    public synchronized void gateway(String path, boolean held, int status, String body) {
        JsonObject gateway = new JsonObject();
        gateway.addProperty("path", path);
        if (held) {
            gateway.addProperty("held", true);
        }
        if (status > 0) {
            gateway.addProperty("status", status);
            gateway.addProperty("body", body);
        }
        data.remove("gateway");
        list("gateway").add(gateway);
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
