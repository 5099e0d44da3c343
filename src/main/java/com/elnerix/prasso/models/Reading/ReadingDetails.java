/*
 * Mutable aggregate of reading data: the accessed and duration summaries, lesson status lists, and
 * two maps of assignments and lessons keyed by String. Its setters store the given objects and
 * maps by reference, so later changes by the caller show through the getters. READING is a public
 * int constant with no use inside this class.
 */
package com.elnerix.prasso.models.Reading;

import java.util.HashMap;

public class ReadingDetails {

    public static final int READING = 2005;

    private AccessedStatus accessedStatus;

    /**
     * Declared as HashMap rather than Map, so callers must supply that concrete type; nothing here
     * checks the keys against any field of the values.
     */
    private HashMap<String,Assignment> assignments;

    private DurationStatus durationStatus;

    private LessonStatus lessonStatus;

    /**
     * Same rules as assignments: a HashMap stored by reference, with unchecked keys.
     */
    private HashMap<String,Lesson> lessons;

    public AccessedStatus getAccessedStatus() {
        return accessedStatus;
    }

    public void setAccessedStatus(AccessedStatus accessedStatus) {
        this.accessedStatus = accessedStatus;
    }

    public HashMap<String, Assignment> getAssignments() {
        return assignments;
    }

    public void setAssignments(HashMap<String, Assignment> assignments) {
        this.assignments = assignments;
    }

    public DurationStatus getDurationStatus() {
        return durationStatus;
    }

    public void setDurationStatus(DurationStatus durationStatus) {
        this.durationStatus = durationStatus;
    }

    public LessonStatus getLessonStatus() {
        return lessonStatus;
    }

    public void setLessonStatus(LessonStatus lessonStatus) {
        this.lessonStatus = lessonStatus;
    }

    public HashMap<String, Lesson> getLessons() {
        return lessons;
    }

    public void setLessons(HashMap<String, Lesson> lessons) {
        this.lessons = lessons;
    }
}
