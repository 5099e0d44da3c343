/*
 * Holds one user's per-topic report row: visit dates, mastery count, ids and a teacher-assigned
 * marker, all kept as strings, beside an access flag and a long suggestion count. Each method
 * reads or writes one field with no parsing. The class never turns the string dates into numbers
 * or checks that firstVisit precedes lastVisit.
 */
package com.elnerix.prasso.models;

public class UserReport {

    private String topicName;
    /**
     * A count stored as a String, so callers needing arithmetic must parse it themselves and
     * handle null or non-numeric text.
     */
    private String timesMastered;
    private String firstVisit;
    private String lastVisit;
    private String lastMastery;
    private String userId;
    /**
     * treeId and topicId are Strings here, unlike the int ids of TopicLevelStanding, so comparing
     * the two needs a conversion.
     */
    private String treeId;
    private String topicId;
    /**
     * Typed as String, like firstVisit, and nothing here converts between the two.
     */
    private String firstVisitLong;
    private String lastVisitLong;
    private String teacherAssigned;
    /**
     * The field isAccessed is exposed as isAccessed() and setAccessed(boolean), and it starts
     * false.
     */
    private boolean isAccessed;
    /**
     * Primitive long, so it reads as 0 until setLessonSuggesstions is called.
     */
    private long lessonSuggesstions;

    public UserReport() {
        super();
    }

    public String getFirstVisit() {
        return firstVisit;
    }

    public String getFirstVisitLong() {
        return firstVisitLong;
    }

    public String getLastMastery() {
        return lastMastery;
    }

    public String getLastVisit() {
        return lastVisit;
    }

    public String getLastVisitLong() {
        return lastVisitLong;
    }

    public long getLessonSuggesstions() {
        return lessonSuggesstions;
    }

    public String getTeacherAssigned() {
        return teacherAssigned;
    }

    public String getTimesMastered() {
        return timesMastered;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getTreeId() {
        return treeId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAccessed() {
        return isAccessed;
    }

    public void setAccessed(boolean isAccessed) {
        this.isAccessed = isAccessed;
    }

    public void setFirstVisit(String firstVisit) {
        this.firstVisit = firstVisit;
    }

    public void setFirstVisitLong(String firstVisitLong) {
        this.firstVisitLong = firstVisitLong;
    }

    public void setLastMastery(String lastMastery) {
        this.lastMastery = lastMastery;
    }

    public void setLastVisit(String lastVisit) {
        this.lastVisit = lastVisit;
    }

    public void setLastVisitLong(String lastVisitLong) {
        this.lastVisitLong = lastVisitLong;
    }

    public void setLessonSuggesstions(long lessonSuggesstions) {
        this.lessonSuggesstions = lessonSuggesstions;
    }

    public void setTeacherAssigned(String teacherAssigned) {
        this.teacherAssigned = teacherAssigned;
    }

    public void setTimesMastered(String timesMastered) {
        this.timesMastered = timesMastered;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setTreeId(String treeId) {
        this.treeId = treeId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
