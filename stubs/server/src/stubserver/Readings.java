/*
 * The backend stand-in's Readings area (see StubServer): reading details [E22], attachment
 * download [E23], the student's submission (upload [E24], file delete [E25], save as draft 2 or
 * submitted 3 [E26], draft reset [E27]), and through ReadingLessons the lessons [E28]-[E34].
 * Section "readings": per homeworkId the "instructions" and teacher "files" (lesson ids, title,
 * topic, teacher and subject are the assignment's); section "readingSubmissions": one per student
 * and reading ("userId", "homeworkId", "submissionId", "submissionStatus", "submittedText",
 * "files", "submittedOn", "onTime").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;

class Readings {

    static void register(StubServer server) {
        server.on("/api/lesson/showLessonDetails", Readings::details);
        server.on("/api/lesson/downloadReadingAttachment", Readings::download);
        server.on("/api/lesson/uploadFile", Readings::upload);
        server.on("/api/lesson/deleteStudentReadingFile", Readings::deleteFile);
        server.on("/api/lesson/saveMyAssignment", Readings::save);
        server.on("/api/lesson/deleteStudentReadingDraft", Readings::resetDraft);
        ReadingLessons.register(server);
    }

    /** The student's submission of the reading, or null. */
    static JsonObject submission(Store store, String userId, String homeworkId) {
        for (JsonElement element : store.list("readingSubmissions")) {
            JsonObject submission = element.getAsJsonObject();
            if (submission.get("userId").getAsString().equalsIgnoreCase(userId)
                    && submission.get("homeworkId").getAsString().equals(homeworkId)) {
                return ReadingFiles.settle(submission);
            }
        }
        return null;
    }

    /** The SubmissionStatus the app reads for the student's submission of the reading, or null. */
    public static JsonObject submissionStatus(Store store, String userId, String homeworkId) {
        JsonObject submission = submission(store, userId, homeworkId);
        if (submission == null) {
            return null;
        }
        JsonObject status = new JsonObject();
        status.add("submissionId", submission.get("submissionId"));
        status.add("submissionStatus", submission.get("submissionStatus"));
        status.add("submittedText", submission.get("submittedText"));
        status.add("submittedFilesDet", ReadingFiles.fileObjects(submission.getAsJsonArray("files")));
        long submittedOn = submission.has("submittedOn") ? submission.get("submittedOn").getAsLong() : 0;
        status.addProperty("submittedOn", submittedOn);
        status.addProperty("submittedDate", submittedOn == 0 ? null : ReadingFiles.date(submittedOn));
        return status;
    }

    private static String userId(JsonObject user) {
        return user.get("userId").getAsString();
    }

    /** The reading's assignment, after answering 404 when it or its content is missing. */
    private static JsonObject assignment(Call call, String homeworkId) throws IOException {
        JsonObject assignment = Assignments.find(call.store, "reading", homeworkId);
        if (assignment == null || call.store.find("readings", "homeworkId", homeworkId) == null) {
            call.status(404, "no such reading");
            return null;
        }
        return assignment;
    }

    private static void details(Call call) throws IOException {
        JsonObject user = call.user();
        String homeworkId = call.param("homeworkId");
        JsonObject assignment = user == null ? null : assignment(call, homeworkId);
        if (assignment == null) {
            return;
        }
        JsonObject reading = call.store.find("readings", "homeworkId", homeworkId);
        JsonObject details = new JsonObject();
        synchronized (call.store) {
            if ("stuLog".equals(call.param("src"))) {
                Assignments.open(call.store, userId(user), assignment);
            }
            JsonObject submission = submission(call.store, userId(user), homeworkId);
            int friends = 0;
            for (JsonElement element : call.store.list("readingSubmissions")) {
                JsonObject other = element.getAsJsonObject();
                friends += other.get("homeworkId").getAsString().equals(homeworkId) && other.get("submissionStatus").getAsInt() == 3
                        && !other.get("userId").getAsString().equalsIgnoreCase(userId(user)) ? 1 : 0;
            }
            details.addProperty("homeworkId", homeworkId);
            details.add("title", assignment.get("title"));
            details.add("topics", assignment.has("topic") ? assignment.get("topic") : assignment.get("topics"));
            details.add("author", assignment.get("teacher"));
            details.add("subject", assignment.get("subject"));
            details.add("instructions", reading.get("instructions"));
            details.addProperty("dueDateFormatted", ReadingFiles.date(Assignments.dueDate(assignment)));
            details.addProperty("availableDateFormatted", ReadingFiles.date(Assignments.availableFrom(assignment)));
            details.addProperty("onTime", submission != null && submission.has("onTime") && submission.get("onTime").getAsBoolean());
            details.addProperty("readingStatus", submission == null ? 0 : submission.get("submissionStatus").getAsInt());
            details.addProperty("noOfFriendsSubmitted", friends);
            details.add("lessonObjList", ReadingLessons.lessons(call, userId(user),
                    (assignment.has("lessons") ? assignment : reading).getAsJsonArray("lessons")));
            details.add("fileObjList", ReadingFiles.fileObjects(reading.getAsJsonArray("files")));
            JsonObject status = submissionStatus(call.store, userId(user), homeworkId);
            details.add("submissionStatus", status == null ? JsonNull.INSTANCE : status);
        }
        call.json(details);
    }

    /** A teacher file of a reading (path and, when sent, fileRef) or a file of the student's own submission. */
    private static void download(Call call) throws IOException {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        String path = call.param("sysFilePath");
        String ref = call.param("fileRef");
        JsonObject file = null;
        for (JsonElement element : call.store.list("readings")) {
            JsonObject found = ReadingFiles.find(element.getAsJsonObject().getAsJsonArray("files"), "filePath", path);
            if (found != null && (ref == null || ref.equals(found.get("fileRef").getAsString()))) {
                file = found;
            }
        }
        for (JsonElement element : call.store.list("readingSubmissions")) {
            JsonObject submission = element.getAsJsonObject();
            if (file == null && submission.get("userId").getAsString().equalsIgnoreCase(userId(user))) {
                file = ReadingFiles.find(submission.getAsJsonArray("files"), "filePath", path);
            }
        }
        if (file == null) {
            call.status(404, "no such file");
            return;
        }
        ReadingFiles.send(call, file);
    }

    /** The student's submission, made as a draft when there is none; null after answering 409 once submitted. */
    private static JsonObject draft(Call call, JsonObject user, JsonObject assignment, String homeworkId) throws IOException {
        JsonObject submission = submission(call.store, userId(user), homeworkId);
        if (submission != null && submission.get("submissionStatus").getAsInt() == 3) {
            call.status(409, "already submitted");
            return null;
        }
        Assignments.open(call.store, userId(user), assignment);
        if (submission == null) {
            long id = 9000;
            for (JsonElement element : call.store.list("readingSubmissions")) {
                id = Math.max(id, element.getAsJsonObject().get("submissionId").getAsLong());
            }
            submission = new JsonObject();
            submission.addProperty("userId", userId(user));
            submission.addProperty("homeworkId", homeworkId);
            submission.addProperty("submissionId", id + 1);
            submission.addProperty("submissionStatus", 2);
            submission.addProperty("submittedText", "");
            submission.add("files", new JsonArray());
            call.store.list("readingSubmissions").add(submission);
        }
        return submission;
    }

    private static void upload(Call call) throws IOException {
        JsonObject user = call.user();
        String homeworkId = call.param("homeworkId");
        JsonObject assignment = user == null ? null : assignment(call, homeworkId);
        if (assignment == null) {
            return;
        }
        Call.Upload upload = call.files.get("files");
        if (upload == null || upload.fileName.isEmpty()) {
            call.status(400, "no file");
            return;
        }
        JsonObject answer = new JsonObject();
        synchronized (call.store) {
            JsonObject submission = draft(call, user, assignment, homeworkId);
            if (submission == null) {
                return;
            }
            JsonArray files = submission.getAsJsonArray("files");
            files.remove(ReadingFiles.find(files, "fileName", upload.fileName));
            String path = "/submissions/readings/" + homeworkId + "/" + userId(user) + "/" + upload.fileName;
            files.add(ReadingFiles.stored(upload.fileName, path, upload.bytes));
            answer.add("submissionId", submission.get("submissionId"));
            answer.addProperty("fileName", upload.fileName);
            answer.addProperty("filePath", path);
        }
        call.json(answer);
    }

    private static void deleteFile(Call call) throws IOException {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        synchronized (call.store) {
            JsonObject submission = submission(call.store, userId(user), call.param("homeworkId"));
            ReadingFiles.remove(call, submission, "submissionStatus", call.param("fileName"));
        }
    }

    /** submissionStatus 2 keeps a draft; 3 submits it now, on time when not past the due time. */
    private static void save(Call call) throws IOException {
        JsonObject user = call.user();
        String homeworkId = call.param("homeworkId");
        JsonObject assignment = user == null ? null : assignment(call, homeworkId);
        if (assignment == null) {
            return;
        }
        String state = call.param("submissionStatus");
        if (!"2".equals(state) && !"3".equals(state)) {
            call.status(400, "submissionStatus must be 2 or 3");
            return;
        }
        synchronized (call.store) {
            JsonObject submission = draft(call, user, assignment, homeworkId);
            if (submission == null) {
                return;
            }
            submission.addProperty("submittedText", call.param("submittedText") == null ? "" : call.param("submittedText"));
            submission.addProperty("submissionStatus", Integer.parseInt(state));
            if ("3".equals(state)) {
                JsonObject progress = Assignments.submit(call.store, userId(user), assignment);
                submission.add("submittedOn", progress.get("submittedOn"));
                submission.add("onTime", progress.get("onTime"));
            }
            call.json(submissionStatus(call.store, userId(user), homeworkId));
        }
    }

    /** Drops the student's draft (text and files); a submitted reading stays. */
    private static void resetDraft(Call call) throws IOException {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        synchronized (call.store) {
            JsonObject submission = submission(call.store, userId(user), call.param("homeworkId"));
            if (submission != null && submission.get("submissionStatus").getAsInt() == 3) {
                call.status(409, "already submitted");
                return;
            }
            call.store.list("readingSubmissions").remove(submission);
            JsonObject answer = new JsonObject();
            answer.addProperty("deleted", submission != null);
            call.json(answer);
        }
    }
}
