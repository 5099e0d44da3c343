/*
 * Pairs a lesson id with a month, both kept as Strings that are neither parsed nor validated here.
 */
package com.elnerix.prasso.models.Reading;

public class PastLesson {
    private String lessonId;
    private String month;

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
