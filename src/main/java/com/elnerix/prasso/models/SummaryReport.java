/*
 * Holds a report's level information, a student name and a map of per-level answer details,
 * annotated for Gson. Each field maps to the JSON key in its @SerializedName and is kept when Gson
 * is built to honor @Expose.
 */
package com.elnerix.prasso.models;

import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SummaryReport {

    @Expose
    @SerializedName("levelInfo")
    private Map<String, String> levelInfo;

    public Map<String, String> getLevelInfo() {
        return levelInfo;
    }

    public void setLevelInfo(Map<String, String> levelInfo) {
        this.levelInfo = levelInfo;
    }

    /**
     * Prints only levelInfo. studentName and the details map are left out, and since they have no
     * getters or setters, code outside this class reaches them only by reflection, as Gson does.
     */
    @Override
    public String toString() {
        return "SummaryReport{" +
                "levelInfo=" + levelInfo +
                '}';
    }

    /**
     * Counts and question ids are all String fields, so a caller must parse them. As a non-static
     * inner class, each instance needs an enclosing SummaryReport.
     */
    public class StudentLevelWiseSummaryDetails{

        @Expose
        @SerializedName("levelname") private String levelname;
        @Expose
        @SerializedName("correct_answer_count") private String correct_answer_count;
        @Expose
        @SerializedName("wrong_answer_count") private String wrong_answer_count;
        @Expose
        @SerializedName("correct_answer_qids") private String correct_answer_qids;
        @Expose
        @SerializedName("wrong_answer_qids") private String wrong_answer_qids;
    }

    @Expose
    @SerializedName("studentName") private String studentName;
    @Expose
    @SerializedName("studentLevelWiseSummaryDetails") private Map<String,StudentLevelWiseSummaryDetails> summaryDetailsMap;

}
