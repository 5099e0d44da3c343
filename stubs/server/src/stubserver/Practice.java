/*
 * The backend stand-in's Practice area: [E3] the practice report, [E44]/[E45] the curriculum
 * drop-down, [E46] the topic tree, [E47]/[E48] recommended topics, [E49]/[E50] resets and the
 * adaptive loop [E51]-[E55]. Section "practice" (an object) holds "curricula" (board key and name,
 * level, stream, subject, treeId and "groups" of topics with their levels: levelId, levelOrder,
 * "goal" = right answers needed, "questions" = appIds), the question pool "questions", per-student
 * records "students" (userId, treeId last synced, points, "assigned" topics, "topics" visits and
 * times mastered, "levels" standings: levelId, score, percentage, graduated) and the open
 * "sessions", each keyed by the token startlevel hands out.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.UUID;

class Practice {

    private static final long STARTED = Store.now();
    private static final int LEVEL_POINTS = 10;
    private static final int MASTERY_POINTS = 25;

    static void register(StubServer server) {
        server.on("/api/student/getTopics", Practice::report);
        server.on("/v1/student/getStudentDropDown", Practice::dropDown);
        server.on("/v1/student/getTree", Practice::tree);
        server.on("/v1/student/getRecommended", Practice::recommended);
        server.on("/v1/student/resetTopic", Practice::reset);
        server.on("/v1/student/resetLevel", Practice::reset);
        server.on("/v1/student/startlevel", Practice::startLevel);
        server.on("/v1/student/nextQuestion", call -> next(call, false));
        server.on("/v1/student/skipQuestion", call -> next(call, true));
        server.on("/v1/student/submitQuestion", Practice::submit);
        server.on("/app/closeTest.action", Practice::closeTest);
    }

    /** [E3]: the topics the student practised, visited between startTime and endTime. */
    static void report(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        synchronized (call.store) {
            JsonObject student = student(call.store, user);
            long from = parseLong(call.param("startTime"), 0);
            long to = parseLong(call.param("endTime"), Long.MAX_VALUE);
            JsonArray report = new JsonArray();
            for (JsonElement element : student.getAsJsonArray("topics")) {
                JsonObject visits = element.getAsJsonObject();
                JsonObject[] found = topic(call.store, visits.get("topicId").getAsLong());
                long last = time(visits, "lastVisit");
                if (found == null || last < from || last > to) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.add("topicName", found[1].get("topicName"));
                row.addProperty("timesMastered", String.valueOf(visits.get("timesMastered").getAsInt()));
                row.addProperty("firstVisit", date(time(visits, "firstVisit")));
                row.addProperty("lastVisit", date(last));
                row.addProperty("lastMastery", visits.has("lastMasteryHoursAgo") || visits.has("lastMastery")
                        ? date(time(visits, "lastMastery")) : null);
                row.addProperty("userId", user.get("userId").getAsString());
                row.addProperty("treeId", found[0].get("treeId").getAsString());
                row.addProperty("topicId", found[1].get("topicId").getAsString());
                row.addProperty("firstVisitLong", String.valueOf(time(visits, "firstVisit")));
                row.addProperty("lastVisitLong", String.valueOf(last));
                row.addProperty("teacherAssigned", String.valueOf(assigned(student, found[1]) != null));
                row.addProperty("isAccessed", true);
                row.add("lessonSuggesstions", found[1].get("lessonSuggesstions"));
                report.add(row);
            }
            call.json(report);
        }
    }

    /** [E44]/[E45]: boards, levels, streams ([""] for none) and subjects of the curricula, as JSON text. */
    static void dropDown(Call call) throws Exception {
        if (call.user() == null) {
            return;
        }
        JsonObject countries = new JsonObject();
        JsonArray keys = new JsonArray();
        JsonObject levels = new JsonObject();
        JsonObject streams = new JsonObject();
        JsonObject subjects = new JsonObject();
        synchronized (call.store) {
            for (JsonElement element : practice(call.store).getAsJsonArray("curricula")) {
                JsonObject curriculum = element.getAsJsonObject();
                String board = curriculum.get("countryKey").getAsString() + ":" + curriculum.get("country").getAsString();
                String level = board + ":" + curriculum.get("level").getAsString();
                if (!countries.has(curriculum.get("countryKey").getAsString())) {
                    countries.add(curriculum.get("countryKey").getAsString(), curriculum.get("country"));
                    keys.add(curriculum.get("countryKey"));
                }
                addOnce(levels, board, curriculum.get("level").getAsString());
                addOnce(streams, level, curriculum.get("stream").getAsString());
                addOnce(subjects, level + ":" + curriculum.get("stream").getAsString(), curriculum.get("subject").getAsString());
            }
        }
        JsonObject dropDown = new JsonObject();
        dropDown.addProperty("countryMap", countries.toString());
        dropDown.addProperty("countryKey", keys.toString());
        dropDown.addProperty("levelMap", levels.toString());
        dropDown.addProperty("streamMap", streams.toString());
        dropDown.addProperty("subjectMap", subjects.toString());
        call.json(dropDown);
    }

    /** [E46]: the chosen curriculum's topic groups with this student's progress; remembered as theirs. */
    static void tree(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        JsonObject request = call.json();
        synchronized (call.store) {
            JsonObject student = student(call.store, user);
            for (JsonElement element : practice(call.store).getAsJsonArray("curricula")) {
                JsonObject curriculum = element.getAsJsonObject();
                if (curriculum.get("country").getAsString().equals(text(request, "country"))
                        && curriculum.get("level").getAsString().equals(text(request, "level"))
                        && curriculum.get("stream").getAsString().equals(Objects.toString(text(request, "stream"), ""))
                        && curriculum.get("subject").getAsString().equals(text(request, "subject"))) {
                    student.add("treeId", curriculum.get("treeId"));
                    JsonArray groups = new JsonArray();
                    for (JsonElement group : curriculum.getAsJsonArray("groups")) {
                        JsonObject view = new JsonObject();
                        view.add("topicGroup", group.getAsJsonObject().get("topicGroup"));
                        JsonArray topics = new JsonArray();
                        for (JsonElement topic : group.getAsJsonObject().getAsJsonArray("topicList")) {
                            topics.add(topicView(student, curriculum, topic.getAsJsonObject()));
                        }
                        view.add("topicList", topics);
                        groups.add(view);
                    }
                    call.json(groups);
                    return;
                }
            }
        }
        call.status(404, "No such curriculum");
    }

    /** [E47]/[E48]: topics of the student's curriculum a teacher assigned, then those started and unfinished. */
    static void recommended(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        synchronized (call.store) {
            JsonObject student = student(call.store, user);
            JsonObject curriculum = null;
            for (JsonElement element : practice(call.store).getAsJsonArray("curricula")) {
                if (curriculum == null || element.getAsJsonObject().get("treeId").equals(student.get("treeId"))) {
                    curriculum = element.getAsJsonObject();
                }
            }
            JsonArray assigned = new JsonArray();
            JsonArray started = new JsonArray();
            for (JsonElement group : curriculum.getAsJsonArray("groups")) {
                for (JsonElement element : group.getAsJsonObject().getAsJsonArray("topicList")) {
                    JsonObject topic = topicView(student, curriculum, element.getAsJsonObject());
                    boolean unfinished = false;
                    for (JsonElement level : topic.getAsJsonArray("levelModels")) {
                        unfinished |= level.getAsJsonObject().get("percentageCompleted").getAsDouble() < 100;
                    }
                    if (topic.get("teacherAssigned").getAsBoolean()) {
                        assigned.add(topic);
                    } else if (topic.get("isAccessed").getAsBoolean() && unfinished) {
                        started.add(topic);
                    }
                }
            }
            assigned.addAll(started);
            call.json(assigned);
        }
    }

    /** [E49]/[E50]: the listed levels of the topic back to 0% (times mastered and points stay). */
    static void reset(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        synchronized (call.store) {
            JsonObject[] found = topic(call.store, parseLong(call.param("topicId"), -1));
            if (found == null || call.param("levelId") == null) {
                call.status(404, "No such topic");
                return;
            }
            JsonObject student = student(call.store, user);
            JsonArray reset = new JsonArray();
            for (String id : call.param("levelId").split(",")) {
                for (JsonElement level : found[1].getAsJsonArray("levels")) {
                    if (level.getAsJsonObject().get("levelId").getAsString().equals(id.trim())) {
                        JsonObject standing = standing(student, found[1], level.getAsJsonObject());
                        standing.addProperty("score", 0);
                        standing.addProperty("percentage", 0);
                        reset.add(level.getAsJsonObject().get("levelId"));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("reset", reset);
            call.json(answer);
        }
    }

    /** [E51]: opens a session on the level (keyed by the token returned) with its first question. */
    static void startLevel(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        JsonObject request = call.json();
        synchronized (call.store) {
            JsonObject[] found = level(call.store, parseLong(text(request, "levelId"), -1));
            if (found == null) {
                call.status(404, "No such level");
                return;
            }
            JsonObject student = student(call.store, user);
            JsonObject standing = standing(student, found[1], found[2]);
            JsonArray sessions = practice(call.store).getAsJsonArray("sessions");
            JsonObject session = new JsonObject();
            session.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            session.add("userId", user.get("userId"));
            session.addProperty("sessionId", sessions.size() + 1);
            session.add("treeId", found[0].get("treeId"));
            session.add("topicId", found[1].get("topicId"));
            session.add("levelId", found[2].get("levelId"));
            session.addProperty("curriculumInfo", text(request, "curriculumInfo"));
            session.addProperty("seen", 0);
            session.addProperty("skips", 0);
            session.addProperty("responses", 0);
            sessions.add(session);
            visit(student, found[1]);
            nextQuestion(session, standing, found[2]);
            call.json(fetch(call.store, session, "start", null));
        }
    }

    /** [E52]/[E53]: the session's next question; a skip counts as one and earns nothing. */
    static void next(Call call, boolean skip) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        synchronized (call.store) {
            JsonObject session = session(call, user);
            if (session == null) {
                return;
            }
            JsonObject[] found = level(call.store, session.get("levelId").getAsLong());
            if (skip) {
                session.addProperty("skips", session.get("skips").getAsInt() + 1);
            }
            nextQuestion(session, standing(student(call.store, user), found[1], found[2]), found[2]);
            call.json(fetch(call.store, session, "next", null));
        }
    }

    /**
     * [E54]: judges the answer (MCQ verdict as sent, FIB per blank against the stored answers),
     * moves the level's percentage and answers "graduation" at 100%, "mastery" when every level of
     * the topic is at 100%.
     */
    static void submit(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        JsonObject request = call.json();
        JsonObject response = request.has("userResponse") && request.get("userResponse").isJsonObject()
                ? request.getAsJsonObject("userResponse") : new JsonObject();
        synchronized (call.store) {
            JsonObject session = session(call, user);
            if (session == null) {
                return;
            }
            JsonObject student = student(call.store, user);
            JsonObject[] found = level(call.store, session.get("levelId").getAsLong());
            JsonObject standing = standing(student, found[1], found[2]);
            JsonObject question = question(call.store, session.get("question").getAsLong());
            JsonObject fibResults = null;
            boolean correct;
            if ("fib".equals(text(question, "responseType"))) {
                fibResults = Quizzes.judgeBlanks(question, response.get("userAnswers"));
                correct = !fibResults.toString().contains("false");
            } else {
                correct = response.has("isUserOptionCorrect") && response.get("isUserOptionCorrect").getAsBoolean();
            }
            String action = "next";
            if (!session.get("answered").getAsBoolean()) {
                session.addProperty("answered", true);
                session.addProperty("responses", session.get("responses").getAsInt() + 1);
                standing.addProperty("lastAnswerStatus", correct);
                double goal = found[2].get("goal").getAsDouble();
                double score = Math.max(0, Math.min(goal, standing.get("score").getAsDouble() + (correct ? 1 : -0.5)));
                boolean was = standing.get("percentage").getAsDouble() >= 100;
                standing.addProperty("score", score);
                standing.addProperty("percentage", Math.round(score * 10000 / goal) / 100.0);
                visit(student, found[1]);
                if (!was && score >= goal) {
                    action = "graduation";
                    standing.addProperty("graduated", true);
                    student.addProperty("points", student.get("points").getAsInt() + LEVEL_POINTS);
                    if (mastered(student, found[1])) {
                        action = "mastery";
                        JsonObject visits = visits(student, found[1]);
                        visits.addProperty("timesMastered", visits.get("timesMastered").getAsInt() + 1);
                        visits.addProperty("lastMastery", Store.now());
                        student.addProperty("points", student.get("points").getAsInt() + MASTERY_POINTS);
                    }
                }
            }
            call.json(fetch(call.store, session, action, fibResults));
        }
    }

    /** [E55]: ends the student's sessions on the topic's level. */
    static void closeTest(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        int closed = 0;
        synchronized (call.store) {
            for (Iterator<JsonElement> it = practice(call.store).getAsJsonArray("sessions").iterator(); it.hasNext(); ) {
                JsonObject session = it.next().getAsJsonObject();
                if (session.get("userId").equals(user.get("userId"))
                        && session.get("topicId").getAsString().equals(call.param("topicId"))
                        && session.get("levelId").getAsString().equals(call.param("levelId"))) {
                    it.remove();
                    closed++;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("closed", closed);
        call.json(answer);
    }

    /** The FetchRequest (with fibResults after a FIB answer) the app reads after each step. */
    static JsonObject fetch(Store store, JsonObject session, String action, JsonObject fibResults) {
        JsonObject[] found = level(store, session.get("levelId").getAsLong());
        JsonObject student = student(store, store.user(session.get("userId").getAsString()));
        JsonObject standing = standing(student, found[1], found[2]);
        JsonObject question = question(store, session.get("question").getAsLong());
        JsonObject fetch = new JsonObject();
        fetch.add("authToken", session.get("token"));
        fetch.add("currentQuestionId", session.get("question"));
        fetch.add("curriculumInfo", session.get("curriculumInfo"));
        fetch.add("lastSelectedQuestionId", session.get("last"));
        fetch.add("levelId", session.get("levelId"));
        fetch.addProperty("nextAction", action);
        fetch.addProperty("noOfLevelsInTopic", found[1].getAsJsonArray("levels").size());
        fetch.add("prassoUserQuestionResponseId", session.get("responses"));
        fetch.add("question", question);
        fetch.add("questionType", question.get("responseType"));
        fetch.add("sessionId", session.get("sessionId"));
        fetch.add("topicId", session.get("topicId"));
        fetch.add("treeId", session.get("treeId"));
        fetch.addProperty("isTeacherPreview", false);
        JsonObject view = new JsonObject();
        view.add("percentage", standing.get("percentage"));
        view.add("levelId", session.get("levelId"));
        view.add("treeId", session.get("treeId"));
        view.add("topicId", session.get("topicId"));
        view.addProperty("lastAnswerStatus", standing.has("lastAnswerStatus") && standing.get("lastAnswerStatus").getAsBoolean());
        view.add("numQuestionsSeenInSession", session.get("seen"));
        view.add("numQuestionsSeenInLevel", standing.get("seen"));
        view.addProperty("topicMastered", mastered(student, found[1]));
        view.add("skipCounter", session.get("skips"));
        view.add("curriculumInfo", session.get("curriculumInfo"));
        fetch.add("topicLevelStanding", view);
        if (fibResults != null) {
            fetch.add("fibResults", fibResults);
        }
        return fetch;
    }

    /** Moves the session to the level's question after the one last seen there, in turn. */
    static void nextQuestion(JsonObject session, JsonObject standing, JsonObject level) {
        JsonArray questions = level.getAsJsonArray("questions");
        int index = 0;
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).equals(standing.get("lastQuestion"))) {
                index = (i + 1) % questions.size();
            }
        }
        if (session.has("question")) {
            session.add("last", session.get("question"));
        }
        session.add("question", questions.get(index));
        session.addProperty("answered", false);
        session.addProperty("seen", session.get("seen").getAsInt() + 1);
        standing.add("lastQuestion", questions.get(index));
        standing.addProperty("seen", standing.get("seen").getAsInt() + 1);
    }

    /** A Topic of the tree with the student's levelModels, timesMastered and flags. */
    static JsonObject topicView(JsonObject student, JsonObject curriculum, JsonObject topic) {
        JsonObject view = new JsonObject();
        JsonObject assigned = assigned(student, topic);
        view.add("treeId", curriculum.get("treeId"));
        view.addProperty("teacherAssigned", assigned != null);
        view.addProperty("isAccessed", find(student.getAsJsonArray("topics"), "topicId", topic.get("topicId")) != null);
        view.add("assignedOn", assigned == null ? null : assigned.get("assignedOn"));
        view.add("topicName", topic.get("topicName"));
        view.add("topicId", topic.get("topicId"));
        JsonObject visits = find(student.getAsJsonArray("topics"), "topicId", topic.get("topicId"));
        view.addProperty("timesMastered", visits == null ? 0 : visits.get("timesMastered").getAsInt());
        view.add("lessonSuggesstions", topic.get("lessonSuggesstions"));
        JsonArray levels = new JsonArray();
        for (JsonElement element : topic.getAsJsonArray("levels")) {
            JsonObject standing = find(student.getAsJsonArray("levels"), "levelId", element.getAsJsonObject().get("levelId"));
            JsonObject level = new JsonObject();
            level.add("levelOrder", element.getAsJsonObject().get("levelOrder"));
            level.add("levelId", element.getAsJsonObject().get("levelId"));
            level.addProperty("percentageCompleted", standing == null ? 0 : standing.get("percentage").getAsDouble());
            levels.add(level);
        }
        view.add("levelModels", levels);
        return view;
    }

    /** True when every level of the topic stands at 100%. */
    static boolean mastered(JsonObject student, JsonObject topic) {
        for (JsonElement level : topic.getAsJsonArray("levels")) {
            JsonObject standing = find(student.getAsJsonArray("levels"), "levelId", level.getAsJsonObject().get("levelId"));
            if (standing == null || standing.get("percentage").getAsDouble() < 100) {
                return false;
            }
        }
        return true;
    }

    /** The student's open session named by the body's authToken, or null after answering 404. */
    static JsonObject session(Call call, JsonObject user) throws Exception {
        String token = text(call.json(), "authToken");
        for (JsonElement element : practice(call.store).getAsJsonArray("sessions")) {
            JsonObject session = element.getAsJsonObject();
            if (session.get("token").getAsString().equals(token) && session.get("userId").equals(user.get("userId"))) {
                return session;
            }
        }
        call.status(404, "No such practice session");
        return null;
    }

    /** The student's practice record, made on first use. */
    static JsonObject student(Store store, JsonObject user) {
        JsonArray students = practice(store).getAsJsonArray("students");
        JsonObject student = find(students, "userId", user.get("userId"));
        if (student == null) {
            student = new JsonObject();
            student.add("userId", user.get("userId"));
            student.addProperty("points", 0);
            student.add("assigned", new JsonArray());
            student.add("topics", new JsonArray());
            student.add("levels", new JsonArray());
            students.add(student);
        }
        return student;
    }

    /** The student's standing on a level, made at 0% on first use. */
    static JsonObject standing(JsonObject student, JsonObject topic, JsonObject level) {
        JsonObject standing = find(student.getAsJsonArray("levels"), "levelId", level.get("levelId"));
        if (standing == null) {
            standing = new JsonObject();
            standing.add("levelId", level.get("levelId"));
            standing.add("topicId", topic.get("topicId"));
            standing.addProperty("score", 0);
            standing.addProperty("percentage", 0);
            student.getAsJsonArray("levels").add(standing);
        }
        if (!standing.has("seen")) {
            standing.addProperty("seen", 0);
        }
        return standing;
    }

    /** The student's visits of a topic (first and last visit, times mastered), made on first use. */
    static JsonObject visits(JsonObject student, JsonObject topic) {
        JsonObject visits = find(student.getAsJsonArray("topics"), "topicId", topic.get("topicId"));
        if (visits == null) {
            visits = new JsonObject();
            visits.add("topicId", topic.get("topicId"));
            visits.addProperty("timesMastered", 0);
            visits.addProperty("firstVisit", Store.now());
            student.getAsJsonArray("topics").add(visits);
        }
        return visits;
    }

    static void visit(JsonObject student, JsonObject topic) {
        JsonObject visits = visits(student, topic);
        visits.remove("lastVisitHoursAgo");
        visits.addProperty("lastVisit", Store.now());
    }

    static JsonObject assigned(JsonObject student, JsonObject topic) {
        return find(student.getAsJsonArray("assigned"), "topicId", topic.get("topicId"));
    }

    /** Epoch seconds of a visit field, seeded as "<field>HoursAgo" before the server's start. */
    static long time(JsonObject object, String field) {
        if (object.has(field)) {
            return object.get(field).getAsLong();
        }
        return object.has(field + "HoursAgo") ? STARTED - Math.round(object.get(field + "HoursAgo").getAsDouble() * 3600) : 0;
    }

    /** {curriculum, topic} of a topic id, or null. */
    static JsonObject[] topic(Store store, long topicId) {
        for (JsonElement curriculum : practice(store).getAsJsonArray("curricula")) {
            for (JsonElement group : curriculum.getAsJsonObject().getAsJsonArray("groups")) {
                for (JsonElement topic : group.getAsJsonObject().getAsJsonArray("topicList")) {
                    if (topic.getAsJsonObject().get("topicId").getAsLong() == topicId) {
                        return new JsonObject[]{curriculum.getAsJsonObject(), topic.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    /** {curriculum, topic, level} of a level id, or null. */
    static JsonObject[] level(Store store, long levelId) {
        for (JsonElement curriculum : practice(store).getAsJsonArray("curricula")) {
            for (JsonElement group : curriculum.getAsJsonObject().getAsJsonArray("groups")) {
                for (JsonElement topic : group.getAsJsonObject().getAsJsonArray("topicList")) {
                    for (JsonElement level : topic.getAsJsonObject().getAsJsonArray("levels")) {
                        if (level.getAsJsonObject().get("levelId").getAsLong() == levelId) {
                            return new JsonObject[]{curriculum.getAsJsonObject(), topic.getAsJsonObject(), level.getAsJsonObject()};
                        }
                    }
                }
            }
        }
        return null;
    }

    static JsonObject question(Store store, long appId) {
        return find(practice(store).getAsJsonArray("questions"), "appId", appId);
    }

    static JsonObject practice(Store store) {
        JsonObject practice = store.data.getAsJsonObject("practice");
        if (!practice.has("sessions")) {
            practice.add("sessions", new JsonArray());
        }
        return practice;
    }

    static JsonObject find(JsonArray array, String field, Object value) {
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && object.get(field).getAsString().equalsIgnoreCase(String.valueOf(value).replace("\"", ""))) {
                return object;
            }
        }
        return null;
    }

    static void addOnce(JsonObject map, String key, String value) {
        if (!map.has(key)) {
            map.add(key, new JsonArray());
        }
        for (JsonElement element : map.getAsJsonArray(key)) {
            if (element.getAsString().equals(value)) {
                return;
            }
        }
        map.getAsJsonArray(key).add(value);
    }

    static String date(long seconds) {
        return new SimpleDateFormat("dd MMM yyyy").format(new Date(seconds * 1000));
    }

    static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }

    static long parseLong(String text, long otherwise) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
