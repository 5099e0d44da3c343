/*
 * Holds one graded test result: an overall score against a total, the time taken, a submission
 * time and an on-time flag, plus a per-question breakdown in QuestionResult. It has no logic of
 * its own. Values arrive through setters, and each setter stores exactly what it is given.
 */
package com.elnerix.prasso.models.aqc;

import java.util.ArrayList;
import java.util.List;

public class Scorecard {
    /**
     * Stored by reference: setResults keeps the caller's list, so later changes to that list show
     * up here.
     */
    private List<QuestionResult> results;
    private int score;
    private int totalscore;
    private int timetaken;
    /**
     * Kept as a long while timetaken is an int; this class does no unit conversion between them.
     */
    private long submitted;
    private boolean submittedontime;

    public List<QuestionResult> getResults() {
        return results;
    }

    public int getScore() {
        return score;
    }

    public long getSubmitted() {
        return submitted;
    }

    public int getTimetaken() {
        return timetaken;
    }

    public int getTotalscore() {
        return totalscore;
    }

    public boolean isSubmittedontime() {
        return submittedontime;
    }

    public void setResults(List<QuestionResult> results) {
        this.results = results;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSubmitted(long submitted) {
        this.submitted = submitted;
    }

    public void setSubmittedontime(boolean submittedontime) {
        this.submittedontime = submittedontime;
    }

    public void setTimetaken(int timetaken) {
        this.timetaken = timetaken;
    }

    public void setTotalscore(int totalscore) {
        this.totalscore = totalscore;
    }

    /**
     * Non-static inner class, so code that builds one needs an enclosing Scorecard instance,
     * written scorecard.new QuestionResult().
     */
    public class QuestionResult {
        /**
         * Holds one Boolean per recorded attempt, in list order; it stays null until
         * setAttemptHistory is called.
         */
        private ArrayList<Boolean> attemptHistory;
        private int questionStatus;
        private int questionTypeMark;
        private int userMarks;

        public ArrayList<Boolean> getAttemptHistory() {
            return attemptHistory;
        }

        public int getQuestionStatus() {
            return questionStatus;
        }

        public int getQuestionTypeMark() {
            return questionTypeMark;
        }

        public int getUserMarks() {
            return userMarks;
        }

        public void setAttemptHistory(ArrayList<Boolean> attemptHistory) {
            this.attemptHistory = attemptHistory;
        }

        public void setQuestionStatus(int questionStatus) {
            this.questionStatus = questionStatus;
        }

        public void setQuestionTypeMark(int questionTypeMark) {
            this.questionTypeMark = questionTypeMark;
        }

        public void setUserMarks(int userMarks) {
            this.userMarks = userMarks;
        }
    }
}
