/*
 * Holds five assignment counts as plain ints; each starts at zero and is returned exactly as set.
 */
package com.elnerix.prasso.models;

public class DashboardDetails {
    private int inProgressCount;
    private int newCount;
    private int pastDueCount;
    private int submittedCount;
    /**
     * totalCount is stored on its own and never computed from the other four counts, so it matches
     * them only if the caller sets it that way.
     */
    private int totalCount;

    public int getInProgressCount() {
        return inProgressCount;
    }

    public int getNewCount() {
        return newCount;
    }

    public int getPastDueCount() {
        return pastDueCount;
    }

    public int getSubmittedCount() {
        return submittedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setInProgressCount(int inProgressCount) {
        this.inProgressCount = inProgressCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public void setPastDueCount(int pastDueCount) {
        this.pastDueCount = pastDueCount;
    }

    public void setSubmittedCount(int submittedCount) {
        this.submittedCount = submittedCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
