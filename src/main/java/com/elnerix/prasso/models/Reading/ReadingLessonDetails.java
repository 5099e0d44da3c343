/*
 * Mutable holder for one reading assignment: plain fields with matching getters and setters, a
 * nested SubmissionStatus, lists of Lesson and FileObject entries, and two public int constants.
 * No method checks or converts a value. Each setter stores its argument as given and each getter
 * returns it, so lists are shared by reference with whoever set or reads them. Fields that are
 * never set keep Java defaults: null references, 0 for ints and false for onTime. toString prints
 * every field for logging.
 */
package com.elnerix.prasso.models.Reading;

import com.elnerix.prasso.models.FileObject;

import java.util.List;

public class ReadingLessonDetails {
    /**
     * These constants are not referenced inside this class. SUBMITTED holds 3, the same value as
     * WorksheetSubmissions.SUBMITTED.
     */
    public final static int READING = 2005;
    public final static int SUBMITTED = 3;
    private boolean onTime;
    private String author;
    private String topics;
    private String title;
    private String dueDateFormatted;
    private String homeworkId;
    private String instructions;
    private String subject;
    private List<Lesson> lessonObjList;
    /**
     * This nested object stays null until setSubmissionStatus is called, so readers must
     * null-check it before reading its fields.
     */
    private SubmissionStatus submissionStatus;
    private String availableDateFormatted;
    /**
     * This is a plain int with no range check: any value passed to the setter is kept, and it is 0
     * if never set.
     */
    private int readingStatus;
    private List<FileObject> fileObjList;
    private int noOfFriendsSubmitted;

    public String getAuthor() {
        return author;
    }

    public String getAvailableDateFormatted() {
        return availableDateFormatted;
    }

    public String getDueDateFormatted() {
        return dueDateFormatted;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made by the caller change this object's
     * state as well.
     */
    public List<FileObject> getFileObjList() {
        return fileObjList;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getInstructions() {
        return instructions;
    }

    public List<Lesson> getLessonObjList() {
        return lessonObjList;
    }

    public int getNoOfFriendsSubmitted() {
        return noOfFriendsSubmitted;
    }

    public boolean getOnTime() {
        return onTime;
    }

    public int getReadingStatus() {
        return readingStatus;
    }

    public String getSubject() {
        return subject;
    }

    public SubmissionStatus getSubmissionStatus() {
        return submissionStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getTopics() {
        return topics;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAvailableDateFormatted(String availableDateFormatted) {
        this.availableDateFormatted = availableDateFormatted;
    }

    public void setDueDateFormatted(String dueDateFormatted) {
        this.dueDateFormatted = dueDateFormatted;
    }

    public void setFileObjList(List<FileObject> fileObjList) {
        this.fileObjList = fileObjList;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setLessonObjList(List<Lesson> lessonObjList) {
        this.lessonObjList = lessonObjList;
    }

    public void setNoOfFriendsSubmitted(int noOfFriendsSubmitted) {
        this.noOfFriendsSubmitted = noOfFriendsSubmitted;
    }

    public void setOnTime(boolean onTime) {
        this.onTime = onTime;
    }

    public void setReadingStatus(int readingStatus) {
        this.readingStatus = readingStatus;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubmissionStatus(SubmissionStatus submissionStatus) {
        this.submissionStatus = submissionStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    @Override
    public String toString() {
        // lessonObjList is labelled "lesson" and fileObjList "fileObject". Nested lists and the
        // SubmissionStatus print through their own toString, and a null field prints as the text
        // null.
        return "ClassPojo [onTime = " + onTime + ", author = " + author + ", topics = " + topics + ", title = " + title + ", dueDateFormatted = " + dueDateFormatted + ", homeworkId = " + homeworkId + ", instructions = " + instructions + ", subject = " + subject + ", lesson = " + lessonObjList + ", submissionStatus = " + submissionStatus + ", availableDateFormatted = " + availableDateFormatted + ", readingStatus = " + readingStatus + ", fileObject = " + fileObjList + ", noOfFriendsSubmitted = " + noOfFriendsSubmitted + "]";
    }
}
