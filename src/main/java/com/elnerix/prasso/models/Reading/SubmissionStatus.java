/*
 * Mutable record of one submission within a reading assignment, reached through
 * ReadingLessonDetails.getSubmissionStatus. Every field is stored and returned unchanged.
 * submittedDate is kept as text and submittedOn as a long beside it, and nothing here keeps the
 * two in agreement. toString lists the fields in the reverse of their declaration order.
 */
package com.elnerix.prasso.models.Reading;

import com.elnerix.prasso.models.FileObject;

import java.util.List;

public class SubmissionStatus {
    private long submissionId;
    /**
     * The setter accepts any int. Nothing ties this field to ReadingLessonDetails.SUBMITTED or
     * limits its range, and it defaults to 0.
     */
    private int submissionStatus;
    private String submittedDate;
    private List<FileObject> submittedFilesDet;
    private long submittedOn;
    private String submittedText;

    public long getSubmissionId() {
        return submissionId;
    }

    public int getSubmissionStatus() {
        return submissionStatus;
    }

    public String getSubmittedDate() {
        return submittedDate;
    }

    /**
     * Returns the list reference the setter stored, which is null until set and is shared with the
     * caller rather than copied.
     */
    public List<FileObject> getSubmittedFilesDet() {
        return submittedFilesDet;
    }

    public long getSubmittedOn() {
        return submittedOn;
    }

    public String getSubmittedText() {
        return submittedText;
    }

    public void setSubmissionId(long submissionId) {
        this.submissionId = submissionId;
    }

    public void setSubmissionStatus(int submissionStatus) {
        this.submissionStatus = submissionStatus;
    }

    public void setSubmittedDate(String submittedDate) {
        this.submittedDate = submittedDate;
    }

    public void setSubmittedFilesDet(List<FileObject> submittedFilesDet) {
        this.submittedFilesDet = submittedFilesDet;
    }

    public void setSubmittedOn(long submittedOn) {
        this.submittedOn = submittedOn;
    }

    public void setSubmittedText(String submittedText) {
        this.submittedText = submittedText;
    }

    @Override
    public String toString() {
        return "ClassPojo [submittedText = " + submittedText + ", submittedOn = " + submittedOn + ", submittedFilesDet = " + submittedFilesDet + ", submittedDate = " + submittedDate + ", submissionStatus = " + submissionStatus + ", submissionId = " + submissionId + "]";
    }
}
