package com.elnerix.prasso.models;

import java.util.Map;

import y5.a_2;
import y5.c_2;

public class SummaryReport {

    @a_2
    @c_2("levelInfo")
    private Map<String, String> levelInfo;

    public Map<String, String> getLevelInfo() {
        return levelInfo;
    }

    public void setLevelInfo(Map<String, String> levelInfo) {
        this.levelInfo = levelInfo;
    }

    /**
     * Only levelInfo is printed. studentName and summaryDetailsMap are left out.
     */
    @Override
    public String toString() {
        return "SummaryReport{" +
                "levelInfo=" + levelInfo +
                '}';
    }

    /**
     * A non-static inner class, so an instance needs an enclosing SummaryReport. Every count and
     * id list in it is kept as a String for callers to parse.
     */
    public class StudentLevelWiseSummaryDetails{

        @a_2
        @c_2("levelname") private String levelname;
        @a_2
        @c_2("correct_answer_count") private String correct_answer_count;
        @a_2
        @c_2("wrong_answer_count") private String wrong_answer_count;
        @a_2
        @c_2("wrong_answer_qids") private String correct_answer_qids;
        @a_2
        @c_2("correct_answer_qids") private String wrong_answer_qids;
    }

    /**
     * studentName and summaryDetailsMap have no accessors in this class.
     */
    @a_2
    @c_2("studentName") private String studentName;
    @a_2
    @c_2("studentLevelWiseSummaryDetails") private Map<String,StudentLevelWiseSummaryDetails> summaryDetailsMap;

}
