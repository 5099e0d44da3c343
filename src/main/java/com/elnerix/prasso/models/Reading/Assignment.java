/*
 * Mutable data holder for one assignment: its dates, lesson counts, hold and submission state,
 * attached files and friend count, each with a plain getter and setter. No method derives one
 * field from another, so pairs such as noOfLessonsAccessed and noOfLessons, submitted and
 * submissionStatus, or noOfAttachment and fileObjList agree only if callers set them together.
 * toString joins most scalar fields into one text line.
 */
package com.elnerix.prasso.models.Reading;

import com.elnerix.prasso.models.FileObject;

import java.util.List;

public class Assignment {
    private String topic;

    /**
     * Every date is a String, raw (startDate, dueDate) or already formatted (dueDateFormatted,
     * availableDateFormatted); nothing here parses, formats or compares them.
     */
    private String startDate;
    private int noOfAttachment;
    private String dueDateFormatted;
    private boolean submitted;
    /**
     * Kept as an int rather than a boolean, and this class gives its values no meaning; any int
     * set is returned as is.
     */
    private int isHold;
    private boolean hmAccessed;
    private String holdLastUpdated;
    private String subject;
    private int noOfLessons;
    /**
     * The setter keeps the list reference it is given, so later changes the caller makes to that
     * list show through getLessons.
     */
    private List<String> lessons;
    private int noOfLessonsAccessed;
    private String instructions;
    private String format;
    private String author;
    private String title;
    /**
     * Separate from the submitted flag above; setting one never updates the other.
     */
    private SubmissionStatus submissionStatus;
    private String homeworkId;
    /**
     * A boolean flag kept beside the numeric timeLeft; neither is computed from dueDate or from
     * the other.
     */
    private boolean dayLeft;
    private long timeLeft;
    private String dueDate;
    private String  availableDateFormatted;
    /**
     * Stored by reference like lessons, and its size is not checked against noOfAttachment.
     */
    private List<FileObject> fileObjList;
    private int noOfFriendsSubmitted;

    public String getAuthor() {
        return author;
    }

    public String getFormat() {
        return format;
    }

    public String getInstructions() {
        return instructions;
    }

    public int getNoOfLessonsAccessed() {
        return noOfLessonsAccessed;
    }

    public List<String> getLessons() {
        return lessons;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getTitle() {
        return title;
    }

    public int getNoOfLessons() {
        return noOfLessons;
    }

    public String getSubject() {
        return subject;
    }

    public String getHoldLastUpdated() {
        return holdLastUpdated;
    }

    public boolean getHmAccessed() {
        return hmAccessed;
    }

    public int getIsHold() {
        return isHold;
    }

    public String getDueDateFormatted() {
        return dueDateFormatted;
    }

    public int getNoOfAttachment() {
        return noOfAttachment;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTopic() {
        return topic;
    }

    public boolean getSubmitted() {
        return submitted;
    }

    public SubmissionStatus getSubmissionStatus(){
        return submissionStatus;
    }

    public boolean getDayLeft() {
        return dayLeft;
    }

    public long getTimeLeft() {
        return timeLeft;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getAvailableDateFormatted() {
        return availableDateFormatted;
    }

    public List<FileObject> getFileObjList() {
        return fileObjList;
    }

    public int getNoOfFriendsSubmitted() {
        return noOfFriendsSubmitted;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setNoOfLessonsAccessed(int noOfLessonsAccessed) {
        this.noOfLessonsAccessed = noOfLessonsAccessed;
    }

    public void setLessons(List<String> lessons) {
        this.lessons = lessons;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNoOfLessons(int noOfLessons) {
        this.noOfLessons = noOfLessons;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setHoldLastUpdated(String holdLastUpdated) {
        this.holdLastUpdated = holdLastUpdated;
    }

    public void setHmAccessed(boolean hmAccessed) {
        this.hmAccessed = hmAccessed;
    }

    public void setIsHold(int isHold) {
        this.isHold = isHold;
    }

    public void setDueDateFormatted(String dueDateFormatted) {
        this.dueDateFormatted = dueDateFormatted;
    }

    public void setNoOfAttachment(int noOfAttachment) {
        this.noOfAttachment = noOfAttachment;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public void setSubmissionStatus(SubmissionStatus submissionStatus){
        this.submissionStatus = submissionStatus;
    }

    public void setDayLeft(boolean dayLeft) {
        this.dayLeft = dayLeft;
    }

    public void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setAvailableDateFormatted(String availableDateFormatted) {
        this.availableDateFormatted = availableDateFormatted;
    }

    public void setFileObjList(List<FileObject> fileObjList) {
        this.fileObjList = fileObjList;
    }

    public void setNoOfFriendsSubmitted(int noOfFriendsSubmitted) {
        this.noOfFriendsSubmitted = noOfFriendsSubmitted;
    }

    @Override
    public String toString() {
        // Starts with a fixed label rather than the class name and leaves out lessons,
        // instructions, submissionStatus, availableDateFormatted, fileObjList and
        // noOfFriendsSubmitted; fields that are null print as the text null.
        return "ClassPojo [topic = "+topic+", startDate = "+startDate+", noOfAttachment = "+noOfAttachment+", dueDateFormatted = "+dueDateFormatted+", isHold = "+isHold+", hmAccessed = "+hmAccessed+", holdLastUpdated = "+holdLastUpdated+", subject = "+subject+", noOfLessons = "+noOfLessons+", submitted = "+submitted+", noOfLessonsAccessed = "+noOfLessonsAccessed+", format = "+format+", author = "+author+", title = "+title+", homeworkId = "+homeworkId+", dayLeft = "+dayLeft+", timeLeft = "+timeLeft+", dueDate = "+dueDate+"]";
    }
}
