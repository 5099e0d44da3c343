/*
 * Holds one set of assignment data: score analytics, the latest status, a per-user status and
 * three assignment lists. Each getter returns whatever its matching setter last stored, with no
 * checks, defaults or copying. So every field is null until set, and each list is shared with
 * whoever passed it in.
 */
package com.elnerix.prasso.models;

import com.elnerix.prasso.models.aqc.ActiveAssignment;
import com.elnerix.prasso.models.aqc.AssignmentScoreAnalytics;
import com.elnerix.prasso.models.aqc.LatestAssignmentStatus;
import com.elnerix.prasso.models.aqc.UserAssignmentStatus;

import java.util.List;

public class AQCDetails {

    private AssignmentScoreAnalytics assignmentScoreAnalytics;
    private List<ActiveAssignment> future;
    private LatestAssignmentStatus latestAssignmentStatus;
    /**
     * Unlike future and upcoming, past is a list of lists of ActiveAssignment, so readers must
     * walk two levels; how the inner lists are grouped is decided by the caller of setPast.
     */
    private List<List<ActiveAssignment>> past;
    private List<ActiveAssignment> upcoming;
    private UserAssignmentStatus userAssignmentStatus;


    public AssignmentScoreAnalytics getAssignmentScoreAnalytics() {
        return assignmentScoreAnalytics;
    }

    public List<ActiveAssignment> getFuture() {
        return future;
    }

    public LatestAssignmentStatus getLatestAssignmentStatus() {
        return latestAssignmentStatus;
    }

    public List<List<ActiveAssignment>> getPast() {
        return past;
    }

    public List<ActiveAssignment> getUpcoming() {
        return upcoming;
    }

    public UserAssignmentStatus getUserAssignmentStatus() {
        return userAssignmentStatus;
    }

    public void setAssignmentScoreAnalytics(AssignmentScoreAnalytics assignmentScoreAnalytics) {
        this.assignmentScoreAnalytics = assignmentScoreAnalytics;
    }

    public void setFuture(List<ActiveAssignment> future) {
        this.future = future;
    }

    public void setLatestAssignmentStatus(LatestAssignmentStatus latestAssignmentStatus) {
        this.latestAssignmentStatus = latestAssignmentStatus;
    }

    public void setPast(List<List<ActiveAssignment>> past) {
        this.past = past;
    }

    public void setUpcoming(List<ActiveAssignment> upcoming) {
        this.upcoming = upcoming;
    }

    public void setUserAssignmentStatus(UserAssignmentStatus userAssignmentStatus) {
        this.userAssignmentStatus = userAssignmentStatus;
    }
}
