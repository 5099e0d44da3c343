/*
 * Tracks a learner's position through a test held in a TakeTestResponse, which every method reads
 * and several mutate in place. Position is a 1-based current question number plus a 1-based
 * attempt number on the user test. getAttemptIndex, buildAnsweredMap and seekToAttempt translate
 * that position to and from a flat 0-based index in which each question takes as many slots as its
 * allowed attempts. recordAttemptResult and recordAttempt log answered attempts under keys of the
 * form questionId-attemptNo, which buildAnsweredMap later splits apart; progress and remaining
 * counts derive from the same position and map.
 */
package app.net;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.elnerix.prasso.models.aqc.AqcQuestion;
import com.elnerix.prasso.models.aqc.Attempt;
import com.elnerix.prasso.models.aqc.TakeTestResponse;
import com.elnerix.prasso.models.aqc.UserTest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Utility class for test attempt business logic.
 */
public class TestAttemptUtils {

    /**
     * Builds a flat SparseBooleanArray of answered positions.
     * Each key is the flat position index (across all questions and attempts),
     * mapped to true if that attempt was answered.
     *
     * @param takeTestResponse the current test state
     * @return map of flat index -> answered, or null if no attempts exist
     */
    public static SparseBooleanArray buildAnsweredMap(TakeTestResponse takeTestResponse) {
        if (takeTestResponse == null) return null;
        HashMap<String, Boolean> attempts = takeTestResponse.getAttempts();
        if (attempts == null) return null;

        List<AqcQuestion> ques = takeTestResponse.getUserTest().getQues();
        SparseIntArray questionIdToStartIndex = new SparseIntArray();

        // A running sum of allowed attempts gives each question's first flat slot: with attempts
        // 2, 3, 1 the starts are 0, 2 and 5.
        int index = 0;
        for (int i = 0; i < ques.size(); i++) {
            AqcQuestion question = ques.get(i);
            questionIdToStartIndex.put(question.getId(), index);
            index += question.getAttempts();
        }

        SparseBooleanArray answered = new SparseBooleanArray();
        for (String key : attempts.keySet()) {
            // Keys come from recordAttempt or recordAttemptResult as questionId-attemptNo; a part
            // that is not an integer makes Integer.valueOf throw NumberFormatException.
            String[] params = key.split("-");
            int questionNo = Integer.valueOf(params[0]);
            int attempt = Integer.valueOf(params[1]);
            // SparseIntArray.get returns 0 for an id that is not in the current question list, so
            // such a key lands among the first question's slots.
            int start = questionIdToStartIndex.get(questionNo);
            // Attempt numbers are 1-based, hence the minus one: a question starting at slot 2,
            // attempt 2, maps to slot 3.
            answered.put(start + attempt - 1, true);
        }
        return answered;
    }

    /**
     * Builds an Attempt object representing the current position in the test.
     *
     * @param takeTestResponse the current test state
     * @return the current Attempt, or null if there is no test state
     */
    @SuppressLint("UseSparseArrays")
    public static Attempt buildCurrentAttempt(TakeTestResponse takeTestResponse) {
        if (takeTestResponse == null) return null;
        Attempt attempt = new Attempt();

        // Sorts the shared question list in place by AqcQuestion's own ordering, so both the
        // lookup below and getAttemptIndex's positional sums see the sorted order; anyone else
        // holding the list sees it reordered too.
        Collections.sort(takeTestResponse.getUserTest().getQues());

        // currentQNo is 1-based, so question 1 is element 0; a value past the list size, as when
        // isTestFinished is true, makes get throw.
        attempt.setQuestion(takeTestResponse.getUserTest().getQues()
                .get(takeTestResponse.getUserTest().getCurrentQNo() - 1));
        attempt.setAttempt(takeTestResponse.getUserTest().getCurrentAttempt());
        attempt.setNumber(takeTestResponse.getUserTest().getCurrentQNo());

        int index = getAttemptIndex(takeTestResponse);
        attempt.setIndex(index);
        return attempt;
    }

