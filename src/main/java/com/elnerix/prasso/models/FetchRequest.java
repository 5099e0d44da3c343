/*
 * Gathers per-question state: an auth token, session, topic, level and tree ids, the current and
 * last selected question, a next action, a question type and a TopicLevelStanding, plus an
 * InterventionHandler with counters for a level. Every field is read and written through plain
 * accessors with no validation or derived values. FIBResult extends it with a result map, and
 * PrassoFIBQAnswer and PrassoMCQAnswer each copy only its auth token when they are constructed.
 */
package com.elnerix.prasso.models;

public class FetchRequest {

    private String authToken;
    /**
     * currentQuestionId, lastSelectedQuestionId and sessionId are boxed Integers, so unlike the
     * primitive ids they start as null rather than zero, and unboxing one while it is unset throws
     * NullPointerException.
     */
    private Integer currentQuestionId;
    private String curriculumInfo;
    private InterventionHandler interventionHandler;
    private Integer lastSelectedQuestionId;
    /**
     * The long ids levelId, topicId and treeId read 0 until set, which a reader cannot tell apart
     * from a real id of 0.
     */
    private long levelId;
    private String nextAction;
    private int noOfLevelsInTopic;
    /**
     * This id is a primitive int, so it reads 0 until set.
     */
    private int prassoUserQuestionResponseId;
    private Question question;
    private String questionType;
    private Integer sessionId;
    private long topicId;
    private TopicLevelStanding topicLevelStanding;
    private long treeId;
    /**
     * The boolean field is named isTeacherPreview, but its accessors follow bean naming:
     * isTeacherPreview() and setTeacherPreview(boolean).
     */
    private boolean isTeacherPreview;

    /**
     * A non-static, package-private inner class: each instance needs an enclosing FetchRequest,
     * and code outside this package cannot name the type even though getInterventionHandler is
     * public.
     */
    class InterventionHandler {
        private long currentLevel;
        private long currentTopic;
        private int masteryLevel;
        private int maxQuestionsForLevel;
        /**
         * Exposed as isNew() and setNew(boolean), following bean naming for a boolean property
         * called new.
         */
        private boolean isNew;
        /**
         * questionCounter and maxQuestionsForLevel sit side by side, but nothing here compares
         * them or stops the counter from passing the maximum.
         */
        private int questionCounter;
        /**
         * This sessionId is a primitive long, separate from the outer Integer sessionId; setting
         * one does not change the other.
         */
        private long sessionId;

        public long getCurrentLevel() {
            return currentLevel;
        }

        public long getCurrentTopic() {
            return currentTopic;
        }

        public int getMasteryLevel() {
            return masteryLevel;
        }

        public int getMaxQuestionsForLevel() {
            return maxQuestionsForLevel;
        }

        public int getQuestionCounter() {
            return questionCounter;
        }

        public long getSessionId() {
            return sessionId;
        }

        public boolean isNew() {
            return isNew;
        }

        public void setCurrentLevel(long currentLevel) {
            this.currentLevel = currentLevel;
        }

        public void setCurrentTopic(long currentTopic) {
            this.currentTopic = currentTopic;
        }

        public void setMasteryLevel(int masteryLevel) {
            this.masteryLevel = masteryLevel;
        }

        public void setMaxQuestionsForLevel(int maxQuestionsForLevel) {
            this.maxQuestionsForLevel = maxQuestionsForLevel;
        }

        public void setNew(boolean aNew) {
            isNew = aNew;
        }

        public void setQuestionCounter(int questionCounter) {
            this.questionCounter = questionCounter;
        }

        public void setSessionId(long sessionId) {
            this.sessionId = sessionId;
        }
    }

    public String getAuthToken() {
        return authToken;
    }

    public Integer getCurrentQuestionId() {
        return currentQuestionId;
    }

    public String getCurriculumInfo() {
        return curriculumInfo;
    }

    public InterventionHandler getInterventionHandler() {
        return interventionHandler;
    }

    public Integer getLastSelectedQuestionId() {
        return lastSelectedQuestionId;
    }

    public long getLevelId() {
        return levelId;
    }

    public String getNextAction() {
        return nextAction;
    }

    public int getNoOfLevelsInTopic() {
        return noOfLevelsInTopic;
    }

    public int getPrassoUserQuestionResponseId() {
        return prassoUserQuestionResponseId;
    }

    public Question getQuestion() {
        return question;
    }

    public String getQuestionType() {
        return questionType;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public long getTopicId() {
        return topicId;
    }

    public TopicLevelStanding getTopicLevelStanding() {
        return topicLevelStanding;
    }

    public long getTreeId() {
        return treeId;
    }

    public boolean isTeacherPreview() {
        return isTeacherPreview;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setCurrentQuestionId(Integer currentQuestionId) {
        this.currentQuestionId = currentQuestionId;
    }

    public void setCurriculumInfo(String curriculumInfo) {
        this.curriculumInfo = curriculumInfo;
    }

    public void setInterventionHandler(InterventionHandler interventionHandler) {
        this.interventionHandler = interventionHandler;
    }

    public void setLastSelectedQuestionId(Integer lastSelectedQuestionId) {
        this.lastSelectedQuestionId = lastSelectedQuestionId;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }

    public void setNextAction(String nextAction) {
        this.nextAction = nextAction;
    }

    public void setNoOfLevelsInTopic(int noOfLevelsInTopic) {
        this.noOfLevelsInTopic = noOfLevelsInTopic;
    }

    public void setPrassoUserQuestionResponseId(int prassoUserQuestionResponseId) {
        this.prassoUserQuestionResponseId = prassoUserQuestionResponseId;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    public void setTeacherPreview(boolean teacherPreview) {
        isTeacherPreview = teacherPreview;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setTopicLevelStanding(TopicLevelStanding topicLevelStanding) {
        this.topicLevelStanding = topicLevelStanding;
    }

    public void setTreeId(long treeId) {
        this.treeId = treeId;
    }
}
