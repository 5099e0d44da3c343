/*
 * Mutable holder for an assignment name with average, maximum and minimum durations as whole ints.
 * Nothing computes these values or checks that minDuration is at most avgDuration and avgDuration
 * at most maxDuration.
 */
package com.elnerix.prasso.models.Reading;

public class DurationStatus {

    private String assignmentName;

    /**
     * An int, so a caller with a fractional average must round or truncate it before setting it.
     */
    private int avgDuration;

    private int maxDuration;

    private int minDuration;

    public String getAssignmentName() {
        return assignmentName;
    }

    public void setAssignmentName(String assignmentName) {
        this.assignmentName = assignmentName;
    }

    public int getAvgDuration() {
        return avgDuration;
    }

    public void setAvgDuration(int avgDuration) {
        this.avgDuration = avgDuration;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }
}
