/*
 * Bundles one Question object with the metadata that travels alongside it, such as difficulty,
 * topic, year, snippet and MCQ option order. Every field is filled by its own setter, and no field
 * is computed from another. Source information is kept twice with different types: questionSource
 * is an int and source is a String, and setting one does not touch the other. variableList and
 * variableMap are raw Strings that nothing here parses.
 */
package com.elnerix.prasso.models.aqc;

import com.elnerix.prasso.models.Question;

import java.util.HashMap;

public class AqcQuestionContainer {
    private int csQid;

    public int getCsQid() {
        return csQid;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public int getHasWorkedSolution() {
        return hasWorkedSolution;
    }

    /**
     * getMcqOrder returns the stored HashMap itself rather than a copy, so a caller that changes
     * the map changes this container's option order. The getter returns null until setMcqOrder has
     * been called.
     */
    public HashMap<String, Integer> getMcqOrder() {
        return mcqOrder;
    }

    public String getName() {
        return name;
    }

    public String getOptionType() {
        return optionType;
    }

    public int getProblemType() {
        return problemType;
    }

    /**
     * The Question reference stays null until setQuestion is called, and it is returned by
     * reference, not copied.
     */
    public Question getQuestion() {
        return question;
    }

    public String getQuestionType() {
        return questionType;
    }

    public int getSnippetId() {
        return snippetId;
    }

    public String getSource() {
        return source;
    }

    public int getTopicId() {
        return topicId;
    }

    /**
     * Returns the int questionSource field, not the String source field that getSource returns.
     */
    public int getQuestionSource() {
        return this.questionSource;
    }

    public String getVariableList() {
        return variableList;
    }

    public String getVariableMap() {
        return variableMap;
    }

    public int getYear() {
        return year;
    }

    /**
     * difficulty, hasWorkedSolution and problemType are plain ints with no range check.
     * hasWorkedSolution is an int rather than a boolean, so a caller can store any value in it.
     */
    private int difficulty;
    private int hasWorkedSolution;
    private HashMap<String, Integer> mcqOrder;
    private String name;
    private String optionType;
    private int problemType;
    private Question question;
    private String questionType;
    private int questionSource;
    private int snippetId;
    private String source;
    private int topicId;
    private String variableList;
    private String variableMap;

    private int year;

    public void setCsQid(int csQid) {
        this.csQid = csQid;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public void setHasWorkedSolution(int hasWorkedSolution) {
        this.hasWorkedSolution = hasWorkedSolution;
    }

    public void setMcqOrder(HashMap<String, Integer> mcqOrder) {
        this.mcqOrder = mcqOrder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public void setProblemType(int problemType) {
        this.problemType = problemType;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setQuestionSource(int questionSource) {
        this.questionSource = questionSource;
    }

    public void setSnippetId(int snippetId) {
        this.snippetId = snippetId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setVariableList(String variableList) {
        this.variableList = variableList;
    }

    public void setVariableMap(String variableMap) {
        this.variableMap = variableMap;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
