/*
 * Carries one answer sent for evaluation: which test and question it belongs to, which attempt it
 * is, the mode, the time, and the response itself. There is a separate slot for each kind of
 * response, fibResponse of type FIBA and mcqResponse of type McqUserResponse. Nothing here
 * requires exactly one of them to be set or ties either one to questionType. All fields are
 * written through setters, and none is checked or derived.
 */
package com.elnerix.prasso.models.aqc;

import com.elnerix.prasso.models.FIBA;

public class EvaluateRequest {

    public int getAttemptNumber() {
        return attemptNumber;
    }

    public FIBA getFibResponse() {
        return fibResponse;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public McqUserResponse getMcqResponse() {
        return mcqResponse;
    }

    public int getMode() {
        return mode;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public int getQuestionSource() {
        return questionSource;
    }

    public String getQuestionType() {
        return questionType;
    }

    public int getSnippetId() {
        return snippetId;
    }

    public int getTestId() {
        return testId;
    }

    public String getTime() {
        return time;
    }

    /**
     * attemptNumber and maxAttempts are stored independently, and nothing checks that
     * attemptNumber stays within maxAttempts. For example, attempt 4 with a maximum of 3 is
     * accepted here.
     */
    private int attemptNumber;
    private FIBA fibResponse;
    private int maxAttempts;
    private McqUserResponse mcqResponse;
    private int mode;
    private int questionId;
    private int questionNumber;
    /**
     * questionSource and snippetId share their names and int type with the fields of
     * AqcQuestionContainer. A container's values can therefore be copied straight across.
     */
    private int questionSource;
    private String questionType;
    private int snippetId;
    private int testId;
    /**
     * time is kept as a String and is not parsed or checked here.
     */
    private String time;

    public void setAttemptNumber(int attemptNumber) {
        this.attemptNumber = attemptNumber;
    }

    public void setFibResponse(FIBA fibResponse) {
        this.fibResponse = fibResponse;
    }

    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public void setMcqResponse(McqUserResponse mcqResponse) {
        this.mcqResponse = mcqResponse;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    public void setQuestionSource(int questionSource) {
        this.questionSource = questionSource;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setSnippetId(int snippetId) {
        this.snippetId = snippetId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
