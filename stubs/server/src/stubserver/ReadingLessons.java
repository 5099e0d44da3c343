/*
 * The lessons of the readings area. Section "lessons" is the catalogue ("lessonId" L101.., "lid",
 * "lessonDisplayName", "description", "keywords", "subjectId", "subject", "grade", "lessonUrl"
 * whose extension picks the player, "content" paragraphs, "flash" for content the phone cannot
 * play). Answers lesson open / tracking / close [E28]-[E30] (viewing sessions kept in section
 * "lessonViews"), serves each lesson's content and thumbnail under /stub/lessons/ [E31], [E32], and
 * the lesson search [E33] and lessons by ids [E34].
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ReadingLessons {

    private static final String CONTENT = "/stub/lessons/";

    static void register(StubServer server) {
        server.on("/api/lesson/openLesson", ReadingLessons::open);
        server.on("/api/lesson/trackingLesson", ReadingLessons::track);
        server.on("/api/lesson/closeLessonTracking", ReadingLessons::close);
        server.onPrefix(CONTENT, ReadingLessons::content);
        server.on("/api/student/list/lessons", ReadingLessons::search);
        server.on("/api/student/list/lessonid", ReadingLessons::byIds);
    }

    /** The Lesson objects of the ids, in their order, with the student's time spent on each. */
    public static JsonArray lessons(Call call, String userId, JsonArray ids) {
        JsonArray list = new JsonArray();
        synchronized (call.store) {
            for (JsonElement id : ids == null ? new JsonArray() : ids) {
                JsonObject lesson = call.store.find("lessons", "lessonId", id.getAsString());
                if (lesson != null) {
                    list.add(lesson(call, userId, lesson, list.size() + 1));
                }
            }
        }
        return list;
    }

    /** How many lessons the student has opened from one assignment (srcId = its homework id). */
    public static int lessonsAccessed(Store store, String userId, String homeworkId) {
        Set<String> opened = new HashSet<>();
        synchronized (store) {
            for (JsonElement element : store.list("lessonViews")) {
                JsonObject view = element.getAsJsonObject();
                if (view.get("userId").getAsString().equals(userId) && homeworkId.equals(view.get("srcId").getAsString())) {
                    opened.add(view.get("lessonId").getAsString());
                }
            }
        }
        return opened.size();
    }

    static JsonObject lesson(Call call, String userId, JsonObject lesson, int order) {
        String id = lesson.get("lessonId").getAsString();
        JsonObject object = new JsonObject();
        object.addProperty("lessonId", id);
        object.addProperty("lesson_id", id);
        for (String field : new String[]{"lid", "lessonDisplayName", "description", "subjectId", "lessonUrl"}) {
            object.add(field, lesson.get(field));
        }
        object.addProperty("format", extension(lesson));
        object.addProperty("lessonOrder", String.valueOf(order));
        object.addProperty("breadcrumb", text(lesson, "subject") + " > " + text(lesson, "lessonDisplayName"));
        object.addProperty("lessonThumbnailURL", call.baseUrl() + CONTENT + "thumb/" + id + ".png");
        object.addProperty("lessonopenURL", contentUrl(call, lesson));
        long spent = 0;
        long last = 0;
        for (JsonElement element : call.store.list("lessonViews")) {
            JsonObject view = element.getAsJsonObject();
            if (view.get("userId").getAsString().equals(userId) && view.get("lessonId").getAsString().equals(id)) {
                spent += view.has("duration") ? view.get("duration").getAsLong() : 0;
                last = Math.max(last, view.get("openedOn").getAsLong());
            }
        }
        object.addProperty("totaltimeaccesslong", spent);
        object.addProperty("totaltimeaccess", (spent / 60) + " min " + (spent % 60) + " s");
        if (last > 0) {
            object.addProperty("lastTimeAccess", ReadingFiles.date(last));
        }
        return object;
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    private static String extension(JsonObject lesson) {
        String url = lesson.get("lessonUrl").getAsString();
        return url.substring(url.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    private static String contentUrl(Call call, JsonObject lesson) {
        return call.baseUrl() + CONTENT + lesson.get("lessonUrl").getAsString();
    }

    /**
     * The lesson named by lid (its id), else by docid (its file) or lessonid (its file before the
     * dot); with none, answers 404 and gives null.
     */
    private static JsonObject resolve(Call call) throws IOException {
        for (String name : new String[]{"lid", "lessonId"}) {
            String id = call.param(name);
            JsonObject lesson = id == null || id.isEmpty() ? null : call.store.find("lessons", "lessonId", id);
            if (lesson != null) {
                return lesson;
            }
        }
        for (String name : new String[]{"docid", "lessonid"}) {
            String file = call.param(name);
            if (file != null && !file.isEmpty()) {
                for (JsonElement element : call.store.list("lessons")) {
                    String url = element.getAsJsonObject().get("lessonUrl").getAsString();
                    if (url.equals(file) || url.split("\\.")[0].equals(file)) {
                        return element.getAsJsonObject();
                    }
                }
            }
        }
        call.status(404, "no such lesson");
        return null;
    }

    /** The student's latest viewing session of the lesson that is not closed, or null. */
    private static JsonObject openView(Store store, String userId, String lessonId) {
        JsonObject found = null;
        for (JsonElement element : store.list("lessonViews")) {
            JsonObject view = element.getAsJsonObject();
            if (view.get("userId").getAsString().equals(userId) && view.get("lessonId").getAsString().equals(lessonId)
                    && !view.has("closedOn")) {
                found = view;
            }
        }
        return found;
    }

    private static JsonObject startView(Call call, String userId, JsonObject lesson) {
        JsonObject view = new JsonObject();
        view.addProperty("userId", userId);
        view.add("lessonId", lesson.get("lessonId"));
        view.addProperty("src", String.valueOf(call.param("src")));
        view.addProperty("srcId", String.valueOf(call.param("srcId")));
        view.addProperty("openedOn", Store.now());
        view.addProperty("pageLoads", 0);
        call.store.list("lessonViews").add(view);
        return view;
    }

    private static void open(Call call) throws IOException {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        JsonObject lesson = resolve(call);
        if (lesson == null) {
            return;
        }
        synchronized (call.store) {
            startView(call, user.get("userId").getAsString(), lesson);
        }
        JsonObject open = new JsonObject();
        open.addProperty("contenturl", contentUrl(call, lesson));
        open.addProperty("lessonAppurl", contentUrl(call, lesson));
        open.addProperty("mobileAndFlashContent", String.valueOf(lesson.has("flash") && lesson.get("flash").getAsBoolean()));
        call.json(open);
    }

    private static void track(Call call) throws IOException {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        JsonObject lesson = resolve(call);
        if (lesson == null) {
            return;
        }
        JsonObject answer = new JsonObject();
        synchronized (call.store) {
            String userId = user.get("userId").getAsString();
            JsonObject view = openView(call.store, userId, lesson.get("lessonId").getAsString());
            if (view == null) {
                view = startView(call, userId, lesson);
            }
            view.addProperty("pageLoads", view.get("pageLoads").getAsInt() + 1);
            view.addProperty("trackedOn", Store.now());
            answer.addProperty("code", 200);
            answer.add("pageLoads", view.get("pageLoads"));
        }
        call.json(answer);
    }

    private static void close(Call call) throws IOException {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        JsonObject lesson = resolve(call);
        if (lesson == null) {
            return;
        }
        JsonObject answer = new JsonObject();
        synchronized (call.store) {
            JsonObject view = openView(call.store, user.get("userId").getAsString(), lesson.get("lessonId").getAsString());
            if (view != null) {
                view.addProperty("closedOn", Store.now());
                view.addProperty("duration", Store.now() - view.get("openedOn").getAsLong());
            }
            answer.addProperty("code", 200);
            answer.addProperty("duration", view == null ? 0 : view.get("duration").getAsLong());
        }
        call.json(answer);
    }

    /** /stub/lessons/<lessonUrl>: the HTML page (for the WebView, no cookie) or the document; thumb/<id>.png (signed in). */
    private static void content(Call call) throws IOException {
        String name = call.path.substring(CONTENT.length());
        if (name.startsWith("thumb/") && name.endsWith(".png")) {
            String id = name.substring(6, name.length() - 4);
            if (call.user() == null) {
                return;
            }
            if (call.store.find("lessons", "lessonId", id) == null) {
                call.status(404, "no such lesson");
                return;
            }
            call.send(200, "image/png", ReadingFiles.png(160, 90, 0x406080 ^ (id.hashCode() & 0x3f7f3f)));
            return;
        }
        JsonObject lesson = call.store.find("lessons", "lessonUrl", name);
        if (lesson == null) {
            call.status(404, "no such lesson");
            return;
        }
        List<String> lines = new ArrayList<>();
        lines.add(text(lesson, "lessonDisplayName"));
        lines.add(text(lesson, "description"));
        if (lesson.has("content")) {
            for (JsonElement paragraph : lesson.getAsJsonArray("content")) {
                lines.add(paragraph.getAsString());
            }
        }
        if (extension(lesson).equals("html")) {
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(lines.get(0)) + "</title></head><body>");
            for (int i = 0; i < lines.size(); i++) {
                html.append(i == 0 ? "<h1>" : "<p>").append(escape(lines.get(i))).append(i == 0 ? "</h1>" : "</p>");
            }
            call.send(200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } else if (call.user() != null) {
            if (extension(lesson).equals("pdf")) {
                call.send(200, "application/pdf", ReadingFiles.pdf(lines));
            } else {
                call.send(200, "application/octet-stream", String.join("\n\n", lines).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** [E33]: lessons of the student's grade whose name, description, keywords or subject hold every word of the query. */
    private static void search(Call call) throws IOException {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        String[] words = String.valueOf(call.param("lesson")).trim().toLowerCase(Locale.ROOT).split("\\s+");
        JsonArray data = new JsonArray();
        for (JsonElement element : call.store.list("lessons")) {
            JsonObject lesson = element.getAsJsonObject();
            String haystack = (text(lesson, "lessonDisplayName") + " " + text(lesson, "description") + " "
                    + text(lesson, "keywords") + " " + text(lesson, "subject")).toLowerCase(Locale.ROOT);
            boolean all = !words[0].isEmpty() && text(lesson, "grade").equals(text(user, "level"));
            for (String word : words) {
                all &= haystack.contains(word);
            }
            if (all) {
                data.add(searchResult(call, lesson, data.size()));
            }
        }
        call.envelope(data);
    }

    /** [E34]: the lessons of a comma-separated id list, in its order. */
    private static void byIds(Call call) throws IOException {
        if (call.user() == null) {
            return;
        }
        JsonArray data = new JsonArray();
        for (String id : String.valueOf(call.param("lesson")).split(",")) {
            JsonObject lesson = call.store.find("lessons", "lessonId", id.trim());
            if (lesson != null) {
                data.add(searchResult(call, lesson, data.size()));
            }
        }
        call.envelope(data);
    }

    private static JsonObject searchResult(Call call, JsonObject lesson, int position) {
        JsonObject result = new JsonObject();
        result.add("id", lesson.get("lessonId"));
        result.add("lesson_id", lesson.get("lessonId"));
        result.addProperty("lid", text(lesson, "lid"));
        result.add("label", lesson.get("lessonDisplayName"));
        result.add("description", lesson.get("description"));
        result.add("url", lesson.get("lessonUrl"));
        result.addProperty("lessonThumbLink", call.baseUrl() + CONTENT + "thumb/" + lesson.get("lessonId").getAsString() + ".png");
        for (String field : new String[]{"subjectId", "subject", "grade", "author"}) {
            if (lesson.has(field)) {
                result.add(field, lesson.get(field));
            }
        }
        result.addProperty("parent", text(lesson, "subject"));
        result.addProperty("position", position);
        return result;
    }
}
