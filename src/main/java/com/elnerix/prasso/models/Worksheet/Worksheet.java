/*
 * Summary of one worksheet or test as a flat set of fields, with matching getters and setters and
 * no logic between them. Values go in through the setters and come out through the getters
 * unchanged. Dates exist both raw (dueDate) and preformatted (dueDateFormatted,
 * solutionDateFormatted, availableFromDateFormatted), and nothing recomputes one from the other.
 * Unlike the other models here it has no toString override, so printing it shows only Object's
 * default class name and hash.
 */
package com.elnerix.prasso.models.Worksheet;

public class Worksheet{
    private String format;
    private String subject;
    private String teacher;
    private String status;
    private String title;
    /**
     * score and totalMarks are independent ints, and no check keeps score within 0..totalMarks.
     * Any ratio computed from them must guard against totalMarks being 0, which is its default.
     */
    private int score;
    private int totalMarks;
    private String dueDate;
    private String result;
    private String topics;
    /**
     * holdLastUpdated and timeLeft are longs while duration is an int. This class fixes no unit
     * for any of them, so callers must agree on units among themselves.
     */
    private long holdLastUpdated;
    private String type;
    private String dueDateFormatted;
    /**
     * dayLeft is the only boolean field that uses an is-prefixed getter, isDayLeft.
     */
    private boolean dayLeft;
    private int duration;
    /**
     * The field keeps its snake_case name, and its accessors carry that spelling as
     * getNo_of_questions and setNo_of_questions.
     */
    private int no_of_questions;
    private long timeLeft;
    private int testID;
    private String solutionDateFormatted;
    private String availableFromDateFormatted;
    private int mode;
    /**
     * isHold is an int rather than a boolean, so callers compare it against a value instead of
     * testing it directly; any int is accepted.
     */
    private int isHold;
    /**
     * month is stored exactly as given, with no range enforced.
     */
    private int month;

    public String getAvailableFromDateFormatted() {
        return availableFromDateFormatted;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getDueDateFormatted() {
        return dueDateFormatted;
    }

    public int getDuration() {
        return duration;
    }

    public String getFormat() {
        return format;
    }

    public long getHoldLastUpdated() {
        return holdLastUpdated;
    }

    public int getIsHold() {
        return isHold;
    }

    public int getMode() {
        return mode;
    }

    public int getMonth() {
        return month;
    }

    public int getNo_of_questions() {
        return no_of_questions;
    }

    public String getResult() {
        return result;
    }

    public int getScore() {
        return score;
    }

    public String getSolutionDateFormatted() {
        return solutionDateFormatted;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacher() {
        return teacher;
    }

    public int getTestID() {
        return testID;
    }

    public long getTimeLeft() {
        return timeLeft;
    }

    public String getTitle() {
        return title;
    }

    public String getTopics() {
        return topics;
    }

    public int getTotalMarks() {
        return totalMarks;
    }

    public String getType() {
        return type;
    }

    public boolean isDayLeft() {
        return dayLeft;
    }

    public void setAvailableFromDateFormatted(String availableFromDateFormatted) {
        this.availableFromDateFormatted = availableFromDateFormatted;
    }

    public void setDayLeft(boolean dayLeft) {
        this.dayLeft = dayLeft;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setDueDateFormatted(String dueDateFormatted) {
        this.dueDateFormatted = dueDateFormatted;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHoldLastUpdated(long holdLastUpdated) {
        this.holdLastUpdated = holdLastUpdated;
    }

    public void setIsHold(int isHold) {
        this.isHold = isHold;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setNo_of_questions(int no_of_questions) {
        this.no_of_questions = no_of_questions;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSolutionDateFormatted(String solutionDateFormatted) {
        this.solutionDateFormatted = solutionDateFormatted;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setTestID(int testID) {
        this.testID = testID;
    }

    public void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public void setTotalMarks(int totalMarks) {
        this.totalMarks = totalMarks;
    }

    public void setType(String type) {
        this.type = type;
    }
}
