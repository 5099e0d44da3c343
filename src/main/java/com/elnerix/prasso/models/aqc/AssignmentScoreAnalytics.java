/*
 * Holds one assignment's name together with its average, highest and lowest scores as ints. The
 * setters accept any values, so nothing ensures that minScore is no greater than avgScore and
 * avgScore no greater than maxScore. Because avgScore is an int, any fractional average has to be
 * rounded or truncated before it is stored.
 */
package com.elnerix.prasso.models.aqc;

public class AssignmentScoreAnalytics {

    public String getAssignmentName() {
        return assignmentName;
    }

    private String assignmentName;

    public int getAvgScore() {
        return avgScore;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public int getMinScore() {
        return minScore;
    }

    private int avgScore;
    private int maxScore;
    private int minScore;

    public void setAssignmentName(String assignmentName) {
        this.assignmentName = assignmentName;
    }
    public void setAvgScore(int avgScore) {
        this.avgScore = avgScore;
    }
    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }
    public void setMinScore(int minScore) {
        this.minScore = minScore;
    }
}
