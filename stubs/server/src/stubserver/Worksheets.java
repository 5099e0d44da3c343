/*
 * The backend stand-in's Worksheets area (see StubServer): take worksheet [E35], teacher and
 * student attachment downloads [E36], [E37], the question sheet PDF [E38] and its download tracking
 * [E39], and the student's submission (save as draft or submit [E40], file delete [E41], draft
 * reset [E42], upload [E43]). Section "worksheets": per testId the "instructions", "subjectId",
 * "lessons" (lesson ids, shown in mode 0), teacher "files" and "questions"
 * (WorksheetQuestion fields plus "text" and "solution" for the sheet); section
 * "worksheetSubmissions": one per student and worksheet ("userId", "testID", "status" 1 opened,
 * 2 draft, 3 submitted, "submittedText", "files", "submittedOn", "onTime", "downloadedTime").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class Worksheets {

    static void register(StubServer server) {
        server.on("/api/worksheet/takeWorkSheet", Worksheets::take);
        server.on("/api/worksheet/downloadWorksheetAttachment", Worksheets::teacherFile);
        server.on("/api/worksheet/downloadStudentAttachment", Worksheets::studentFile);
        server.on("/downloadPDF.action", Worksheets::questionSheet);
        server.on("/api/worksheet/worksheetQuestionDownloadTracking", Worksheets::tracking);
        server.on("/api/worksheet/saveMyAssignment", Worksheets::save);
        server.on("/api/worksheet/deleteStudentWorksheetFile", Worksheets::deleteFile);
        server.on("/api/worksheet/deleteStudentWorksheetDraft", Worksheets::resetDraft);
        server.on("/api/worksheet/uploadStudentWorksheetFile", Worksheets::upload);
    }

    /** The student's record of the worksheet, or null. */
    static JsonObject submission(Store store, String userId, String testId) {
        for (JsonElement element : store.list("worksheetSubmissions")) {
            JsonObject submission = element.getAsJsonObject();
            if (submission.get("userId").getAsString().equalsIgnoreCase(userId)
                    && submission.get("testID").getAsString().equals(testId)) {
                return ReadingFiles.settle(submission);
            }
        }
        return null;
    }

    /** The WorksheetSubmissions the app reads (status 0 while the student has no record). */
    public static JsonObject worksheetSubmissions(Store store, String userId, String testId) {
        JsonObject submission = submission(store, userId, testId);
        JsonObject answer = new JsonObject();
        answer.addProperty("testID", Integer.parseInt(testId));
        answer.addProperty("status", submission == null ? 0 : submission.get("status").getAsInt());
        answer.addProperty("submittedText", submission == null ? null : submission.get("submittedText").getAsString());
        answer.addProperty("onTime", submission != null && submission.has("onTime") && submission.get("onTime").getAsBoolean());
        answer.addProperty("submittedTime", submission == null || !submission.has("submittedOn") ? null
                : ReadingFiles.date(submission.get("submittedOn").getAsLong()));
        answer.add("submissionFileList", ReadingFiles.fileObjects(submission == null ? null : submission.getAsJsonArray("files")));
        return answer;
    }

    private static String userId(JsonObject user) {
        return user.get("userId").getAsString();
    }

    /** The worksheet's assignment, after answering 404 when it or its content is missing. */
    private static JsonObject assignment(Call call, String testId) throws IOException {
        JsonObject assignment = Assignments.find(call.store, "worksheet", testId);
        if (assignment == null || call.store.find("worksheets", "testId", testId) == null) {
            call.status(404, "no such worksheet");
            return null;
        }
        return assignment;
    }

    /** The student's record, made (status 1) when there is none, the worksheet marked opened. */
    private static JsonObject record(Store store, JsonObject user, JsonObject assignment, String testId) {
        Assignments.open(store, userId(user), assignment);
        JsonObject submission = submission(store, userId(user), testId);
        if (submission == null) {
            submission = new JsonObject();
            submission.addProperty("userId", userId(user));
            submission.addProperty("testID", Integer.parseInt(testId));
            submission.addProperty("status", 1);
            submission.addProperty("submittedText", "");
            submission.add("files", new JsonArray());
            store.list("worksheetSubmissions").add(submission);
        }
        return submission;
    }

    /** The record to change, or null after answering 409 once the worksheet is submitted. */
    private static JsonObject draft(Call call, JsonObject user, JsonObject assignment, String testId) throws IOException {
        JsonObject submission = record(call.store, user, assignment, testId);
        if (submission.get("status").getAsInt() == 3) {
            call.status(409, "already submitted");
            return null;
        }
        return submission;
    }

    private static String title(JsonObject assignment) {
        return assignment.get("title").getAsString();
    }

    private static String topics(JsonObject assignment) {
        String field = assignment.has("topics") ? "topics" : "topic";
        return assignment.has(field) ? assignment.get(field).getAsString() : "";
    }

    private static void take(Call call) throws IOException {
        JsonObject user = call.user();
        String testId = call.param("testId");
        JsonObject assignment = user == null ? null : assignment(call, testId);
        if (assignment == null) {
            return;
        }
        JsonObject worksheet = call.store.find("worksheets", "testId", testId);
        int mode = assignment.has("mode") ? assignment.get("mode").getAsInt() : worksheet.get("mode").getAsInt();
        JsonObject details = new JsonObject();
        synchronized (call.store) {
            if ("stuLog".equals(call.param("src"))) {
                record(call.store, user, assignment, testId);
            }
            JsonObject submission = submission(call.store, userId(user), testId);
            JsonArray questions = new JsonArray();
            StringBuilder ids = new StringBuilder();
            int marks = 0;
            for (JsonElement element : worksheet.getAsJsonArray("questions")) {
                JsonObject question = element.getAsJsonObject().deepCopy();
                question.remove("text");
                question.remove("solution");
                questions.add(question);
                ids.append(ids.length() == 0 ? "" : ",").append(question.get("qid").getAsString());
                marks += question.get("marks").getAsInt();
            }
            details.addProperty("testId", Integer.parseInt(testId));
            details.addProperty("epstatus", submission == null ? 0 : submission.get("status").getAsInt());
            details.addProperty("questionDownloadFileName", title(assignment).replaceAll("[^A-Za-z0-9]+", "_"));
            details.addProperty("downloadedTime", submission == null || !submission.has("downloadedTime") ? null
                    : submission.get("downloadedTime").getAsString());
            details.addProperty("docUrl", mode != 0 ? null
                    : call.baseUrl() + "/downloadPDF.action?testId=" + testId + "&solutionAvailable=false&workingSpace=true");
            details.addProperty("questionIds", ids.toString());
            details.add("questions", questions);
            details.add("lessonObjList", ReadingLessons.lessons(call, userId(user), worksheet.getAsJsonArray("lessons")));
            details.add("fileObjList", ReadingFiles.fileObjects(worksheet.getAsJsonArray("files")));
            JsonObject test = new JsonObject();
            test.addProperty("id", Integer.parseInt(testId));
            test.addProperty("homeworkId", assignment.has("homeworkId") ? assignment.get("homeworkId").getAsString() : testId);
            test.addProperty("mode", mode);
            test.addProperty("title", title(assignment));
            test.addProperty("topics", topics(assignment));
            test.add("instructions", worksheet.get("instructions"));
            test.add("subjectId", worksheet.get("subjectId"));
            test.add("author", assignment.get("teacher"));
            test.add("subject", assignment.get("subject"));
            test.addProperty("marks", marks);
            test.addProperty("questionCount", questions.size());
            test.addProperty("dueDateInSeconds", Assignments.dueDate(assignment));
            test.addProperty("availableFromInSeconds", Assignments.availableFrom(assignment));
            test.addProperty("dueDateFormatted", ReadingFiles.date(Assignments.dueDate(assignment)));
            test.addProperty("availableDateFormatted", ReadingFiles.date(Assignments.availableFrom(assignment)));
            test.addProperty("state", Assignments.state(call.store, userId(user), assignment));
            test.addProperty("isHold", Assignments.isHeld(assignment));
            details.add("testDetails", test);
            details.add("worksheetSubmissions", worksheetSubmissions(call.store, userId(user), testId));
        }
        call.json(details);
    }

    private static void teacherFile(Call call) throws IOException {
        if (call.user() == null) {
            return;
        }
        String ref = call.param("fileRef");
        for (JsonElement element : call.store.list("worksheets")) {
            JsonObject file = ReadingFiles.find(element.getAsJsonObject().getAsJsonArray("files"), "filePath", call.param("sysFilePath"));
            if (file != null && (ref == null || ref.equals(file.get("fileRef").getAsString()))) {
                ReadingFiles.send(call, file);
                return;
            }
        }
        call.status(404, "no such file");
    }

    private static void studentFile(Call call) throws IOException {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        JsonObject submission = submission(call.store, userId(user), call.param("testID"));
        JsonObject file = submission == null ? null
                : ReadingFiles.find(submission.getAsJsonArray("files"), "fileName", call.param("downloadFileName"));
        if (file == null) {
            call.status(404, "no such file");
            return;
        }
        ReadingFiles.send(call, file);
    }

    /** The worksheet's questions as a PDF, with answer lines and solutions as asked. */
    private static void questionSheet(Call call) throws IOException {
        String testId = call.param("testId");
        JsonObject assignment = call.user() == null ? null : assignment(call, testId);
        if (assignment == null) {
            return;
        }
        JsonObject worksheet = call.store.find("worksheets", "testId", testId);
        List<String> lines = new ArrayList<>();
        lines.add(title(assignment));
        lines.add("Topics: " + topics(assignment));
        lines.add(worksheet.has("instructions") ? worksheet.get("instructions").getAsString() : "");
        for (JsonElement element : worksheet.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            lines.add("");
            lines.add("Q" + question.get("qOrder").getAsInt() + ". " + question.get("text").getAsString()
                    + " (" + question.get("marks").getAsInt() + " marks)");
            if ("true".equals(call.param("workingSpace"))) {
                lines.add("Answer: ____________________________________________");
                lines.add("");
            }
            if ("true".equals(call.param("solutionAvailable")) && question.has("solution")) {
                lines.add("Solution: " + question.get("solution").getAsString());
            }
        }
        call.exchange.getResponseHeaders().set("Content-Disposition",
                "attachment; filename=\"" + title(assignment).replaceAll("[^A-Za-z0-9]+", "_") + ".pdf\"");
        call.send(200, "application/pdf", ReadingFiles.pdf(lines));
    }

    /** Records that the student downloaded the question sheet (downloadedTime, downloads). */
    private static void tracking(Call call) throws IOException {
        JsonObject user = call.user();
        String testId = call.param("testId");
        JsonObject assignment = user == null ? null : assignment(call, testId);
        if (assignment == null) {
            return;
        }
        JsonObject answer = new JsonObject();
        synchronized (call.store) {
            JsonObject submission = record(call.store, user, assignment, testId);
            submission.addProperty("downloadedTime", ReadingFiles.date(Store.now()));
            submission.addProperty("downloads", submission.has("downloads") ? submission.get("downloads").getAsInt() + 1 : 1);
            answer.addProperty("code", 200);
            answer.add("downloadedTime", submission.get("downloadedTime"));
            answer.add("downloads", submission.get("downloads"));
        }
        call.json(answer);
    }

    /** submitFlag false keeps a draft (status 2); true submits it now, on time when not past due. */
    private static void save(Call call) throws IOException {
        JsonObject user = call.user();
        String testId = call.param("testID");
        JsonObject assignment = user == null ? null : assignment(call, testId);
        if (assignment == null) {
            return;
        }
        synchronized (call.store) {
            JsonObject submission = draft(call, user, assignment, testId);
            if (submission == null) {
                return;
            }
            submission.addProperty("submittedText", call.param("submitText") == null ? "" : call.param("submitText"));
            if ("true".equals(call.param("submitFlag"))) {
                JsonObject progress = Assignments.submit(call.store, userId(user), assignment);
                submission.addProperty("status", 3);
                submission.add("submittedOn", progress.get("submittedOn"));
                submission.add("onTime", progress.get("onTime"));
            } else {
                submission.addProperty("status", 2);
            }
            call.json(worksheetSubmissions(call.store, userId(user), testId));
        }
    }

    private static void deleteFile(Call call) throws IOException {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        synchronized (call.store) {
            JsonObject submission = submission(call.store, userId(user), call.param("testID"));
            ReadingFiles.remove(call, submission, "status", call.param("deletedFile"));
        }
    }

    /** Clears the draft's text and files (back to status 1); a submitted worksheet stays. */
    private static void resetDraft(Call call) throws IOException {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        synchronized (call.store) {
            JsonObject submission = submission(call.store, userId(user), call.param("testID"));
            if (submission != null && submission.get("status").getAsInt() == 3) {
                call.status(409, "already submitted");
                return;
            }
            if (submission != null) {
                submission.addProperty("status", 1);
                submission.addProperty("submittedText", "");
                submission.add("files", new JsonArray());
            }
            call.json(worksheetSubmissions(call.store, userId(user), call.param("testID")));
        }
    }

    /** Stores the uploaded file in the student's submission with the state the app sends (1 or 2). */
    private static void upload(Call call) throws IOException {
        JsonObject user = call.user();
        String testId = call.param("testID");
        JsonObject assignment = user == null ? null : assignment(call, testId);
        if (assignment == null) {
            return;
        }
        Call.Upload upload = call.files.get("uploadfiles");
        if (upload == null || upload.fileName.isEmpty()) {
            call.status(400, "no file");
            return;
        }
        synchronized (call.store) {
            JsonObject submission = draft(call, user, assignment, testId);
            if (submission == null) {
                return;
            }
            JsonArray files = submission.getAsJsonArray("files");
            files.remove(ReadingFiles.find(files, "fileName", upload.fileName));
            JsonObject file = ReadingFiles.stored(upload.fileName,
                    "/submissions/worksheets/" + testId + "/" + userId(user) + "/" + upload.fileName, upload.bytes);
            try {
                file.addProperty("fileSize", Float.parseFloat(call.param("sizeInKb")));
            } catch (RuntimeException e) {
                // no usable size sent: the stored size stays
            }
            files.add(file);
            submission.addProperty("status", "1".equals(call.param("currentStatus")) ? 1 : 2);
            call.json(worksheetSubmissions(call.store, userId(user), testId));
        }
    }
}
