/*
 * Holds a summary of one assignment's progress: its name, a message, the number of items
 * completed, the total number of items and a completion percentage. completedPercentage is set
 * independently and is not computed from the counts. For 3 completed out of 4, a caller would have
 * to store 75 itself. Nothing here guards against a totalCount of 0, or against a completed count
 * larger than the total.
 */
package com.elnerix.prasso.models.aqc;

public class LatestAssignmentStatus {

    public String getAssignmentName() {
        return assignmentName;
    }

    private String assignmentName;

    public int getCompletedPercentage() {
        return completedPercentage;
    }

    private int completedPercentage;

    public String getMessage() {
        return message;
    }

    private String message;

    public int getTotalCompletedCount() {
        return totalCompletedCount;
    }

    private int totalCompletedCount;

    public int getTotalCount() {
        return totalCount;
    }

    private int totalCount;

    public void setAssignmentName(String assignmentName) {
        this.assignmentName = assignmentName;
    }

    public void setCompletedPercentage(int completedPercentage) {
        this.completedPercentage = completedPercentage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTotalCompletedCount(int totalCompletedCount) {
        this.totalCompletedCount = totalCompletedCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