    /**
     * Encodes the elapsed time of the test.
     *
     * @param takeTestResponse the current test state
     * @return Base64-encoded elapsed time string, or null if there is no test state
     */
    public static String encodeElapsedTime(TakeTestResponse takeTestResponse) {
        if (takeTestResponse == null) return null;
        String elapsedTime = String.valueOf(takeTestResponse.getUserTest().getElapsedTime());
        // Encodes the decimal text of the elapsed time, so 125 becomes the Base64 of the
        // characters 125; Base64.DEFAULT ends the output with a newline.
        return Base64.encodeToString(elapsedTime.getBytes(), Base64.DEFAULT);
    }

    /**
     * Returns whether the current question number is past the last question.
     *
     * @param takeTestResponse the current test state
     * @return true if the test is finished
     */
    public static boolean isTestFinished(TakeTestResponse takeTestResponse) {
        if (takeTestResponse == null) return true;
        // With 5 questions the test counts as finished once currentQNo reaches 6, which
        // recordAttemptResult sets after the last question's final attempt.
        return takeTestResponse.getUserTest().getCurrentQNo() > takeTestResponse.getUserTest().getQues().size();
    }

    /**
     * Calculates the flat index of the current attempt in the test sequence.
     * Accounts for multi-attempt questions by summing all attempts
     * for questions before the current position.
     *
     * @param takeTestResponse the current test state
     * @return the flat 0-based index
     */
    public static int getAttemptIndex(TakeTestResponse takeTestResponse) {
        if (takeTestResponse == null) {
            return 0;
        }

        int index = 0;
        int currentQNo = takeTestResponse.getUserTest().getCurrentQNo();
        int currentAttempt = takeTestResponse.getUserTest().getCurrentAttempt();
        // Adds the full allowance of every earlier question and only the attempts reached so far
        // on the current one.
        for (int i = 0; i < currentQNo; i++) {
            if (i == currentQNo - 1) {
                index = index + currentAttempt;
            } else {
                index = index + takeTestResponse.getUserTest().getQues().get(i).getAttempts();
            }
        }

        // Converts the 1-based running count to a 0-based slot: attempts 2, 3, 1 at question 2,
        // attempt 2 give 2 + 2 = 4, so index 3, the same slot buildAnsweredMap assigns.
        index--;
        return index;
    }

    /**
     * Records the result of an attempt and advances the user's position.
     * Updates attempt tracking, score, and current question/attempt indices.
     *
     * @param takeTestResponse the current test state
     * @param currentAttempt   the attempt being evaluated
     * @param isCorrect        whether the answer was correct
     */
    public static void recordAttemptResult(TakeTestResponse takeTestResponse, Attempt currentAttempt, boolean isCorrect) {
        if (takeTestResponse == null) return;

        int mode = takeTestResponse.getTestDetails().getMode();
        int attemptNo = currentAttempt.getAttempt();
        int attemptLimit = currentAttempt.getQuestion().getAttempts();

        if (takeTestResponse.getAttempts() == null) {
            takeTestResponse.setAttempts(new HashMap<String, Boolean>());
        }

        UserTest userTest = takeTestResponse.getUserTest();

        // Marks the attempt as made whatever the outcome; the value is only a presence flag, and
        // repeating an attempt overwrites the same key.
        takeTestResponse.getAttempts().put(
                currentAttempt.getQuestion().getId() + "-" + attemptNo, true);

        if (!isCorrect) {
            // A wrong answer scores zero for the current question.
            userTest.setCurrentMark(0);

            // An attempt limit of 0 means no limit, so a wrong answer keeps the learner on the
            // same question with the next attempt number. With limit 3, a wrong third attempt
            // moves to attempt 1 of the next question.
            if (attemptLimit == 0 || attemptNo < attemptLimit) {
                userTest.setCurrentAttempt(attemptNo + 1);
                userTest.setCurrentQNo(currentAttempt.getNumber());
            } else {
                userTest.setCurrentAttempt(1);
                userTest.setCurrentQNo(currentAttempt.getNumber() + 1);
            }
        } else {
            // Modes 1 and 2 award the question's marks and still step through its remaining
            // attempts; with a limit of 0 the comparison below is false, so a correct answer moves
            // straight on.
            if (mode == 2 || mode == 1) {
                userTest.setCurrentMark(currentAttempt.getQuestion().getMarks());

                if (attemptNo < attemptLimit) {
                    userTest.setCurrentAttempt(attemptNo + 1);
                    userTest.setCurrentQNo(currentAttempt.getNumber());
                } else {
                    userTest.setCurrentAttempt(1);
                    userTest.setCurrentQNo(currentAttempt.getNumber() + 1);
                }
            } else {
                // In any other mode a correct answer ends the question at once.
                userTest.setCurrentAttempt(1);
                userTest.setCurrentQNo(currentAttempt.getNumber() + 1);
            }
        }
    }

