/*
 * Describes a user report with an app version, comment, data, resolved flag, reviewer and
 * screenshot URL, plus a created map holding a timestamp. The constructor seeds that timestamp
 * with Firebase's ServerValue.TIMESTAMP placeholder, which the database replaces with its own
 * clock value when the object is written.
 */
package com.elnerix.prasso.models.firebase;

import com.google.firebase.database.ServerValue;

import java.util.HashMap;

public class Report {
    private Integer appVersion;
    private String comment;
    private HashMap<String, Object> created;
    private String data;
    private Boolean resolved;
    private String reviewer;
    private String screenshoturl;

    public Report() {
        created = new HashMap<>();
        created.put("timestamp", ServerValue.TIMESTAMP);
    }

    public Integer getAppVersion() {
        return appVersion;
    }

    public String getComment() {
        return comment;
    }

    public HashMap<String, Object> getCreated() {
        return created;
    }

    /**
     * Works only once the map holds a real number, as on a Report read back from the database. On
     * a freshly built Report the entry is the placeholder map, so the cast throws
     * ClassCastException; a missing entry throws NullPointerException on unboxing.
     */
    public long getCreatedLong() {
        return (Long) created.get("timestamp");
    }

    public String getData() {
        return data;
    }

    public Boolean getResolved() {
        return resolved;
    }

    public String getReviewer() {
        return reviewer;
    }

    public String getScreenshoturl() {
        return screenshoturl;
    }

    public void setAppVersion(Integer appVersion) {
        this.appVersion = appVersion;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreated(HashMap<String, Object> created) {
        this.created = created;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setResolved(Boolean resolved) {
        this.resolved = resolved;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    public void setScreenshoturl(String screenshoturl) {
        this.screenshoturl = screenshoturl;
    }
}
