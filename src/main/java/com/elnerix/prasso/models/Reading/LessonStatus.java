/*
 * Holds three lists of lessons grouped by time: future and upcoming as plain strings, and past as
 * a list of lists of PastLesson. The setters keep the given list references, so a caller's later
 * edits stay visible.
 */
package com.elnerix.prasso.models.Reading;

import java.util.List;

public class LessonStatus {
    private List<String> future;

    private List<List<PastLesson>> past;

    private List<String> upcoming;

    public List<String> getFuture() {
        return future;
    }

    public void setFuture(List<String> future) {
        this.future = future;
    }

    public List<List<PastLesson>> getPast() {
        return past;
    }

    public void setPast(List<List<PastLesson>> past) {
        this.past = past;
    }

    public List<String> getUpcoming() {
        return upcoming;
    }

    public void setUpcoming(List<String> upcoming) {
        this.upcoming = upcoming;
    }
}
