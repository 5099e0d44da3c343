/*
 * Counts answers as correct, wrong or skipped. The three counters are independent ints that start
 * at 0, and nothing keeps a total or checks that they add up to any question count.
 */
package com.elnerix.prasso.models.aqc;

public class UserAssignmentStatus {
    private int answeredCorrect;
    private int answeredWrong;
    private int skipped;

    public int getAnsweredCorrect() {
        return answeredCorrect;
    }

    public int getAnsweredWrong() {
        return answeredWrong;
    }

    public int getSkipped() {
        return skipped;
    }

    public void setAnsweredCorrect(int answeredCorrect) {
        this.answeredCorrect = answeredCorrect;
    }

    public void setAnsweredWrong(int answeredWrong) {
        this.answeredWrong = answeredWrong;
    }

    public void setSkipped(int skipped) {
        this.skipped = skipped;
    }
}
