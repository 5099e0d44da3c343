/*
 * The assignments of the backend stand-in, shared by every area: section "assignments" holds each
 * quiz, reading and worksheet ("type", "id" = testID or homeworkId, "title", due and available
 * times in hours relative to the server's start, "isHold"), section "progress" each student's
 * state of one ("userId", "type", "id", "state": in_progress / submitted, "accessedOn",
 * "submittedOn"). A student's state is new until an assignment is opened, past due when its due
 * time has passed unsubmitted.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Assignments {

    public static final String NEW = "new";
    public static final String IN_PROGRESS = "in_progress";
    public static final String COMPLETED = "completed";
    public static final String PAST_DUE = "past_due";

    private static final long STARTED = Store.now();

    public static JsonObject find(Store store, String type, Object id) {
        for (JsonElement element : store.list("assignments")) {
            JsonObject assignment = element.getAsJsonObject();
            if (assignment.get("type").getAsString().equals(type)
                    && assignment.get("id").getAsString().equals(String.valueOf(id))) {
                return assignment;
            }
        }
        return null;
    }

    /** Every assignment of a type ("quiz", "reading", "worksheet"), or of every type for null. */
    public static List<JsonObject> all(Store store, String type) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : store.list("assignments")) {
            JsonObject assignment = element.getAsJsonObject();
            if (type == null || assignment.get("type").getAsString().equals(type)) {
                result.add(assignment);
            }
        }
        return result;
    }

    /** Epoch seconds of the due time. */
    public static long dueDate(JsonObject assignment) {
        return STARTED + Math.round(assignment.get("dueInHours").getAsDouble() * 3600);
    }

    /** Epoch seconds from which the assignment is available. */
    public static long availableFrom(JsonObject assignment) {
        double hoursAgo = assignment.has("availableHoursAgo") ? assignment.get("availableHoursAgo").getAsDouble() : 24;
        return STARTED - Math.round(hoursAgo * 3600);
    }

    public static boolean isHeld(JsonObject assignment) {
        return assignment.has("isHold") && assignment.get("isHold").getAsInt() == 1;
    }

    /** The student's progress record of the assignment, or null while it is new. */
    public static synchronized JsonObject progress(Store store, String userId, JsonObject assignment) {
        for (JsonElement element : store.list("progress")) {
            JsonObject progress = element.getAsJsonObject();
            if (progress.get("userId").getAsString().equalsIgnoreCase(userId)
                    && progress.get("type").getAsString().equals(assignment.get("type").getAsString())
                    && progress.get("id").getAsString().equals(assignment.get("id").getAsString())) {
                return settle(progress);
            }
        }
        return null;
    }

    /** Seeded times are hours before the server's start ("accessedHoursAgo"): made epoch seconds ("accessedOn"). */
    static JsonObject settle(JsonObject progress) {
        for (String time : new String[]{"accessed", "submitted"}) {
            if (progress.has(time + "HoursAgo") && !progress.has(time + "On")) {
                progress.addProperty(time + "On", STARTED - Math.round(progress.get(time + "HoursAgo").getAsDouble() * 3600));
            }
        }
        return progress;
    }

    /** NEW, IN_PROGRESS, COMPLETED or PAST_DUE for this student now. */
    public static String state(Store store, String userId, JsonObject assignment) {
        JsonObject progress = progress(store, userId, assignment);
        if (progress != null && "submitted".equals(progress.get("state").getAsString())) {
            return COMPLETED;
        }
        if (dueDate(assignment) < Store.now()) {
            return PAST_DUE;
        }
        return progress == null ? NEW : IN_PROGRESS;
    }

    /** Marks the assignment opened by the student (new becomes in progress) and returns its progress. */
    public static synchronized JsonObject open(Store store, String userId, JsonObject assignment) {
        JsonObject progress = progress(store, userId, assignment);
        if (progress == null) {
            progress = new JsonObject();
            progress.addProperty("userId", userId);
            progress.addProperty("type", assignment.get("type").getAsString());
            progress.add("id", assignment.get("id"));
            progress.addProperty("state", "in_progress");
            store.list("progress").add(progress);
        }
        progress.addProperty("accessedOn", Store.now());
        return progress;
    }

    /** Marks the assignment submitted now and returns its progress. */
    public static synchronized JsonObject submit(Store store, String userId, JsonObject assignment) {
        JsonObject progress = open(store, userId, assignment);
        progress.addProperty("state", "submitted");
        progress.addProperty("submittedOn", Store.now());
        progress.addProperty("onTime", Store.now() <= dueDate(assignment));
        return progress;
    }

    /** Whole days, hours or minutes left to the due time, and the unit: {"3", "days"}. */
    public static String[] countdown(JsonObject assignment) {
        long left = Math.max(0, dueDate(assignment) - Store.now());
        if (left >= 86400) {
            return new String[]{String.valueOf(left / 86400), "days"};
        }
        if (left >= 3600) {
            return new String[]{String.valueOf(left / 3600), "hours"};
        }
        return new String[]{String.valueOf(left / 60), "minutes"};
    }
}
