/*
 * Drives the quiz screens end to end under Robolectric: the quiz detail page, taking a quiz in its
 * three modes, and the scorecard, all against the in-process server whose store each test resets
 * and inspects. Every test launches an activity through the shared Host, advances its clock with
 * run or runUntil, and polls with waitFor until the UI settles. The question page is a WebView:
 * the helpers re-fire its page-finished callback to read the script the app pushes, and they feed
 * answers in as JSON through the JavaScript bridge the app registers. After each action the tests
 * assert both the screen and the server records.
 */
package com.elnerix.prasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnerix.prasso.activity.HomeActivity;
import com.elnerix.prasso.activity.LoginActivity;
import com.elnerix.prasso.activity.QuizActivity;
import com.elnerix.prasso.activity.QuizDetailActivity;
import com.elnerix.prasso.activity.ScoreCardActivity;
import com.elnerix.prasso.components.PrassoView;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import host.Host;
import network.MediaTypes;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import settings.AppSettings;
import stubserver.Assignments;
import stubserver.Store;

/** J6 quiz detail, J7 taking a quiz (modes 1, 2, 3), J8 scorecard, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuizJobsTest {

    /**
     * Shared by every helper: it launches activities, advances time and reports the front
     * activity.
     */
    private final Host host = new Host();
    /**
     * Taken from the server before each test so assertions read and change the same records the
     * app calls.
     */
    private Store store;

    /**
     * Runs once before all tests in the class, so the server is up before any activity is
     * launched.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Before
    public void signIn() throws Exception {
        store = Host.server().store;
        // Resetting the store before signing in keeps one test's answers, sessions and gateway
        // rules out of the next.
        store.reset();
        SignIn.as("s1", "pass1");
    }

    @Test
    public void detailShowsTheQuizItsLessonsAndStartsIt() throws Exception {
        QuizDetailActivity detail = host.launch(QuizDetailActivity.class,
                new Intent(App.getInstance(), QuizDetailActivity.class)
                        .putExtra("statusflag", "701").putExtra("activeAssignment", row("new", 501).toString()));
        // The duration holder becomes visible only once the detail response is bound, so the text
        // checks below wait on it rather than on a fixed delay.
        waitFor(() -> detail.findViewById(R.id.duration_holder).getVisibility() == View.VISIBLE);
        host.run(300);

        assertEquals("Fractions Test", text(detail, R.id.title));
        assertEquals("Fractions", text(detail, R.id.topic_name));
        assertEquals("5", text(detail, R.id.total_question));
        assertEquals("10", text(detail, R.id.total_mark));
        assertEquals(detail.getString(R.string.due_in), text(detail, R.id.due_label));
        assertEquals(detail.getString(R.string.due_date_formate, "3", detail.getString(R.string.day)),
                text(detail, R.id.due_date));
        assertEquals(detail.getString(R.string.start), text(detail, R.id.label));
        assertEquals("10:00", text(detail, R.id.duration));
        // Opening the detail page alone moves the server's assignment state to in progress.
        assertEquals(Assignments.IN_PROGRESS, Assignments.state(store, "s1", Assignments.find(store, "quiz", 501)));

        RecyclerView lessons = detail.findViewById(R.id.reading_lesson);
        assertEquals(View.VISIBLE, lessons.getVisibility());
        View card = lessons.getChildAt(0);
        String lessonName = store.find("lessons", "lessonId", "L110").get("lessonDisplayName").getAsString();
        assertEquals(lessonName, ((TextView) card.findViewById(R.id.title)).getText().toString());
        // The first click adds the lesson, shown by the toast and by the favourites in
        // AppSettings; the second click removes it again.
        card.findViewById(R.id.favourite_lesson).performClick();
        assertEquals(detail.getString(R.string.favourite_message_added), ShadowToast.getTextOfLatestToast());
        assertEquals(lessonName, AppSettings.getFavouriteLessons().values().iterator().next().getLessonDisplayName());
        host.run(100);
        // The child is looked up again after running the clock, because the list may have rebound
        // its card after the first click.
        lessons.getChildAt(0).findViewById(R.id.favourite_lesson).performClick();
        assertTrue(AppSettings.getFavouriteLessons().isEmpty());

        // Tapping the start holder opens the quiz, and the quiz's first question must reach the
        // page.
        detail.findViewById(R.id.submission__holder).performClick();
        QuizActivity quiz = host.runUntil(QuizActivity.class, 3000);
        assertNotNull(quiz);
        waitForQuestion(quiz, "What is 3/4 of 20?");
    }

    @Test
    public void testModeAnswersMovesBySwitcherSubmitsAndShowsTheScore() throws Exception {
        QuizActivity quiz = open("new", 501, "What is 3/4 of 20?");
        ViewGroup switcher = quiz.findViewById(R.id.switcher);
        // Test mode shows one switcher entry per question, here five, and no remaining-questions
        // subtitle.
        assertEquals(5, switcher.getChildCount());
        assertEquals(View.GONE, quiz.findViewById(R.id.subtitle).getVisibility());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.submit).getVisibility());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.timer).getVisibility());

        check(quiz, mcq(2, true));                                   // 15: right
        waitForQuestion(quiz, "[b1]/4 and 3/4");
        // Progress counts answered questions out of five, so one answer gives 20% and three give
        // 60%.
        assertEquals("20%", text(quiz, R.id.test_progress_percentage));
        check(quiz, fib("b1", "2", "b2", "6"));                      // one blank of two right
        waitForQuestion(quiz, "Which fraction equals 0.5?");
        assertEquals(View.GONE, quiz.findViewById(R.id.resultindicatorLayout).getVisibility());

        // Jumping ahead first makes the app ask the page for the current answer, so the reply sent
        // next is stored for question 3 before question 5 loads.
        switcher.getChildAt(4).performClick();                       // to question 5: the page answers question 3
        answer(quiz, mcq(1, true));
        waitForQuestion(quiz, "1/2 + 1/4");
        assertEquals("60%", text(quiz, R.id.test_progress_percentage));
        // Entries for answered questions turn white, while question 4, skipped, keeps the grey
        // text.
        assertEquals(Color.WHITE, ((TextView) switcher.getChildAt(2)).getCurrentTextColor());
        assertEquals(quiz.getResources().getColor(R.color.switcher_text_grey),
                ((TextView) switcher.getChildAt(3)).getCurrentTextColor());
        assertTrue(quiz.findViewById(R.id.fab).getVisibility() != View.VISIBLE);

        quiz.findViewById(R.id.submit).performClick();
        // The empty reply for question 5 leaves two of five unanswered, so the confirm dialog's
        // count is 2.
        answer(quiz, "{\"userAnswered\":false,\"partialAnswer\":false}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(quiz.getString(R.string.unattempted_submit_template, "2"),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.submit).performClick();

        // The assertions expect 5 of 10 marks with two right, the half-right blank question
        // counted as wrong and the two unanswered as skipped.
        ScoreCardActivity card = scorecard();
        assertEquals("5", text(card, R.id.obtained_mark));
        assertEquals("10", text(card, R.id.total_mark));
        assertEquals("2", text(card, R.id.correct_number));
        assertEquals("1", text(card, R.id.wrong_number));
        assertEquals("2", text(card, R.id.skipped_number));
        assertEquals(R.drawable.ic_star_coin, shadowOf(((ImageView) card.findViewById(R.id.reward)).getDrawable()).getCreatedFromResId());
        // Submitting writes the completed status to the user test record and the score into the
        // assignment progress.
        assertEquals("COMPLETED", userTest(501).get("status").getAsString());
        assertEquals(Assignments.COMPLETED, Assignments.state(store, "s1", Assignments.find(store, "quiz", 501)));
        assertEquals(5, Assignments.progress(store, "s1", Assignments.find(store, "quiz", 501)).get("score").getAsInt());

        card.findViewById(R.id.close).performClick();
        // Closing the scorecard returns to the home screen.
        assertNotNull(host.runUntil(HomeActivity.class, 3000));
    }

    @Test
    public void practiceModeShowsVerdictsAndSolutionAndBackLeaves() throws Exception {
        // Practice mode hides the switcher and instead counts the questions left: three here, two
        // after the next question.
        QuizActivity quiz = open("in_progress", 502, "Round 8.62");        // question 1, second attempt
        assertEquals(View.GONE, quiz.findViewById(R.id.switcher_scrollview).getVisibility());
        assertEquals(quiz.getResources().getQuantityString(R.plurals.questions_remaining_template, 3, 3),
                text(quiz, R.id.subtitle));

        // A wrong choice shows the verdict bar at once and makes the solution button available.
        check(quiz, mcq(0, false));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.resultindicatorLayout).getVisibility());
        assertEquals(quiz.getString(R.string.wrong_answer_title), text(quiz, R.id.resultindicator_title));
        View solution = quiz.findViewById(R.id.solutionfab);
        assertEquals(View.VISIBLE, solution.getVisibility());
        solution.performClick();
        // The solution button calls the page's showSolution script rather than loading anything
        // new.
        assertEquals("javascript:window.showSolution(true, true);", web(quiz).getLastEvaluatedJavascript());
        next(quiz);
        waitForQuestion(quiz, "0.4 + 0.35");
        assertEquals(quiz.getResources().getQuantityString(R.plurals.questions_remaining_template, 2, 2),
                text(quiz, R.id.subtitle));

        check(quiz, fib("b1", "0.75"));
        assertEquals(quiz.getString(R.string.correct_answer_title), text(quiz, R.id.resultindicator_title));
        next(quiz);
        waitForQuestion(quiz, "Which decimal is the largest?");

        // Back asks for confirmation, and the exit button finishes the quiz while the server keeps
        // it in progress.
        quiz.findViewById(R.id.back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(quiz.getString(R.string.exit_message), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(quiz.isFinishing());
        JsonObject results = userTest(502).getAsJsonObject("results");
        // The verdicts are stored per question and attempt; the first key ends in 2 because this
        // question is on its second attempt, as the launch comment says.
        assertFalse(results.getAsJsonObject("5021-2").get("correct").getAsBoolean());
        assertTrue(results.getAsJsonObject("5022-1").get("correct").getAsBoolean());
        // After two answers the saved position is question 3.
        assertEquals(3, userTest(502).get("currentQNo").getAsInt());
        assertEquals(Assignments.IN_PROGRESS, Assignments.state(store, "s1", Assignments.find(store, "quiz", 502)));
    }

    @Test
    public void questionTypeModeRetriesWrongAnswersAndEndsAtTheLastQuestion() throws Exception {
        // Question-type mode labels questions as x of y and has no countdown, so the timer text
        // stays empty.
        QuizActivity quiz = open("new", 503, "perimeter of a square");
        assertEquals(quiz.getString(R.string.question_type_x_of_y_template, 1, 3), text(quiz, R.id.subtitle));
        assertEquals("", text(quiz, R.id.timer));                         // no countdown in this mode

        check(quiz, fib("b1", "20"));
        assertEquals(quiz.getString(R.string.wrong_answer_title), text(quiz, R.id.resultindicator_title));
        // For fill-in answers the solution script also carries each blank's verdict, here b1
        // wrong.
        assertEquals("javascript:window.showSolution(true, false, {\"b1\":false});", web(quiz).getLastEvaluatedJavascript());
        // After a wrong answer next repeats the same question, so the following check is its
        // second attempt.
        next(quiz);
        check(quiz, fib("b1", "24"));                                // second attempt right
        next(quiz);
        waitForQuestion(quiz, "How many sides has a hexagon?");
        assertEquals(quiz.getString(R.string.question_type_x_of_y_template, 2, 3), text(quiz, R.id.subtitle));
        check(quiz, mcq(1, true));
        next(quiz);
        waitForQuestion(quiz, "4 cm by 5 cm rectangle");
        check(quiz, fib("b1", "18"));
        next(quiz);
        check(quiz, fib("b1", "9"));
        next(quiz);

        // The assertions expect 8 of 12 marks, two right and one wrong, with a different reward
        // icon from the test-mode scorecard above.
        ScoreCardActivity card = scorecard();
        assertEquals("8", text(card, R.id.obtained_mark));
        assertEquals("12", text(card, R.id.total_mark));
        assertEquals("2", text(card, R.id.correct_number));
        assertEquals("1", text(card, R.id.wrong_number));
        assertEquals(R.drawable.ic_star_medal, shadowOf(((ImageView) card.findViewById(R.id.reward)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void scorecardShowsTheServersMarksChartStarsAndTable() throws Exception {
        // Launched straight from a completed row, so the scorecard loads the server's figures
        // without a quiz being taken.
        ScoreCardActivity card = host.launch(ScoreCardActivity.class, new Intent(App.getInstance(), ScoreCardActivity.class)
                .putExtra("activeAssignment", row("completed", 504).toString()));
        waitFor(() -> card.findViewById(R.id.intro_card).getVisibility() == View.VISIBLE);
        host.run(1500);

        assertEquals("Whole Numbers Test", text(card, R.id.title));
        assertEquals("8", text(card, R.id.obtained_mark));
        assertEquals("10", text(card, R.id.total_mark));
        // The bar shows the mark as a percentage: 8 of 10 gives 80.
        assertEquals(80, ((android.widget.ProgressBar) card.findViewById(R.id.mark_progress)).getProgress());
        assertEquals("3", text(card, R.id.correct_number));
        assertEquals("2", text(card, R.id.wrong_number));
        assertEquals("0", text(card, R.id.skipped_number));
        assertEquals("4:00", text(card, R.id.time_spent));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ontime).getVisibility());
        // Four stars are filled and the fifth is not, alongside the cup reward.
        assertEquals(R.drawable.ic_cup, drawable(card, R.id.reward));
        assertEquals(R.drawable.ic_starfilled, drawable(card, R.id.star4));
        assertTrue(drawable(card, R.id.star5) != R.drawable.ic_starfilled);

        List<Integer> colors = new ArrayList<>();
        List<Float> sweeps = new ArrayList<>();
        // Records each arc the chart draws, its paint colour and sweep, instead of painting it.
        Canvas canvas = new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
                colors.add(paint.getColor());
                sweeps.add(sweep);
            }
        };
        PieChart chart = card.findViewById(R.id.score_pie_chart);
        // Laid out at a fixed size first, since an unlaid chart has no area to draw into.
        chart.layout(0, 0, 300, 300);
        chart.draw(canvas);
        assertEquals(List.of(Color.parseColor("#32AE14"), Color.parseColor("#FF5A17")), colors);
        // The sweeps split 360 degrees as 3 right and 2 wrong: 3/5 of 360 is 216 and 2/5 is 144.
        assertEquals(216f, sweeps.get(0), 0.5f);
        assertEquals(144f, sweeps.get(1), 0.5f);

        RecyclerView table = card.findViewById(R.id.questions);
        // Six rows: a header row labelled with the result string, then one per question.
        assertEquals(6, table.getAdapter().getItemCount());
        assertEquals(card.getString(R.string.result), text(table.getChildAt(0), R.id.results));
        assertEquals("2", text(table.getChildAt(1), R.id.score));
        assertEquals("1", text(table.getChildAt(2), R.id.score));          // one blank of two: part marks

        card.findViewById(R.id.close).performClick();
        host.run(200);
        // Closing leaves no activity in front.
        assertEquals(null, host.front());
    }

    @Test
    public void countdownSendsTheTimeAndEndsTheTestAtTimeUp() throws Exception {
        // Shortening test 501 to 8 seconds lets the countdown run out within the polling time.
        store.find("tests", "id", 501).addProperty("durationInSeconds", 8);
        QuizActivity quiz = open("new", 501, "What is 3/4 of 20?");
        waitFor(() -> userTest(501).get("elapsedTime").getAsInt() >= 2);       // the timer sent with 5 s left
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(quiz.getString(R.string.time_up_title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.okay).performClick();

        ScoreCardActivity card = scorecard();
        int elapsed = userTest(501).get("elapsedTime").getAsInt();
        // The time sent when time runs out lies between 6 and 8 seconds, so the scorecard shows it
        // as 0:0 and one digit, such as 0:07.
        assertTrue(elapsed >= 6 && elapsed <= 8);
        assertEquals("0:0" + elapsed, text(card, R.id.time_spent));
        // Nothing was answered, so all five questions count as skipped and the mark is 0.
        assertEquals("0", text(card, R.id.obtained_mark));
        assertEquals("5", text(card, R.id.skipped_number));
        assertEquals("COMPLETED", userTest(501).get("status").getAsString());
    }

    @Test
    public void checkingOrSubmittingWithNoAnswerAsksFirst() throws Exception {
        QuizActivity quiz = open("new", 501, "What is 3/4 of 20?");
        // An empty answer to check stores no result and leaves the same question and 0% progress.
        check(quiz, "{\"userAnswered\":false,\"partialAnswer\":false}");
        waitForQuestion(quiz, "What is 3/4 of 20?");
        assertEquals(0, userTest(501).getAsJsonObject("results").size());
        assertEquals("0%", text(quiz, R.id.test_progress_percentage));

        quiz.findViewById(R.id.submit).performClick();
        // With no question answered, submit shows a different message from the unattempted-count
        // dialog.
        answer(quiz, "{\"userAnswered\":false,\"partialAnswer\":false}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(quiz.getString(R.string.no_question_answered), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Cancelling keeps the quiz in front and in progress, and the timer text still changes 2
        // seconds later.
        dialog.findViewById(R.id.cancel).performClick();
        String shown = text(quiz, R.id.timer);
        host.run(2000);
        assertFalse(shown.equals(text(quiz, R.id.timer)));                     // the countdown goes on
        assertEquals(quiz, host.front());
        assertEquals("IN_PROGRESS", userTest(501).get("status").getAsString());
    }

    @Test
    public void errorBodyShowsCodeAndMessageAndExpiredSessionGoesToLogin() throws Exception {
        // Test 506 gets an error body, whose code and message the alert shows joined by a colon;
        // its positive button finishes the quiz.
        QuizActivity held = host.launch(QuizActivity.class, quizIntent(row("new", 506)));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("423 : This test is on hold", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertTrue(held.isFinishing());

        JsonObject row = row("new", 501);
        // Ending the user's sessions makes both the quiz and the detail screen route to login.
        store.endSessions("s1");
        host.launch(QuizActivity.class, quizIntent(row));
        assertNotNull(host.runUntil(LoginActivity.class, 5000));
        host.launch(QuizDetailActivity.class, new Intent(App.getInstance(), QuizDetailActivity.class)
                .putExtra("statusflag", "701").putExtra("activeAssignment", row.toString()));
        assertNotNull(host.runUntil(LoginActivity.class, 5000));
    }

    @Test
    public void detailLoadLeftForAnotherAppLoadsOnReturn() throws Exception {
        JsonObject row = row("new", 501);
        // The gateway rule on the take path is set before launch and removed while the app is
        // away, so only the load after returning can succeed.
        store.gateway("/api/test/take/501", true, 0, null);
        QuizDetailActivity detail = host.launch(QuizDetailActivity.class,
                new Intent(App.getInstance(), QuizDetailActivity.class)
                        .putExtra("statusflag", "701").putExtra("activeAssignment", row.toString()));
        host.leave();
        store.data.remove("gateway");
        host.run(500);
        host.comeBack();
        waitFor(() -> detail.findViewById(R.id.duration_holder).getVisibility() == View.VISIBLE);
        // Once the detail is shown after returning, the progress indicator is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.progress).getVisibility());
        assertEquals("10:00", text(detail, R.id.duration));
    }

    @Test
    public void scorecardAnswerThatIsNoScorecardShowsTheServerError() throws Exception {
        JsonObject row = row("completed", 504);
        // A proxy's error page, then a scorecard cut short.
        for (String answer : new String[]{"502 <html><body>Bad Gateway</body></html>", "200 {\"score\":8,\"total"}) {
            // The first three characters give the status code and the rest after the space gives
            // the body, for example 502 and the HTML page.
            store.gateway("/api/test/scorecard/504", false, Integer.parseInt(answer.substring(0, 3)), answer.substring(4));
            // Counting the dialogs before launch lets waitFor see a new one even after the first
            // pass has left a dialog behind.
            int shown = ShadowDialog.getShownDialogs().size();
            ScoreCardActivity card = host.launch(ScoreCardActivity.class, new Intent(App.getInstance(), ScoreCardActivity.class)
                    .putExtra("activeAssignment", row.toString()));
            waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
            // Both the HTML error page and the cut-short JSON must end in the same
            // server-unreachable dialog title.
            assertEquals(card.getString(R.string.server_not_reachable),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        }
    }

    // --- helpers: the list row the app passes on, the page's part, waiting ---

    private JsonObject row(String status, int testId) throws Exception {
        // Fetches the quiz list for a status the way the app does, posting the signed-in user as
        // JSON, so the row carries the fields the app passes on.
        Request request = new Request.Builder().url("https://school.example/api/student/quiz?status=" + status)
                .post(RequestBody.create(MediaTypes.JSON, new Gson().toJson(AppSettings.getUser()))).build();
        // The response is closed by try-with-resources whether a row is returned or the loop ends.
        try (Response response = App.getInstance().getOkHttpClient().newCall(request).execute()) {
            for (JsonElement row : JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonArray("data")) {
                if (row.getAsJsonObject().get("testID").getAsInt() == testId) {
                    return row.getAsJsonObject();
                }
            }
        }
        // Reached only when no row has a matching testID.
        throw new AssertionError("no " + status + " quiz " + testId);
    }

    private static Intent quizIntent(JsonObject row) {
        // The quiz screen reads its whole assignment row from this one JSON extra.
        return new Intent(App.getInstance(), QuizActivity.class).putExtra("assignment", row.toString());
    }

    private QuizActivity open(String status, int testId, String question) throws Exception {
        QuizActivity quiz = host.launch(QuizActivity.class, quizIntent(row(status, testId)));
        // Returns only once the first expected question is on the page.
        waitForQuestion(quiz, question);
        return quiz;
    }

    private ScoreCardActivity scorecard() throws Exception {
        ScoreCardActivity card = host.runUntil(ScoreCardActivity.class, 5000);
        assertNotNull(card);
        // The intro card becomes visible only after the scorecard data is bound.
        waitFor(() -> card.findViewById(R.id.intro_card).getVisibility() == View.VISIBLE);
        return card;
    }

    private static ShadowWebView web(Activity quiz) {
        return shadowOf((WebView) quiz.findViewById(R.id.web));
    }

    /** The page finishes loading (again): the app pushes the question, whose script is returned. */
    private static String page(Activity quiz) {
        WebView view = quiz.findViewById(R.id.web);
        // Re-running the page-finished callback on the last loaded URL makes the app push the
        // current question again, so its script shows which question is loaded.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        // String.valueOf gives the text null when nothing was evaluated, so a contains check fails
        // instead of throwing.
        return String.valueOf(shadowOf(view).getLastEvaluatedJavascript());
    }

    private void waitForQuestion(Activity quiz, String text) throws Exception {
        // The spinner must be hidden too, so a script pushed while a load is still running is not
        // taken as the question.
        waitFor(() -> quiz.findViewById(R.id.spinner).getVisibility() != View.VISIBLE && page(quiz).contains(text));
    }

    /** Check/next: the app asks the page for the answer, which the page sends through the bridge. */
    private void check(QuizActivity quiz, String answer) throws Exception {
        // The floating button starts the check by asking the page for its answer.
        quiz.findViewById(R.id.fab).performClick();
        answer(quiz, answer);
    }

    private void answer(QuizActivity quiz, String answer) throws Exception {
        // Fails unless the app's last script asked the page for the answer, so a reply is never
        // sent unrequested.
        assertEquals("javascript:window.getUserAnswer();", web(quiz).getLastEvaluatedJavascript());
        ((PrassoView.AnswerBridge) web(quiz).getJavascriptInterface("Android")).sendUserAnswer(answer);
        waitFor(() -> quiz.findViewById(R.id.spinner).getVisibility() != View.VISIBLE);
    }

    private void next(QuizActivity quiz) throws Exception {
        // Running the clock first lets the verdict handling finish before the same button is used
        // to move on.
        host.run(100);
        quiz.findViewById(R.id.fab).performClick();
        waitFor(() -> quiz.findViewById(R.id.spinner).getVisibility() != View.VISIBLE);
    }

    /**
     * For example mcq(2, true) gives userAnswer 2 with userOptionForMcq 2 and isUserOptionCorrect
     * true.
     */
    private static String mcq(int option, boolean right) {
        return "{\"userAnswer\":" + option + ",\"userResponse\":{\"correctAnswerMathMl\":\"c\",\"userAnswerMathMl\":\"u\","
                + "\"userOptionForMcq\":" + option + ",\"isUserOptionCorrect\":" + right + "}}";
    }

    /**
     * Takes blank keys and values in pairs; fib("b1", "2", "b2", "6") gives two entries, b1 with 2
     * and b2 with 6, and an odd count runs past the array.
     */
    private static String fib(String... keyValues) {
        StringBuilder user = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            user.append(i == 0 ? "" : ",").append("{\"key\":\"").append(keyValues[i]).append("\",\"value\":\"")
                    .append(keyValues[i + 1]).append("\"}");
        }
        return "{\"userAnswers\":[" + user + "],\"correctAnswers\":[]}";
    }

    private JsonObject userTest(int testId) {
        // Returns the first record for user s1 and the test, or null when there is none, which
        // makes callers fail on get.
        for (JsonElement element : store.list("userTests")) {
            JsonObject userTest = element.getAsJsonObject();
            if (userTest.get("userId").getAsString().equals("s1") && userTest.get("testId").getAsInt() == testId) {
                return userTest;
            }
        }
        return null;
    }

    private static String text(Object root, int id) {
        // Accepts an activity or a view, so the same helper reads the screens and the list rows.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static int drawable(Activity activity, int id) {
        // Returns the resource id the shown drawable was made from, so icons are compared by id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 100 ms for up to 100 rounds, about 10 seconds of clock time, then asserts
        // once more so a timeout fails with this message.
        host.run(50);
        for (int i = 0; i < 100 && !condition.call(); i++) {
            host.run(100);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
