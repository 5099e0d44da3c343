/*
 * A plain holder with no checks: nothing ties index to number and attempt, so the code that fills
 * it keeps them consistent. With questions allowing 2, 1 and 3 attempts, question 3 attempt 2 sits
 * at index 2 + 1 + 1 = 4.
 */
package com.elnerix.prasso.models.aqc;

/**
 * One attempt at one question: the question, the attempt number (from 1), the question number
 * (from 1) and the flat 0-based index across all questions and their attempts.
 */
public class Attempt {
    private AqcQuestion question;
    private int attempt;
    private int number;
    private int index;

    public int getAttempt() {
        return attempt;
    }

    public int getIndex() {
        return index;
    }

    public int getNumber() {
        return number;
    }

    public AqcQuestion getQuestion() {
        return question;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setQuestion(AqcQuestion question) {
        this.question = question;
    }
}
