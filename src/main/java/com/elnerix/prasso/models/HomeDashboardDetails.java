/*
 * Pairs a list of UpcomingAssignment with one RecentActivity; the getter for the single item is
 * named getRecentAssignment even though its type is RecentActivity.
 */
package com.elnerix.prasso.models;

import java.util.List;

public class HomeDashboardDetails {

    private List<UpcomingAssignment> assignments;
    private RecentActivity recentAssignment;

    public List<UpcomingAssignment> getAssignments() {
        return assignments;
    }

    public RecentActivity getRecentAssignment() {
        return recentAssignment;
    }

    public void setAssignments(List<UpcomingAssignment> assignments) {
        this.assignments = assignments;
    }

    public void setRecentAssignment(RecentActivity recentAssignment) {
        this.recentAssignment = recentAssignment;
    }
}
