/*
 * One request to the backend stand-in: its method, path, query, form or multipart fields, JSON
 * body and the signed-in user (from the authToken cookie that the app's CookieInterceptor and
 * Picasso's CookieDownloader send, or an authToken / hmSessionId parameter), and the ways to answer
 * it. Like a servlet container, it gives a client without one a JSESSIONID cookie.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Call {

    public static final Gson GSON = new Gson();
    private static final SecureRandom SESSIONS = new SecureRandom();

    public final HttpExchange exchange;
    public final Store store;
    public final String method;
    public final String path;
    public final Map<String, String> query = new LinkedHashMap<>();
    /** Form fields: url-encoded or the text parts of a multipart body. */
    public final Map<String, String> form = new LinkedHashMap<>();
    /** File parts of a multipart body, by field name: the file name and its bytes. */
    public final Map<String, Upload> files = new LinkedHashMap<>();
    public final byte[] body;

    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    Call(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        parsePairs(exchange.getRequestURI().getRawQuery(), query);
        body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.startsWith("multipart/")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
    }

    /** The last path segment (an id at the end of the path). */
    public String lastSegment() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String param(String name) {
        return query.containsKey(name) ? query.get(name) : form.get(name);
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; an empty object when it is empty or not an object. */
    public JsonObject json() {
        try {
            JsonElement element = JsonParser.parseString(text());
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The token the app sent: the authToken cookie or a parameter. */
    public String token() {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String cookie = part.trim();
                if (cookie.startsWith("authToken=")) {
                    return cookie.substring(10);
                }
            }
        }
        for (String name : new String[]{"authToken", "hmSessionId"}) {
            if (param(name) != null && store.session(param(name)) != null) {
                return param(name);
            }
        }
        JsonObject json = json();
        return json.has("authToken") && !json.get("authToken").isJsonNull()
                ? json.get("authToken").getAsString() : null;
    }

    /** The signed-in user's record, or null after answering 401. */
    public JsonObject user() throws IOException {
        JsonObject user = store.user(store.session(token()));
        if (user == null) {
            status(401, "not signed in");
        }
        return user;
    }

    public void json(int status, Object value) throws IOException {
        send(status, "application/json; charset=utf-8",
                (value instanceof JsonElement ? value.toString() : GSON.toJson(value)).getBytes(StandardCharsets.UTF_8));
    }

    public void json(Object value) throws IOException {
        json(200, value);
    }

    /** The envelope the dashboards, lists, search and recovery calls read: {"code":200,"data":...}. */
    public void envelope(Object data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 200);
        envelope.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        json(envelope);
    }

    public void status(int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        json(status, error);
    }

    public void send(int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies == null || !cookies.contains("JSESSIONID=")) {
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + Long.toHexString(SESSIONS.nextLong()) + "; Path=/; HttpOnly");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** This server's own base URL as the client reached it (for links it hands out). */
    public String baseUrl() {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    private static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private void parseMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0 || partStart > body.length) {
                break;
            }
            byte[] part = Arrays.copyOfRange(body, partStart, Math.max(partStart, next - 2));
            int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (headerEnd >= 0) {
                String headers = new String(part, 0, headerEnd, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(part, headerEnd + 4, part.length);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    files.put(name, new Upload(fileName, content));
                } else if (name != null) {
                    form.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
