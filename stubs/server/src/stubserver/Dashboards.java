/*
 * The backend stand-in's Dashboards area (see StubServer): the home dashboard [E7]/[E8], the
 * per-type status counts [E9]-[E11], the per-status lists [E12]-[E14] and the GraphQL leaderboard
 * [E56]/[E57], all computed from section "assignments" and each student's states (Assignments).
 * A held assignment is left out of the counts and the recent card and sent in the lists and the
 * upcoming row with isHold 1, which the app collapses, so the rows a student sees always match the
 * counts.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Dashboards {

    private static final List<String> STATES = List.of(Assignments.NEW, Assignments.IN_PROGRESS, Assignments.COMPLETED, Assignments.PAST_DUE);
    /** Status words of the list rows (ActiveAssignment's) and of the home dashboard (the app maps these to 701/702/704). */
    private static final List<String> LIST_WORDS = List.of("New", "In Progress", "Completed", "Past Due");
    private static final List<String> HOME_WORDS = List.of("New Assignment", "In-Progress", "Completed", "Past Due");
    private static final Pattern GRADE = Pattern.compile("getDashboardPoints\\s*\\(\\s*grade\\s*:\\s*\"?([^\")\\s]*)");
    /** Leaderboard points for a submitted reading or worksheet, and for a graduated practice level where Practice keeps no points. */
    private static final int SUBMISSION_POINTS = 10;
    private static final int LEVEL_POINTS = 10;
    private static final int TOP = 10;

    static void register(StubServer server) {
        server.on("/api/student/dashboard/home", Dashboards::home);
        for (String type : new String[]{"quiz", "readings", "worksheets"}) {
            server.on("/api/student/dashboard/" + type, Dashboards::counts);
            server.on("/api/student/" + type, Dashboards::list);
        }
        server.on("/client/graphql", Dashboards::graphql);
    }

    /**
     * The signed-in user, or null after answering a token the server does not know with 403 (the
     * app's "session expired" answer): as HTTP status, or inside a 200 envelope for the lists.
     */
    static JsonObject sessionUser(Call call, boolean inEnvelope) throws Exception {
        JsonObject user = call.store.user(call.store.session(call.token()));
        if (user == null) {
            call.json(inEnvelope ? 200 : 403, Map.of("code", 403, "message", "session expired"));
        }
        return user;
    }

    /** The assignments of the path's type (every type for home) the student can see now, held ones included. */
    private static List<JsonObject> available(Call call) {
        String last = call.lastSegment();
        String type = last.equals("home") ? null : last.startsWith("quiz") ? "quiz" : last.startsWith("reading") ? "reading" : "worksheet";
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject assignment : Assignments.all(call.store, type)) {
            if (Assignments.availableFrom(assignment) <= Store.now()) {
                result.add(assignment);
            }
        }
        return result;
    }

    /** [E9]-[E11] {"newCount","inProgressCount","submittedCount","pastDueCount","totalCount"}. */
    private static void counts(Call call) throws Exception {
        JsonObject user = sessionUser(call, false);
        if (user == null) {
            return;
        }
        int[] counts = new int[4];
        for (JsonObject assignment : available(call)) {
            if (!Assignments.isHeld(assignment)) {
                counts[STATES.indexOf(Assignments.state(call.store, userId(user), assignment))]++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("newCount", counts[0]);
        data.addProperty("inProgressCount", counts[1]);
        data.addProperty("submittedCount", counts[2]);
        data.addProperty("pastDueCount", counts[3]);
        data.addProperty("totalCount", counts[0] + counts[1] + counts[3]);
        call.envelope(data);
    }

    /** [E12]-[E14] ?status=new|in_progress|completed|past_due → [ActiveAssignment], the latest submitted first. */
    private static void list(Call call) throws Exception {
        JsonObject user = sessionUser(call, true);
        if (user == null) {
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject assignment : available(call)) {
            String state = Assignments.state(call.store, userId(user), assignment);
            if (state.equals(call.param("status"))) {
                rows.add(row(call, userId(user), assignment, state));
            }
        }
        rows.sort(Comparator.comparingLong(row -> row.has("submittedDate") ? -row.get("submittedDate").getAsLong() : 0));
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        call.envelope(data);
    }

    /** One list row (ActiveAssignment, endpoints.md 0.5). */
    private static JsonObject row(Call call, String userId, JsonObject assignment, String state) {
        String type = assignment.get("type").getAsString();
        String id = Accounts.text(assignment, "id");
        JsonObject progress = Assignments.progress(call.store, userId, assignment);
        JsonObject row = item(assignment, state);
        row.addProperty("homeworkId", id);
        row.addProperty("isHold", Assignments.isHeld(assignment) ? 1 : 0);
        row.addProperty("status", LIST_WORDS.get(STATES.indexOf(state)));
        row.addProperty("dueDate", row.remove("dueDateString").getAsString());
        row.addProperty("dueDateFormatted", ReadingFiles.date(Assignments.dueDate(assignment)));
        row.addProperty("timeLeft", Assignments.dueDate(assignment) - Store.now());
        row.addProperty("teacher", Accounts.text(assignment, "teacher"));
        row.addProperty("subject", Accounts.text(assignment, "subject"));
        row.addProperty("hmAccessed", progress != null);
        row.addProperty("submitted", state.equals(Assignments.COMPLETED));
        if (type.equals("reading")) {
            JsonArray lessons = ReadingLessons.lessons(call, userId, assignment.getAsJsonArray("lessons"));
            row.addProperty("topic", row.remove("topics").getAsString());
            row.add("lessonObjList", lessons);
            row.addProperty("noOfLessons", lessons.size());
            row.addProperty("noOfLessonsAccessed", ReadingLessons.lessonsAccessed(call.store, userId, id));
        } else {
            row.addProperty("no_of_questions", row.get("no_of_items").getAsInt());
        }
        if (state.equals(Assignments.COMPLETED)) {
            row.add("submittedDate", progress.get("submittedOn"));
            JsonObject submission = type.equals("reading") ? Readings.submissionStatus(call.store, userId, id) : null;
            if (submission == null) {
                submission = new JsonObject();
                submission.addProperty("submissionStatus", 3);
                submission.add("submittedOn", progress.get("submittedOn"));
                submission.addProperty("submittedDate", ReadingFiles.date(progress.get("submittedOn").getAsLong()));
            }
            row.add("submissionStatus", submission);
            Integer score = score(progress);
            if (type.equals("quiz") && score != null) {
                row.addProperty("score", score);
                row.addProperty("result", score + "/" + number(assignment, "marks"));
            }
        }
        return row;
    }

    /** The fields a list row, an UpcomingAssignment and a RecentActivity share. */
    private static JsonObject item(JsonObject assignment, String state) {
        String type = assignment.get("type").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("title", Accounts.text(assignment, "title"));
        item.addProperty("topics", Accounts.text(assignment, type.equals("reading") ? "topic" : "topics"));
        item.addProperty("testID", assignment.get("id").getAsInt());
        item.addProperty("homeWorkId", Accounts.text(assignment, "id"));
        item.addProperty("mode", number(assignment, "mode"));
        item.addProperty("assessmentType", type.equals("quiz") ? 1 : type.equals("worksheet") ? 2 : 3);
        item.addProperty("totalMarks", number(assignment, "marks"));
        item.addProperty("no_of_items", !type.equals("reading") ? number(assignment, "questions")
                : assignment.has("lessons") ? assignment.getAsJsonArray("lessons").size() : 0);
        // Whole days / hours / minutes left while open; once past, the due date itself (shown under "Due").
        String[] countdown = state.equals(Assignments.PAST_DUE)
                ? new String[]{ReadingFiles.date(Assignments.dueDate(assignment)), "date"} : Assignments.countdown(assignment);
        item.addProperty("dueDateString", countdown[0]);
        item.addProperty("format", countdown[1]);
        return item;
    }

    /** [E7]/[E8] {"assignments":[UpcomingAssignment] (open ones, soonest due first, past due last), "recentAssignment"}. */
    private static void home(Call call) throws Exception {
        JsonObject user = sessionUser(call, false);
        if (user == null) {
            return;
        }
        List<JsonObject> open = new ArrayList<>();
        JsonObject recent = null;
        JsonObject recentProgress = null;
        for (JsonObject assignment : available(call)) {
            JsonObject progress = Assignments.progress(call.store, userId(user), assignment);
            if (!Assignments.state(call.store, userId(user), assignment).equals(Assignments.COMPLETED)) {
                open.add(assignment);
            }
            if (Assignments.isHeld(assignment)) {
                continue;
            }
            if (progress != null && progress.has("accessedOn") && (recentProgress == null
                    || progress.get("accessedOn").getAsLong() > recentProgress.get("accessedOn").getAsLong())) {
                recent = assignment;
                recentProgress = progress;
            }
        }
        open.sort(Comparator.comparingLong((JsonObject a) -> Assignments.dueDate(a) < Store.now() ? 1 : 0)
                .thenComparingLong(Assignments::dueDate));
        JsonArray upcoming = new JsonArray();
        for (JsonObject assignment : open) {
            upcoming.add(homeItem(call.store, userId(user), assignment));
        }
        JsonObject data = new JsonObject();
        data.add("assignments", upcoming);
        data.add("recentAssignment", JsonNull.INSTANCE);
        if (recent != null) {
            JsonObject item = homeItem(call.store, userId(user), recent);
            item.add("accessedOn", recentProgress.get("accessedOn"));
            item.addProperty("submissionStatus", "submitted".equals(Accounts.text(recentProgress, "state")) ? 3 : 2);
            data.add("recentAssignment", item);
        }
        call.envelope(data);
    }

    /** One UpcomingAssignment / RecentActivity. */
    private static JsonObject homeItem(Store store, String userId, JsonObject assignment) {
        String state = Assignments.state(store, userId, assignment);
        JsonObject item = item(assignment, state);
        item.addProperty("status", HOME_WORDS.get(STATES.indexOf(state)));
        item.addProperty("dueDate", Assignments.dueDate(assignment));
        item.addProperty("created", Assignments.availableFrom(assignment));
        item.addProperty("isHold", Assignments.isHeld(assignment) ? 1 : 0);
        return item;
    }

    /** [E56]/[E57]: the fields the query names, "yourPoints" and "getDashboardPoints(grade:...)". */
    private static void graphql(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        String query = Accounts.text(call.json(), "query");
        Matcher grade = GRADE.matcher(query);
        JsonObject data = new JsonObject();
        if (query.contains("yourPoints")) {
            JsonObject mine = new JsonObject();
            mine.addProperty("name", Accounts.text(user, "name"));
            mine.addProperty("role", Accounts.text(user, "role"));
            mine.add("section", section(user));
            mine.addProperty("grade", Accounts.text(user, "level"));
            mine.addProperty("points", points(call.store, userId(user)));
            mine.addProperty("rank", 0);
            for (JsonObject row : ranking(call.store, user, null)) {
                if (row.get("userId").getAsString().equals(userId(user))) {
                    mine.add("rank", row.get("rank"));
                }
            }
            data.add("yourPoints", mine);
        }
        if (query.contains("getDashboardPoints")) {
            JsonArray details = new JsonArray();
            boolean graded = grade.find() && !grade.group(1).isEmpty() && !grade.group(1).equals("null");
            for (JsonObject row : ranking(call.store, user, graded ? grade.group(1) : null)) {
                if (details.size() < TOP) {
                    row.remove("userId");
                    details.add(row);
                }
            }
            JsonObject dashboard = new JsonObject();
            dashboard.add("dashboardDetails", details);
            data.add("getDashboardPoints", dashboard);
        }
        call.json(Map.of("data", data));
    }

    /** The students (role STU) of the user's school, of one grade unless null, by points, ranked 1, 2, 2, 4... */
    private static List<JsonObject> ranking(Store store, JsonObject user, String grade) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : store.list("users")) {
            JsonObject student = element.getAsJsonObject();
            if ("STU".equals(Accounts.text(student, "role")) && Accounts.text(student, "schoolId").equals(Accounts.text(user, "schoolId"))
                    && (grade == null || grade.equalsIgnoreCase(Accounts.text(student, "level")))) {
                JsonObject row = new JsonObject();
                row.addProperty("userId", userId(student));
                row.addProperty("name", Accounts.text(student, "name"));
                row.add("section", section(student));
                row.addProperty("points", points(store, userId(student)));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject row) -> -row.get("points").getAsInt())
                .thenComparing(row -> row.get("name").getAsString()));
        for (int i = 0; i < rows.size(); i++) {
            boolean tie = i > 0 && rows.get(i).get("points").equals(rows.get(i - 1).get("points"));
            rows.get(i).addProperty("rank", tie ? rows.get(i - 1).get("rank").getAsInt() : i + 1);
        }
        return rows;
    }

    private static JsonElement section(JsonObject user) {
        return Accounts.text(user, "section").isEmpty() ? JsonNull.INSTANCE : user.get("section");
    }

    /**
     * Points a student's work earned: the marks of each submitted quiz, SUBMISSION_POINTS for each
     * submitted reading or worksheet, and the practice points (levels graduated, topics mastered).
     */
    static int points(Store store, String userId) {
        int points = 0;
        for (JsonObject assignment : Assignments.all(store, null)) {
            if (Assignments.COMPLETED.equals(Assignments.state(store, userId, assignment))) {
                Integer score = score(Assignments.progress(store, userId, assignment));
                points += !assignment.get("type").getAsString().equals("quiz") ? SUBMISSION_POINTS : score == null ? 0 : score;
            }
        }
        return points + practicePoints(store.data.get("practice"), userId, false);
    }

    /**
     * Points from practice, read from the Practice area's section "practice": the "points" of the
     * student's record (an object with this "userId"), else LEVEL_POINTS for each level record (one
     * with a "levelId") under it marked "graduated" or at 100 "percentage" / "percentageCompleted".
     */
    private static int practicePoints(JsonElement element, String userId, boolean mine) {
        int points = 0;
        if (element != null && element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                points += practicePoints(child, userId, mine);
            }
        } else if (element != null && element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            boolean own = Accounts.text(object, "userId").equalsIgnoreCase(userId);
            if (own && object.has("points") && object.get("points").isJsonPrimitive() && object.get("points").getAsJsonPrimitive().isNumber()) {
                return number(object, "points");
            }
            if ((mine || own) && object.has("levelId") && ("true".equals(String.valueOf(object.get("graduated")))
                    || number(object, "percentageCompleted") >= 100 || number(object, "percentage") >= 100)) {
                return LEVEL_POINTS;
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                points += practicePoints(entry.getValue(), userId, mine || own || entry.getKey().equalsIgnoreCase(userId));
            }
        }
        return points;
    }

    /** The marks a submitted quiz earned ("score" of its progress, set by Quizzes), or null when none are known. */
    private static Integer score(JsonObject progress) {
        return progress != null && progress.has("score") && progress.get("score").isJsonPrimitive()
                ? (int) Math.round(progress.get("score").getAsDouble()) : null;
    }

    /** A whole number field, 0 when missing or not a number. */
    private static int number(JsonObject object, String field) {
        return object.has(field) && object.get(field).isJsonPrimitive() && object.get(field).getAsJsonPrimitive().isNumber()
                ? (int) Math.floor(object.get(field).getAsDouble()) : 0;
    }

    private static String userId(JsonObject user) {
        return user.get("userId").getAsString();
    }
}
