/*
 * Holds one learner's standing at a topic level as plain mutable state: tree, topic and level ids,
 * a percentage, question counters, a skip counter, mastery and last-answer flags, and three text
 * fields. Every method is a direct read or write of one field, so nothing here computes, validates
 * or links values, and consistency between fields is left to the callers that fill the object. A
 * new instance starts with null strings, zeros and false until its setters are called.
 */
package com.elnerix.prasso.models;

public class TopicLevelStanding {

    /**
     * Kept as raw text: the class neither parses nor checks it, and it is null until
     * setProblemTypeGson is called.
     */
    private String problemTypeGson;
    private String problemTypeCorrectAnswerGson;
    /**
     * No range is enforced, so any double, including negatives or values above 100, is stored as
     * given.
     */
    private double percentage;
    private int levelId;
    private int treeId;
    private int topicId;
    private boolean lastAnswerStatus;
    private int lastSelectedProblemTypeId;
    /**
     * The session and level counts are independent. Neither setter touches the other, so a caller
     * that counts a question in both must set both.
     */
    private int numQuestionsSeenInSession;
    private int numQuestionsSeenInLevel;
    private boolean topicMastered;
    private int skipCounter;
    private String curriculumInfo;

    public TopicLevelStanding() {
        super();
    }

    public String getCurriculumInfo() {
        return curriculumInfo;
    }

    public int getLastSelectedProblemTypeId() {
        return lastSelectedProblemTypeId;
    }

    public int getLevelId() {
        return levelId;
    }

    public int getNumQuestionsSeenInLevel() {
        return numQuestionsSeenInLevel;
    }

    public int getNumQuestionsSeenInSession() {
        return numQuestionsSeenInSession;
    }

    public double getPercentage() {
        return percentage;
    }

    public String getProblemTypeCorrectAnswerGson() {
        return problemTypeCorrectAnswerGson;
    }

    public String getProblemTypeGson() {
        return problemTypeGson;
    }

    public int getSkipCounter() {
        return skipCounter;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getTreeId() {
        return treeId;
    }

    public boolean isLastAnswerStatus() {
        return lastAnswerStatus;
    }

    public boolean isTopicMastered() {
        return topicMastered;
    }

    public void setCurriculumInfo(String curriculumInfo) {
        this.curriculumInfo = curriculumInfo;
    }

    public void setLastAnswerStatus(boolean lastAnswerStatus) {
        this.lastAnswerStatus = lastAnswerStatus;
    }

    public void setLastSelectedProblemTypeId(int lastSelectedProblemTypeId) {
        this.lastSelectedProblemTypeId = lastSelectedProblemTypeId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public void setNumQuestionsSeenInLevel(int numQuestionsSeenInLevel) {
        this.numQuestionsSeenInLevel = numQuestionsSeenInLevel;
    }

    public void setNumQuestionsSeenInSession(int numQuestionsSeenInSession) {
        this.numQuestionsSeenInSession = numQuestionsSeenInSession;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public void setProblemTypeCorrectAnswerGson(String problemTypeCorrectAnswerGson) {
        this.problemTypeCorrectAnswerGson = problemTypeCorrectAnswerGson;
    }

    public void setProblemTypeGson(String problemTypeGson) {
        this.problemTypeGson = problemTypeGson;
    }

    public void setSkipCounter(int skipCounter) {
        this.skipCounter = skipCounter;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setTopicMastered(boolean topicMastered) {
        this.topicMastered = topicMastered;
    }

    public void setTreeId(int treeId) {
        this.treeId = treeId;
    }

}
