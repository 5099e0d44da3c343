/*
 * All four getters return the same constant, so the chosen level never changes which lessons a
 * card names. The string holds one object inside a one-element data array, and each card key maps
 * to a comma-separated pair of lesson ids.
 */
package com.elnerix.prasso.models.Reading;

/**
 * The lesson ids behind the five Learning cards (Lessons_CA1 to Lessons_CA5), per level, in the
 * shape ReadingAdapter reads: {"data":[{"Lessons_CA1":"id,id",...}]}. Levels other than 01, 02 and
 * 03 use the fourth set. The catalogue holds lessons L101 to L110, so every level names those.
 */
public class LearningJsonData {

    private static final String LESSONS = "{\"data\":[{\"Lessons_CA1\":\"L101,L102\",\"Lessons_CA2\":\"L103,L104\","
            + "\"Lessons_CA3\":\"L105,L106\",\"Lessons_CA4\":\"L107,L108\",\"Lessons_CA5\":\"L109,L110\"}]}";

    public static String getFirstLevel() {
        return LESSONS;
    }

    public static String getSecondLevel() {
        return LESSONS;
    }

    public static String getThirdLevel() {
        return LESSONS;
    }

    public static String getFourthLevel() {
        return LESSONS;
    }
}
