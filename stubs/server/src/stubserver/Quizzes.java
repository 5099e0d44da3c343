/*
 * The backend stand-in's Quizzes area: [E15]/[E16] take a test, [E17] the current question, [E18]
 * evaluate, [E19] timer, [E20] exit and [E21] the scorecard. Section "tests" holds each test's
 * content ("id" = the quiz assignment's id, "mode", "durationInSeconds", "instructions" and its
 * "questions": id, qid, qOrder, attempts, marks, source, topicId and "content", one Question per
 * variant, picked by attempt number). Section "userTests" holds each student's attempt: position,
 * elapsed time, status and "results" keyed "<questionId>-<attempt>" (verdict, blanks right of
 * blanks, the answer given).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Quizzes {

    static void register(StubServer server) {
        server.onPrefix("/api/test/take/", Quizzes::take);
        server.on("/api/question/test", Quizzes::question);
        server.on("/api/question", Quizzes::question);
        server.on("/api/question/evaluate", Quizzes::evaluate);
        server.on("/api/test/timer", call -> timerOrExit(call, false));
        server.on("/api/test/exit", call -> timerOrExit(call, true));
        server.onPrefix("/api/test/scorecard/", Quizzes::scorecard);
    }

    /** [E15]/[E16]: the test's details and this student's attempt; the first take opens the assignment. */
    static void take(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null || !postOrPut(call)) {
            return;
        }
        synchronized (call.store) {
            JsonObject test = test(call, call.lastSegment());
            if (test == null) {
                return;
            }
            JsonObject assignment = Assignments.find(call.store, "quiz", test.get("id").getAsString());
            if (assignment != null && Assignments.isHeld(assignment)) {
                call.status(423, "This test is on hold");
                return;
            }
            JsonObject userTest = userTest(call.store, userId(user), test, true);
            if (assignment != null && !"COMPLETED".equals(userTest.get("status").getAsString())) {
                Assignments.open(call.store, userId(user), assignment);
            }
            JsonObject response = new JsonObject();
            JsonObject attempts = attempts(userTest);
            if (attempts.size() > 0) {
                response.add("attempts", attempts);
            }
            JsonObject details = details(call, test, assignment, userId(user));
            response.add("lessonUsageList", details.get("lessonUsageList"));
            response.add("testDetails", details);
            response.addProperty("token", userId(user) + "-" + test.get("id").getAsString());
            response.add("userTest", userTestView(userTest, test));
            call.json(response);
        }
    }

    /** [E17]: the question content for the attempt; mode 1 adds the answer given before. */
    static void question(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        synchronized (call.store) {
            JsonObject test = test(call, call.param("testid"));
            if (test == null) {
                return;
            }
            JsonObject question = question(test, call.param("questionid"));
            if (question == null) {
                call.status(404, "No such question in this test");
                return;
            }
            int attempt = parseInt(call.param("attempt"), 1);
            JsonObject container = new JsonObject();
            JsonObject content = content(question, attempt);
            container.add("csQid", question.get("qid"));
            container.addProperty("hasWorkedSolution", content.has("solutionText") ? 1 : 0);
            container.add("question", content);
            container.add("questionType", content.get("responseType"));
            container.add("questionSource", question.get("source"));
            container.add("snippetId", question.get("qid"));
            container.addProperty("source", question.get("source").getAsString());
            container.add("topicId", question.get("topicId"));
            if (call.path.endsWith("/test")) {
                JsonObject userTest = userTest(call.store, userId(user), test, false);
                JsonObject result = userTest == null ? null : userTest.getAsJsonObject("results")
                        .getAsJsonObject(question.get("id").getAsString() + "-" + attempt);
                JsonObject qa = new JsonObject();
                qa.add("questionContainer", container);
                qa.add("answer", result == null ? null : result.get("answer"));
                call.json(qa);
            } else {
                call.json(container);
            }
        }
    }

    /** [E18]: records and judges one attempt (MCQ verdict as sent, FIB per blank) and moves on. */
    static void evaluate(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null || !postOrPut(call)) {
            return;
        }
        JsonObject request = call.json();
        synchronized (call.store) {
            JsonObject test = test(call, text(request, "testId"));
            if (test == null) {
                return;
            }
            JsonObject question = question(test, text(request, "questionId"));
            if (question == null) {
                call.status(404, "No such question in this test");
                return;
            }
            JsonObject userTest = userTest(call.store, userId(user), test, true);
            if ("COMPLETED".equals(userTest.get("status").getAsString())) {
                call.status(409, "This test is already submitted");
                return;
            }
            int attempt = parseInt(text(request, "attemptNumber"), 1);
            JsonObject result = new JsonObject();
            JsonObject answer = new JsonObject();
            if (request.has("fibResponse") && request.get("fibResponse").isJsonObject()) {
                JsonObject verdicts = judgeBlanks(content(question, attempt),
                        request.getAsJsonObject("fibResponse").get("userAnswers"));
                int right = 0;
                for (Map.Entry<String, JsonElement> blank : verdicts.entrySet()) {
                    right += blank.getValue().getAsBoolean() ? 1 : 0;
                }
                result.addProperty("correct", right == verdicts.size());
                result.addProperty("right", right);
                result.addProperty("blanks", verdicts.size());
                result.add("answer", blankValues(request.getAsJsonObject("fibResponse").get("userAnswers")));
                answer = verdicts;
            } else {
                JsonObject mcq = request.has("mcqResponse") && request.get("mcqResponse").isJsonObject()
                        ? request.getAsJsonObject("mcqResponse") : new JsonObject();
                boolean correct = mcq.has("correct") && mcq.get("correct").getAsBoolean();
                result.addProperty("correct", correct);
                JsonArray given = new JsonArray();
                given.add(text(mcq, "option"));
                result.add("answer", given);
                answer.addProperty("correct", correct);
            }
            userTest.getAsJsonObject("results").add(question.get("id").getAsString() + "-" + attempt, result);
            elapsed(userTest, request);
            advance(test, userTest, question, attempt, result.get("correct").getAsBoolean());
            call.json(answer);
        }
    }

    /** [E19] stores the elapsed time; [E20] also scores the attempt and submits the assignment. */
    static void timerOrExit(Call call, boolean exit) throws Exception {
        JsonObject user = call.user();
        if (user == null || !postOrPut(call)) {
            return;
        }
        JsonObject request = call.json();
        synchronized (call.store) {
            JsonObject test = test(call, text(request, "testId"));
            if (test == null) {
                return;
            }
            JsonObject userTest = userTest(call.store, userId(user), test, true);
            boolean done = "COMPLETED".equals(userTest.get("status").getAsString());
            if (!done) {
                elapsed(userTest, request);
            }
            JsonObject answer = new JsonObject();
            if (exit && !done) {
                JsonObject card = scorecard(test, userTest);
                userTest.addProperty("status", "COMPLETED");
                userTest.addProperty("completedDate", Store.now());
                userTest.addProperty("currentQNo", questions(test).size() + 1);
                userTest.addProperty("currentAttempt", 1);
                userTest.add("score", card.get("score"));
                JsonObject assignment = Assignments.find(call.store, "quiz", test.get("id").getAsString());
                if (assignment != null) {
                    JsonObject progress = Assignments.submit(call.store, userId(user), assignment);
                    progress.add("score", card.get("score"));
                    progress.add("totalMarks", card.get("totalscore"));
                }
            }
            answer.addProperty("status", userTest.get("status").getAsString());
            answer.add("elapsedTime", userTest.get("elapsedTime"));
            call.json(answer);
        }
    }

    /** [E21]: the submitted attempt's marks, counts, time and per-question results. */
    static void scorecard(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        synchronized (call.store) {
            JsonObject test = test(call, call.lastSegment());
            if (test == null) {
                return;
            }
            JsonObject userTest = userTest(call.store, userId(user), test, false);
            if (userTest == null || !"COMPLETED".equals(userTest.get("status").getAsString())) {
                call.status(409, "This test is not submitted yet");
                return;
            }
            JsonObject card = scorecard(test, userTest);
            long completed = userTest.get("completedDate").getAsLong();
            JsonObject assignment = Assignments.find(call.store, "quiz", test.get("id").getAsString());
            card.addProperty("timetaken", userTest.get("elapsedTime").getAsInt());
            card.addProperty("submitted", completed);
            card.addProperty("submittedontime", assignment == null || completed <= Assignments.dueDate(assignment));
            call.json(card);
        }
    }

    /** Score, total and one row per question in order: status 1 right, 0 wrong, 2 skipped, 3 part right. */
    static JsonObject scorecard(JsonObject test, JsonObject userTest) {
        int mode = test.get("mode").getAsInt();
        JsonObject results = userTest.getAsJsonObject("results");
        JsonArray rows = new JsonArray();
        int score = 0;
        int total = 0;
        for (JsonObject question : questions(test)) {
            String id = question.get("id").getAsString();
            int marks = question.get("marks").getAsInt();
            JsonArray history = new JsonArray();
            JsonObject last = null;
            for (int attempt = 1; results.has(id + "-" + attempt); attempt++) {
                last = results.getAsJsonObject(id + "-" + attempt);
                history.add(last.get("correct").getAsBoolean());
            }
            int status = 2;
            int userMarks = 0;
            if (last != null && last.get("correct").getAsBoolean()) {
                status = 1;
                userMarks = marks;
            } else if (last != null && mode == 1 && last.has("right") && last.get("right").getAsInt() > 0) {
                status = 3;
                userMarks = marks * last.get("right").getAsInt() / last.get("blanks").getAsInt();
            } else if (last != null) {
                status = 0;
            }
            JsonObject row = new JsonObject();
            row.add("attemptHistory", history);
            row.addProperty("questionStatus", status);
            row.addProperty("questionTypeMark", marks);
            row.addProperty("userMarks", userMarks);
            rows.add(row);
            score += userMarks;
            total += marks;
        }
        JsonObject card = new JsonObject();
        card.add("results", rows);
        card.addProperty("score", score);
        card.addProperty("totalscore", total);
        return card;
    }

    /** Moves the stored position on exactly as the app's TestAttemptUtils.recordAttemptResult does. */
    static void advance(JsonObject test, JsonObject userTest, JsonObject question, int attempt, boolean correct) {
        int mode = test.get("mode").getAsInt();
        int limit = question.get("attempts").getAsInt();
        int number = questions(test).indexOf(question) + 1;
        boolean again = correct ? (mode == 1 || mode == 2) && attempt < limit : limit == 0 || attempt < limit;
        userTest.addProperty("currentMark", correct && mode != 3 ? question.get("marks").getAsInt() : 0);
        userTest.addProperty("currentQNo", again ? number : number + 1);
        userTest.addProperty("currentAttempt", again ? attempt + 1 : 1);
        userTest.addProperty("currentQID", question.get("id").getAsInt());
        if (correct) {
            userTest.addProperty("totalCorrectAns", userTest.get("totalCorrectAns").getAsInt() + 1);
        }
    }

    /** {"<blank key>": right?} for every blank of the question, the user's values matched by key. */
    static JsonObject judgeBlanks(JsonObject content, JsonElement userAnswers) {
        JsonObject verdicts = new JsonObject();
        for (JsonElement expected : content.getAsJsonArray("correctAnswers")) {
            String key = expected.getAsJsonObject().get("key").getAsString();
            String given = null;
            if (userAnswers != null && userAnswers.isJsonArray()) {
                for (JsonElement element : userAnswers.getAsJsonArray()) {
                    if (element.isJsonObject() && key.equals(text(element.getAsJsonObject(), "key"))) {
                        given = text(element.getAsJsonObject(), "value");
                    }
                }
            }
            verdicts.addProperty(key, given != null && sameAnswer(given, expected.getAsJsonObject().get("value").getAsString()));
        }
        return verdicts;
    }

    /** Equal ignoring case and spaces, or as numbers ("0.50" is "0.5"). */
    static boolean sameAnswer(String given, String expected) {
        String a = given.replaceAll("\\s+", "");
        String b = expected.replaceAll("\\s+", "");
        if (a.equalsIgnoreCase(b)) {
            return true;
        }
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The values of the user's blanks in the order sent (the answer a mode-1 question shows again). */
    static JsonArray blankValues(JsonElement userAnswers) {
        JsonArray values = new JsonArray();
        if (userAnswers != null && userAnswers.isJsonArray()) {
            for (JsonElement element : userAnswers.getAsJsonArray()) {
                values.add(element.isJsonObject() ? text(element.getAsJsonObject(), "value") : null);
            }
        }
        return values;
    }

    static JsonObject details(Call call, JsonObject test, JsonObject assignment, String userId) {
        List<JsonObject> questions = questions(test);
        int mode = test.get("mode").getAsInt();
        int marks = 0;
        int slots = 0;
        for (JsonObject question : questions) {
            marks += question.get("marks").getAsInt();
            slots += question.get("attempts").getAsInt();
        }
        JsonObject details = new JsonObject();
        details.add("id", test.get("id"));
        details.addProperty("homeworkId", test.get("id").getAsString());
        for (String field : new String[]{"title", "topics", "subject"}) {
            if (assignment != null && assignment.has(field)) {
                details.add(field, assignment.get(field));
            } else if (test.has(field)) {
                details.add(field, test.get(field));
            }
        }
        details.add("instructions", test.get("instructions"));
        details.addProperty("mode", mode);
        details.addProperty("questionCount", mode == 1 ? questions.size() : slots);
        details.addProperty("questionTypeCount", questions.size());
        details.add("durationInSeconds", test.get("durationInSeconds"));
        details.addProperty("marks", marks);
        details.addProperty("type", 1);
        details.addProperty("showSolutionOnSubmit", mode != 1);
        JsonArray lessons = new JsonArray();
        if (assignment != null) {
            long due = Assignments.dueDate(assignment);
            long from = Assignments.availableFrom(assignment);
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
            details.addProperty("issuedOnInSeconds", from);
            details.addProperty("availableFromInSeconds", from);
            details.addProperty("dueDateInSeconds", due);
            details.addProperty("availableDateFormatted", format.format(new Date(from * 1000)));
            details.addProperty("dueDateFormatted", format.format(new Date(due * 1000)));
            details.addProperty("state", Assignments.state(call.store, userId, assignment));
            details.addProperty("isHold", Assignments.isHeld(assignment));
            details.add("author", assignment.get("teacher"));
            lessons = ReadingLessons.lessons(call, userId, assignment.getAsJsonArray("lessons"));
        }
        details.add("lessonUsageList", lessons);
        return details;
    }

    /** The UserTest the app reads: the stored position plus the questions (AqcQuestion) in order. */
    static JsonObject userTestView(JsonObject userTest, JsonObject test) {
        JsonObject view = new JsonObject();
        for (String field : new String[]{"userId", "status", "currentQNo", "currentAttempt", "currentMark",
                "currentQID", "elapsedTime", "totalCorrectAns", "startDate", "completedDate"}) {
            view.add(field, userTest.get(field));
        }
        JsonArray ques = new JsonArray();
        for (JsonObject question : questions(test)) {
            JsonObject aqc = new JsonObject();
            for (String field : new String[]{"id", "qid", "qOrder", "attempts", "marks", "source", "topicId"}) {
                aqc.add(field, question.get(field));
            }
            ques.add(aqc);
        }
        view.add("ques", ques);
        return view;
    }

    /** {"<questionId>-<attempt>": true} for every attempt answered. */
    static JsonObject attempts(JsonObject userTest) {
        JsonObject attempts = new JsonObject();
        for (String key : userTest.getAsJsonObject("results").keySet()) {
            attempts.addProperty(key, true);
        }
        return attempts;
    }

    /** The student's attempt at the test, made on the first take when create is set. */
    static JsonObject userTest(Store store, String userId, JsonObject test, boolean create) {
        String testId = test.get("id").getAsString();
        for (JsonElement element : store.list("userTests")) {
            JsonObject userTest = element.getAsJsonObject();
            if (userTest.get("userId").getAsString().equalsIgnoreCase(userId)
                    && userTest.get("testId").getAsString().equals(testId)) {
                if (userTest.has("completedHoursAgo")) {
                    userTest.addProperty("completedDate",
                            Store.now() - Math.round(userTest.remove("completedHoursAgo").getAsDouble() * 3600));
                }
                return userTest;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject userTest = new JsonObject();
        userTest.addProperty("userId", userId);
        userTest.add("testId", test.get("id"));
        userTest.addProperty("status", "IN_PROGRESS");
        userTest.addProperty("currentQNo", 1);
        userTest.addProperty("currentAttempt", 1);
        userTest.addProperty("currentMark", 0);
        userTest.addProperty("currentQID", 0);
        userTest.addProperty("elapsedTime", 0);
        userTest.addProperty("totalCorrectAns", 0);
        userTest.addProperty("startDate", Store.now());
        userTest.addProperty("completedDate", 0);
        userTest.add("results", new JsonObject());
        store.list("userTests").add(userTest);
        return userTest;
    }

    /** The test of section "tests", or null after answering 404. */
    static JsonObject test(Call call, String id) throws Exception {
        JsonObject test = id == null ? null : call.store.find("tests", "id", id);
        if (test == null) {
            call.status(404, "No such test");
        }
        return test;
    }

    static List<JsonObject> questions(JsonObject test) {
        List<JsonObject> questions = new ArrayList<>();
        for (JsonElement element : test.getAsJsonArray("questions")) {
            questions.add(element.getAsJsonObject());
        }
        questions.sort((a, b) -> Integer.compare(a.get("qOrder").getAsInt(), b.get("qOrder").getAsInt()));
        return questions;
    }

    static JsonObject question(JsonObject test, String id) {
        for (JsonObject question : questions(test)) {
            if (question.get("id").getAsString().equals(id)) {
                return question;
            }
        }
        return null;
    }

    /** The question's content for an attempt: its variants taken in turn. */
    static JsonObject content(JsonObject question, int attempt) {
        JsonArray variants = question.getAsJsonArray("content");
        return variants.get(Math.floorMod(attempt - 1, variants.size())).getAsJsonObject();
    }

    /** Takes the elapsed seconds from the request's Base64 "time" when it has one. */
    static void elapsed(JsonObject userTest, JsonObject request) {
        String time = text(request, "time");
        if (time != null) {
            try {
                String seconds = new String(Base64.getMimeDecoder().decode(time.trim()), StandardCharsets.UTF_8);
                userTest.addProperty("elapsedTime", Integer.parseInt(seconds.trim()));
            } catch (IllegalArgumentException ignored) {
                // not a Base64 number: the stored time stays
            }
        }
    }

    static boolean postOrPut(Call call) throws Exception {
        if (call.method.equals("POST") || call.method.equals("PUT")) {
            return true;
        }
        call.status(405, "Use POST or PUT");
        return false;
    }

    static String userId(JsonObject user) {
        return user.get("userId").getAsString();
    }

    static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }

    static int parseInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
