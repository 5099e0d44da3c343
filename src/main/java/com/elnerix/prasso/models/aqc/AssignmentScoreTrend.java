/*
 * Holds one assessment row for a score history: its identity, descriptive texts, marks, status and
 * several dates. Some dates are kept twice, as a String and as a long: dueDate, submittedDate and
 * issuedDate each have a long twin. assignedDateLong and solutionDateLong exist only as longs.
 * Nothing links a String date to its long twin, so callers must set both to keep them in
 * agreement.
 */
package com.elnerix.prasso.models.aqc;

public class AssignmentScoreTrend {

    /**
     * assessmentType, assessmentMode and randomType are free ints with no range check. A getter
     * returns 0 for any of them that was never set.
     */
    private int assessmentType;
    private int assessmentMode;

    public int getAssessmentType() {
        return assessmentType;
    }

    public int getAssessmentMode() {
        return assessmentMode;
    }

    public int getRandomType() {
        return randomType;
    }

    private int randomType;
    private String topic;
    private String subject;
    private String teacher;
    private int questionCount;
    /**
     * marks and percentageScored are Strings, so any arithmetic or sorting by score needs the
     * caller to parse them first. A value that is not numeric, or null, is stored without
     * complaint.
     */
    private String marks;
    private String percentageScored;
    private String status;
    /**
     * isHold is an int here as well, the same type as the isHold field in ActiveAssignment. Its
     * values are not checked.
     */
    private int isHold;
    private String title;
    private String type;
    private String level;
    private String issuedDate;

    /**
     * These long fields default to 0. A getter therefore returns 0 both for a date that was never
     * set and for one that was explicitly set to 0.
     */
    private long assignedDateLong;
    private long dueDateLong;
    private long solutionDateLong;
    private long submittedDateLong;
    private long issuedDateLong;


    public String getTestId() {
        return testId;
    }

    /**
     * testId is a String in this class, whereas EvaluateRequest stores testId and ActiveAssignment
     * stores testID as ints. Moving an id between these classes therefore needs a conversion.
     */
    private String testId;

    public String getSubmittedDate() {
        return submittedDate;
    }

    private String submittedDate;

    public String getDueDate() {
        return dueDate;
    }

    private String dueDate;

    public String getLevel() {
        return level;
    }

    public String getIssuedDate() {
        return issuedDate;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
    public String getTopic() {
        return topic;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getMarks() {
        return marks;
    }

    public String getPercentageScored() {
        return percentageScored;
    }

    public String getStatus() {
        return status;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getIsHold() {
        return isHold;
    }


    public void setAssessmentType(int assessmentType) {
        this.assessmentType = assessmentType;
    }

    public void setAssessmentMode(int assessmentMode) {
        this.assessmentMode = assessmentMode;
    }

    public void setRandomType(int randomType) {
        this.randomType = randomType;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public void setPercentageScored(String percentageScored) {
        this.percentageScored = percentageScored;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIsHold(int isHold) {
        this.isHold = isHold;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setIssuedDate(String issuedDate) {
        this.issuedDate = issuedDate;
    }


    public void setTestId(String testId) {
        this.testId = testId;
    }



    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setSubmittedDate(String submittedDate) {
        this.submittedDate = submittedDate;
    }

    public long getAssignedDateLong() {
        return assignedDateLong;
    }

    public long getDueDateLong() {
        return dueDateLong;
    }

    public long getSubmittedDateLong() {
        return submittedDateLong;
    }

    public long getSolutionDateLong() {
        return solutionDateLong;
    }

    public long getIssuedDateLong() {
        return issuedDateLong;
    }

    public void setAssignedDateLong(long assignedDateLong) {
        this.assignedDateLong = assignedDateLong;
    }

    public void setDueDateLong(long dueDateLong) {
        this.dueDateLong = dueDateLong;
    }

    public void setSubmittedDateLong(long submittedDateLong) {
        this.submittedDateLong = submittedDateLong;
    }

    public void setSolutionDateLong(long solutionDateLong) {
        this.solutionDateLong = solutionDateLong;
    }

    public void setIssuedDateLong(long issuedDateLong) {
        this.issuedDateLong = issuedDateLong;
    }
}