    /**
     * Calculates the total number of questions based on mode and random type.
     *
     * @param takeTestResponse the current test state
     * @return the total question count
     */
    public static int getTotalQuestionCount(TakeTestResponse takeTestResponse) {
        if (takeTestResponse == null) return 0;

        // Only mode 1 with random type 3 takes its count from the random question number; every
        // other combination uses the plain question count.
        if (takeTestResponse.getTestDetails().getMode() == 1) {
            if (takeTestResponse.getTestDetails().getRandomType() == 3) {
                return takeTestResponse.getTestDetails().getRandomQuestionNo();
            }
            return takeTestResponse.getTestDetails().getQuestionCount();
        }

        return takeTestResponse.getTestDetails().getQuestionCount();
    }

    /**
     * Returns whether the test has a countdown timer.
     * Mode 3 has no timer.
     *
     * @param takeTestResponse the current test state
     * @return true if a timer should be shown
     */
    public static boolean hasTimer(TakeTestResponse takeTestResponse) {
        if (takeTestResponse == null) return false;
        if (takeTestResponse.getTestDetails().getMode() == 3) return false;
        // A zero or negative duration means no timer in any mode.
        return takeTestResponse.getTestDetails().getDurationInSeconds() > 0;
    }

    /**
     * Determines the progress percentage for the current test state,
     * computed differently for each test mode.
     *
     * @param takeTestResponse the current test state
     * @return progress as an integer percentage
     */
    public static int getProgressPercent(TakeTestResponse takeTestResponse) {
        if (takeTestResponse == null) return 0;

        int progress = 0;
        int mode = takeTestResponse.getTestDetails().getMode();

        int currentQ = takeTestResponse.getUserTest().getCurrentQNo();

        switch (mode) {
            case 1:
                int totalQuestions = getTotalQuestionCount(takeTestResponse);
                // Mode 1 measures progress by the number of distinct attempts recorded: 3 of 12
                // gives 25.
                int completedAttempts = takeTestResponse.getAttempts() != null
                        ? takeTestResponse.getAttempts().size() : 0;
                progress = (int) ((float) completedAttempts * 100 / (float) totalQuestions);
                break;

            case 2:
                totalQuestions = getTotalQuestionCount(takeTestResponse);
                completedAttempts = countCompletedAttempts(takeTestResponse);
                // Subtracting one leaves out the current, unanswered attempt: attempts 2, 3 at
                // question 2, attempt 1 count 3, so with 10 in total the result is 20. The
                // division is done in float.
                progress = (int) (((float) completedAttempts - 1) * 100 / totalQuestions);
                break;

            case 3:
                // Mode 3 counts whole questions already passed against the question type count;
                // any other mode leaves progress at 0.
                progress = (int) (((float) currentQ - 1) * 100 / (float) takeTestResponse.getTestDetails().getQuestionTypeCount());
                break;
        }
        return progress;
    }

