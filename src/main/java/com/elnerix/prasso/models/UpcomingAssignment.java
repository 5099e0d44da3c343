/*
 * Carries one assignment entry as a mutable bean with string, wrapper Long and primitive int
 * fields. Each accessor reads or writes one field and nothing is derived, so dueDate and
 * dueDateString can disagree unless the caller sets both from the same value. The three Long
 * fields start as null, while the int fields start at zero.
 */
package com.elnerix.prasso.models;

public class UpcomingAssignment {

    private String homeWorkId;
    private String title;
    private String topics;
    private String status;
    private String dueDateString;
    /**
     * Wrapper Long, so it may be null, and unboxing a null result of getDueDate into a long throws
     * NullPointerException.
     */
    private Long dueDate;
    private Long created;
    /**
     * Like created and dueDate, this is a nullable Long, and no unit or conversion is applied to
     * it here.
     */
    private Long data;
    private int totalSubmit;
    private String format;
    private int mode;
    /**
     * Stored as an int, not a boolean; the class gives no meaning to particular values and accepts
     * any int.
     */
    private int isHold;
    private int testID;
    private int totalMarks;
    /**
     * Zero until set, and nothing here ties it to totalMarks or totalSubmit.
     */
    private int no_of_items;
    private int assessmentType;
    /**
     * Read and written through getnPercentage and setnPercentage, which keep the lower-case n in
     * the method names.
     */
    private int nPercentage;

    public UpcomingAssignment() {
        super();
    }

    public int getAssessmentType() {
        return assessmentType;
    }

    public Long getCreated() {
        return created;
    }

    public Long getData() {
        return data;
    }

    public Long getDueDate() {
        return dueDate;
    }

    public String getDueDateString() {
        return dueDateString;
    }

    public String getFormat() {
        return format;
    }

    public String getHomeWorkId() {
        return homeWorkId;
    }

    public int getIsHold() {
        return isHold;
    }

    public int getMode() {
        return mode;
    }

    public int getNo_of_items() {
        return no_of_items;
    }

    public String getStatus() {
        return status;
    }

    public int getTestID() {
        return testID;
    }

    public String getTitle() {
        return title;
    }

    public String getTopics() {
        return topics;
    }

    public int getTotalMarks() {
        return totalMarks;
    }

    public int getTotalSubmit() {
        return totalSubmit;
    }

    public int getnPercentage() {
        return nPercentage;
    }

    public void setAssessmentType(int assessmentType) {
        this.assessmentType = assessmentType;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public void setData(Long data) {
        this.data = data;
    }

    public void setDueDate(Long dueDate) {
        this.dueDate = dueDate;
    }

    public void setDueDateString(String dueDateString) {
        this.dueDateString = dueDateString;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHomeWorkId(String homeWorkId) {
        this.homeWorkId = homeWorkId;
    }

    public void setIsHold(int isHold) {
        this.isHold = isHold;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNo_of_items(int no_of_items) {
        this.no_of_items = no_of_items;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTestID(int testID) {
        this.testID = testID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public void setTotalMarks(int totalMarks) {
        this.totalMarks = totalMarks;
    }

    public void setTotalSubmit(int totalSubmit) {
        this.totalSubmit = totalSubmit;
    }

    public void setnPercentage(int nPercentage) {
        this.nPercentage = nPercentage;
    }
}
