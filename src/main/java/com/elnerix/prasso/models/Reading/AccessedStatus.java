/*
 * Plain mutable holder for three reading-progress numbers: a count of accessed lessons, a
 * percentage and a lesson total. Nothing here derives the percentage from the two counts, so each
 * getter returns exactly what was last set.
 */
package com.elnerix.prasso.models.Reading;

public class AccessedStatus {
    private int accessedLesson;

    private float accessedPercentage;

    private int totalLessons;

    public int getAccessedLesson() {
        return accessedLesson;
    }

    public void setAccessedLesson(int accessedLesson) {
        this.accessedLesson = accessedLesson;
    }

    public float getAccessedPercentage() {
        return accessedPercentage;
    }

    public void setAccessedPercentage(float accessedPercentage) {
        this.accessedPercentage = accessedPercentage;
    }

    public int getTotalLessons() {
        return totalLessons;
    }

    public void setTotalLessons(int totalLessons) {
        this.totalLessons = totalLessons;
    }
}