    /**
     * Sums the attempts of all questions before the current one,
     * plus the current attempt number.
     */
    private static int countCompletedAttempts(TakeTestResponse takeTestResponse) {
        if (takeTestResponse == null) return 0;
        // Same loop as getAttemptIndex without the final decrement, so the result is the 1-based
        // position of the current attempt in the flat sequence.
        int index = 0;
        int currentQNo = takeTestResponse.getUserTest().getCurrentQNo();
        int currentAttempt = takeTestResponse.getUserTest().getCurrentAttempt();
        for (int i = 0; i < currentQNo; i++) {
            if (i == currentQNo - 1) {
                index = index + currentAttempt;
            } else {
                index = index + takeTestResponse.getUserTest().getQues().get(i).getAttempts();
            }
        }
        return index;
    }

    /**
     * Returns the number of remaining questions for mode 2.
     *
     * @param takeTestResponse the current test state
     * @return the remaining question count, or 0 for other modes
     */
    public static int getRemainingQuestions(TakeTestResponse takeTestResponse) {
        if (takeTestResponse == null) return 0;
        if (takeTestResponse.getTestDetails().getMode() == 2) {
            int totalQuestions = getTotalQuestionCount(takeTestResponse);
            int completedQuestions = countCompletedAttempts(takeTestResponse);
            // Subtracts a 1-based position, so the current attempt counts as done: a total of 10
            // at position 3 leaves 7.
            return totalQuestions - completedQuestions;
        }
        return 0;
    }

    /**
     * Seeks to a specific question in the test based on a flat position.
     * Translates the flat index to a question number and attempt number,
     * accounting for multi-attempt questions. Leaves the position unchanged
     * if the index is beyond the last question.
     *
     * @param takeTestResponse the current test state
     * @param selectedIndex    the flat 0-based index
     */
    public static void seekToAttempt(TakeTestResponse takeTestResponse, int selectedIndex) {
        if (takeTestResponse == null) return;

        int qToWatch = 0;
        // Turns the 0-based index into a 1-based count, from which each question's allowance is
        // subtracted until it fits.
        int position = selectedIndex + 1;

        // The bound is the total question count, re-evaluated on each pass, not the list size; the
        // list must hold that many questions for get(i) to succeed.
        for (int i = 0; i < getTotalQuestionCount(takeTestResponse); i++) {
            int attempts = takeTestResponse.getUserTest().getQues().get(i).getAttempts();
            // With attempts 2, 3, 1 and index 3, position 4 drops to 2 after the first question
            // and fits the second, giving question 2, attempt 2, the inverse of getAttemptIndex. A
            // position equal to a question's allowance selects that question's last attempt.
            if (attempts < position) {
                position = position - attempts;
            } else {
                qToWatch = i + 1;
                takeTestResponse.getUserTest().setCurrentQNo(qToWatch);
                takeTestResponse.getUserTest().setCurrentAttempt(position);
                break;
            }
        }
    }

    /**
     * Returns true for every test mode except mode 1.
     *
     * @param takeTestResponse the current test state
     * @return true if the mode is not 1
     */
    public static boolean isMultiQuestionMode(TakeTestResponse takeTestResponse) {
        if (takeTestResponse == null) return false;
        return takeTestResponse.getTestDetails().getMode() != 1;
    }

    /**
     * Records that an attempt was made.
     *
     * @param takeTestResponse the current test state
     * @param attempt          the attempt that was made
     */
    public static void recordAttempt(TakeTestResponse takeTestResponse, Attempt attempt) {
        int attemptNo = attempt.getAttempt();
        if (takeTestResponse.getAttempts() == null) {
            takeTestResponse.setAttempts(new HashMap<String, Boolean>());
        }
        // Uses the same key format as recordAttemptResult but leaves position and marks untouched,
        // so it only affects buildAnsweredMap and mode 1 progress.
        takeTestResponse.getAttempts().put(
                attempt.getQuestion().getId() + "-" + attemptNo, true);
    }
}
