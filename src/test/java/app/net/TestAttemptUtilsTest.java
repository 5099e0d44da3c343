/*
 * Exercises TestAttemptUtils on an in-memory TakeTestResponse built by test(), whose six attempts
 * in all have flat indices 0 to 5. The utilities read and move the position stored in UserTest
 * (question number and attempt, both from 1) and record attempts in the response's map, so the
 * steps within a test depend on their order. The mode in TestDetails decides how an answer moves
 * the position, how progress is counted and whether a timer runs.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseBooleanArray;

import com.elnerix.prasso.models.TestDetails;
import com.elnerix.prasso.models.aqc.AqcQuestion;
import com.elnerix.prasso.models.aqc.Attempt;
import com.elnerix.prasso.models.aqc.TakeTestResponse;
import com.elnerix.prasso.models.aqc.UserTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestAttemptUtilsTest {

    /**
     * Only id, order, attempt limit and marks are set; everything else keeps its default.
     */
    private static AqcQuestion question(int id, int order, int attempts, int marks) {
        AqcQuestion q = new AqcQuestion();
        q.setId(id);
        q.setQOrder(order);
        q.setAttempts(attempts);
        q.setMarks(marks);
        return q;
    }

    /** Three questions allowing 2, 1 and 3 attempts. */
    private static TakeTestResponse test(int mode, int qNo, int attempt) {
        TestDetails details = new TestDetails();
        details.setMode(mode);
        details.setQuestionCount(3);
        UserTest userTest = new UserTest();
        userTest.setQues(new ArrayList<>(Arrays.asList(question(11, 1, 2, 5), question(12, 2, 1, 3), question(13, 3, 3, 4))));
        userTest.setCurrentQNo(qNo);
        userTest.setCurrentAttempt(attempt);
        TakeTestResponse response = new TakeTestResponse();
        response.setTestDetails(details);
        response.setUserTest(userTest);
        return response;
    }

    private static void answer(TakeTestResponse response, boolean correct) {
        // Always builds the attempt from the stored position, so each call continues from where
        // the previous one left off.
        TestAttemptUtils.recordAttemptResult(response, TestAttemptUtils.buildCurrentAttempt(response), correct);
    }

    private static void assertPosition(TakeTestResponse response, int qNo, int attempt) {
        assertEquals(qNo, response.getUserTest().getCurrentQNo());
        assertEquals(attempt, response.getUserTest().getCurrentAttempt());
    }

    @Test
    public void positionMapsToFlatIndexAndBack() {
        TakeTestResponse response = test(2, 3, 2);
        Collections.reverse(response.getUserTest().getQues());
        Attempt attempt = TestAttemptUtils.buildCurrentAttempt(response);
        // questions are sorted by qOrder first, so question 3 is id 13
        assertEquals(13, attempt.getQuestion().getId());
        assertEquals(2, attempt.getAttempt());
        assertEquals(3, attempt.getNumber());
        // Question 1 takes indices 0 and 1 and question 2 takes index 2, so question 3 attempt 2
        // is index 4.
        assertEquals(4, attempt.getIndex());
        assertNull(TestAttemptUtils.buildCurrentAttempt(null));

        // Index 2 is question 2's only attempt.
        TestAttemptUtils.seekToAttempt(response, 2);
        assertPosition(response, 2, 1);
        // past the last attempt the position stays
        TestAttemptUtils.seekToAttempt(response, 6);
        assertPosition(response, 2, 1);

        assertFalse(TestAttemptUtils.isTestFinished(response));
        // Question 4 is beyond the three questions; a null response also counts as finished.
        response.getUserTest().setCurrentQNo(4);
        assertTrue(TestAttemptUtils.isTestFinished(response));
        assertTrue(TestAttemptUtils.isTestFinished(null));
    }

    @Test
    public void resultsAdvanceByModeAttemptsAndCorrectness() {
        TakeTestResponse response = test(2, 1, 1);
        answer(response, false);
        // Question 1 allows two attempts, so a wrong first answer stays on it, and currentMark
        // stays 0.
        assertPosition(response, 1, 2);
        assertEquals(0, response.getUserTest().getCurrentMark());
        answer(response, false);
        // The second wrong answer uses up question 1's attempts and moves to question 2.
        assertPosition(response, 2, 1);
        answer(response, true);
        assertPosition(response, 3, 1);
        // Question 2 has one attempt, so the right answer moves on; currentMark holds that
        // question's marks, 3.
        assertEquals(3, response.getUserTest().getCurrentMark());
        // correct in modes 1 and 2 still moves on to the next attempt while one is left
        answer(response, true);
        assertPosition(response, 3, 2);
        // currentMark is 4, question 3's marks, not the sum 7.
        assertEquals(4, response.getUserTest().getCurrentMark());

        // Keys are question id and attempt number. The two wrong answers on question 11 are
        // recorded like the right ones.
        assertEquals(Map.of("11-1", true, "11-2", true, "12-1", true, "13-1", true), response.getAttempts());
        SparseBooleanArray answered = TestAttemptUtils.buildAnsweredMap(response);
        assertEquals(4, answered.size());
        // Flat indices 0 to 3 are answered; index 4, question 3 attempt 2, is not yet.
        for (int i = 0; i < 4; i++) assertTrue(answered.get(i));
        assertFalse(answered.get(4));

        response.getTestDetails().setMode(3);
        // Mode 3 moves to the next question after a right answer even while attempts are left.
        answer(response, true);
        assertPosition(response, 4, 1);

        // no attempt limit: a wrong answer always stays on the question
        response = test(2, 1, 7);
        response.getUserTest().getQues().get(0).setAttempts(0);
        answer(response, false);
        // From attempt 7, a wrong answer goes on to attempt 8.
        assertPosition(response, 1, 8);

        response = test(1, 1, 1);
        // Mode 1 keeps no answered map, and recordAttempt stores the attempt without a result.
        assertNull(TestAttemptUtils.buildAnsweredMap(response));
        TestAttemptUtils.recordAttempt(response, TestAttemptUtils.buildCurrentAttempt(response));
        assertEquals(Map.of("11-1", true), response.getAttempts());
    }

    @Test
    public void countsProgressAndTimerFollowTheMode() {
        TakeTestResponse response = test(1, 2, 1);
        response.setAttempts(new HashMap<>(Map.of("11-1", true)));
        assertEquals(3, TestAttemptUtils.getTotalQuestionCount(response));
        // Mode 1 counts entries in the attempts map: one of three gives 33, the integer part.
        assertEquals(33, TestAttemptUtils.getProgressPercent(response));
        response.getTestDetails().setRandomType(3);
        response.getTestDetails().setRandomQuestionNo(2);
        // Random type 3 takes randomQuestionNo as the total, so one answered of two gives 50.
        assertEquals(2, TestAttemptUtils.getTotalQuestionCount(response));
        assertEquals(50, TestAttemptUtils.getProgressPercent(response));
        assertEquals(0, TestAttemptUtils.getRemainingQuestions(response));
        assertFalse(TestAttemptUtils.isMultiQuestionMode(response));

        // mode 2 counts attempts: at question 2, attempt 1, three attempts are under way
        response = test(2, 2, 1);
        assertEquals(66, TestAttemptUtils.getProgressPercent(response));
        assertEquals(0, TestAttemptUtils.getRemainingQuestions(response));
        response.getUserTest().setCurrentQNo(1);
        assertEquals(0, TestAttemptUtils.getProgressPercent(response));
        assertEquals(2, TestAttemptUtils.getRemainingQuestions(response));

        response = test(3, 3, 1);
        response.getTestDetails().setQuestionTypeCount(4);
        // With questionTypeCount 4, mode 3 at question 3 reports 50.
        assertEquals(50, TestAttemptUtils.getProgressPercent(response));

        response.getTestDetails().setDurationInSeconds(600);
        // Mode 3 runs no timer even with a duration; mode 2 needs a positive duration.
        assertFalse(TestAttemptUtils.hasTimer(response));
        response.getTestDetails().setMode(2);
        assertTrue(TestAttemptUtils.hasTimer(response));
        response.getTestDetails().setDurationInSeconds(0);
        assertFalse(TestAttemptUtils.hasTimer(response));

        response.getUserTest().setElapsedTime(90);
        // The 90 seconds come back encoded, with a trailing newline; null input gives null.
        assertEquals("OTA=\n", TestAttemptUtils.encodeElapsedTime(response));
        assertNull(TestAttemptUtils.encodeElapsedTime(null));
    }
}
