/*
 * Records which features are switched on for a user as nine boolean flags, each read by one
 * accessor and written by one setter. The class declares no constructor, so the default one leaves
 * every flag false until its setter is called.
 */
package com.elnerix.prasso.models;

public class UserServices {
    /**
     * Field names start with is, and the accessors keep that prefix only once, as in
     * isDashboardAvailable() for isDashboardAvailable.
     */
    private boolean isDashboardAvailable;
    private boolean isIssueReadingAvailable;
    private boolean isAGAAvailable;
    private boolean isPrassoAvailable;
    private boolean isLessonAvailable;
    private boolean isSelfCreatedWSAvailable;
    private boolean isCYUAvailable;
    private boolean isPPAAvailable;
    private boolean isMyAccountAvailable;

    public boolean isAGAAvailable() {
        return isAGAAvailable;
    }

    public boolean isCYUAvailable() {
        return isCYUAvailable;
    }

    public boolean isDashboardAvailable() {
        return isDashboardAvailable;
    }

    public boolean isLessonAvailable() {
        return isLessonAvailable;
    }

    public boolean isMyAccountAvailable() {
        return isMyAccountAvailable;
    }

    public boolean isPPAAvailable() {
        return isPPAAvailable;
    }

    public boolean isPrassoAvailable() {
        return isPrassoAvailable;
    }

    public boolean isSelfCreatedWSAvailable() {
        return isSelfCreatedWSAvailable;
    }

    /**
     * Reads isIssueReadingAvailable under the name issueReadingAvailable, without the is prefix
     * the other readers use; setIssueReadingAvailable writes the same field.
     */
    public boolean issueReadingAvailable() {
        return isIssueReadingAvailable;
    }

    /**
     * Each setter writes only its own flag, so turning one feature on leaves the other eight as
     * they were.
     */
    public void setAGAAvailable(boolean isAGAAvailable) {
        this.isAGAAvailable = isAGAAvailable;
    }

    public void setCYUAvailable(boolean isCYUAvailable) {
        this.isCYUAvailable = isCYUAvailable;
    }

    public void setDashboardAvailable(boolean isDashboardAvailable) {
        this.isDashboardAvailable = isDashboardAvailable;
    }

    public void setIssueReadingAvailable(boolean isIssueReadingAvailable) {
        this.isIssueReadingAvailable = isIssueReadingAvailable;
    }

    public void setLessonAvailable(boolean isLessonAvailable) {
        this.isLessonAvailable = isLessonAvailable;
    }

    public void setMyAccountAvailable(boolean isMyAccountAvailable) {
        this.isMyAccountAvailable = isMyAccountAvailable;
    }

    public void setPPAAvailable(boolean isPPAAvailable) {
        this.isPPAAvailable = isPPAAvailable;
    }

    public void setPrassoAvailable(boolean isPrassoAvailable) {
        this.isPrassoAvailable = isPrassoAvailable;
    }

    public void setSelfCreatedWSAvailable(boolean isSelfCreatedWSAvailable) {
        this.isSelfCreatedWSAvailable = isSelfCreatedWSAvailable;
    }
}
