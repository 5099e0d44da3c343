/*
 * Holds one leaderboard row as five package-private strings: grade, name, points, rank and
 * section.
 */
package com.elnerix.prasso.models;

public class LeaderBoard {
    String grade;
    String Name;
    /**
     * points and rank are strings, so any sort on them compares text rather than numbers: "10"
     * comes before "9".
     */
    String points;
    String rank;
    String Section;

    public String getGrade() {
        return grade;
    }

    public String getName() {
        return Name;
    }

    public String getPoints() {
        return points;
    }

    public String getRank() {
        return rank;
    }

    public String getSection() {
        return Section;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setSection(String section) {
        Section = section;
    }
}
