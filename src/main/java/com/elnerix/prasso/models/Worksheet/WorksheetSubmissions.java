/*
 * Mutable record of one student's submission to a worksheet, held by WorksheetDetails. Values are
 * stored and returned unchanged: submittedTime is text, and status is an int with no range check.
 * toString prints the fields for logging.
 */
package com.elnerix.prasso.models.Worksheet;

import com.elnerix.prasso.models.FileObject;

import java.util.List;

public class WorksheetSubmissions {
    /**
     * SUBMITTED holds 3, the same value as ReadingLessonDetails.SUBMITTED. It is not referenced
     * within this class, and status may hold any int.
     */
    public final static int SUBMITTED = 3;
    private String submittedTime;
    private boolean onTime;
    private int testID;
    private String submittedText;
    /**
     * This list reference is shared with whoever called the setter, and it is null until set.
     */
    private List<FileObject> submissionFileList;
    private int status;

    /**
     * This boolean getter uses the get prefix, like ReadingLessonDetails.getOnTime.
     */
    public boolean getOnTime() {
        return onTime;
    }

    public int getStatus() {
        return status;
    }

    public List<FileObject> getSubmissionFileList() {
        return submissionFileList;
    }

    public String getSubmittedText() {
        return submittedText;
    }

    public String getSubmittedTime() {
        return submittedTime;
    }

    public int getTestID() {
        return testID;
    }

    public void setOnTime(boolean onTime) {
        this.onTime = onTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubmissionFileList(List<FileObject> submissionFileList) {
        this.submissionFileList = submissionFileList;
    }

    public void setSubmittedText(String submittedText) {
        this.submittedText = submittedText;
    }

    public void setSubmittedTime(String submittedTime) {
        this.submittedTime = submittedTime;
    }

    public void setTestID(int testID) {
        this.testID = testID;
    }

    @Override
    public String toString() {
        return "ClassPojo [onTime = " + onTime + ", submissionFileList = " + submissionFileList + ", submittedText = " + submittedText + ", testID = " + testID + ", status = " + status + ", submittedTime = " + submittedTime + "]";
    }
}
