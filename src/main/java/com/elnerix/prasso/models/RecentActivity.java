/*
 * Carries one recent-activity record as plain fields: timestamps, counts and marks, ids and
 * display strings. Each field is read and written through a matching getter and setter, with no
 * checks or derived values.
 */
package com.elnerix.prasso.models;

public class RecentActivity {


    /**
     * accessedOn, created and dueDate are boxed Long, so each may be null, and assigning an unset
     * one to a long or comparing it with < throws NullPointerException. The int fields instead
     * default to 0.
     */
    private Long accessedOn;
    private int assessmentType;
    private Long created;
    private String data;
    private Long dueDate;
    private int submissionStatus;
    private int mode;
    private int no_of_items;
    private int totalMarks;
    private int totalSubmit;
    /**
     * No range is enforced here: a percentage stored as 150 or -1 comes back unchanged.
     */
    private int nPercentage;
    private int testID;
    /**
     * Kept apart from dueDate, and neither setter updates the other, so a caller that changes one
     * must also set the other to keep them matching.
     */
    private String dueDateString;
    private String format;
    /**
     * The two ids differ in type: homeWorkId is a String while testID is an int.
     */
    private String homeWorkId;
    private String status;
    private String title;
    private String topics;

    /**
     * These status strings are private and not final. setStatus stores any string without
     * comparing it with them, and no code outside this class can read them.
     */
    private static String STATUS_NEW ="NEW";
    private static String STATUS_INPROGRESS ="IN_PROGRESS";
    private static String STATUS_COMPLETED ="COMPLETED";


    public Long getAccessedOn() {
        return accessedOn;
    }

    public int getAssessmentType()
    {
        return assessmentType;
    }

    public Long getCreated()
    {
        return created;
    }
    public String getData() {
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

    public int getMode(){
        return mode;
    }
    public int getNo_of_items(){ return no_of_items;}
    public String getStatus() {
        return status;
    }
    public int getSubmissionStatus(){return submissionStatus;}
    public int getTestID(){return testID;}
    public String getTitle() {
        return title;
    }
    public String getTopics() {
        return topics;
    }
    public int getTotalMarks(){return totalMarks;}
    public int getTotalSubmit(){return  totalSubmit;}
    public int getnPercentage(){return  nPercentage;}

    public void setAccessedOn(Long accessedOn) {
        this.accessedOn = accessedOn;
    }

    public void setAssessmentType(int assessmentType) {
        this.assessmentType = assessmentType;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public void setData(String data) {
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

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNo_of_items(int no_of_items) {
        this.no_of_items = no_of_items;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubmissionStatus(int submissionStatus) {
        this.submissionStatus = submissionStatus;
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
