/*
 * Mutable holder for one lesson's display text, identifiers, links, access timing, due dates,
 * order and linked assignments, each exposed through a plain getter and setter. Several values
 * come in pairs the class never reconciles: lessonId and lesson_id, totaltimeaccess as text and
 * totaltimeaccesslong as a number, dueDate and dueDateFormatted. No method converts or validates
 * anything, so callers choose which member of each pair to read and must keep both in step if both
 * are used.
 */
package com.elnerix.prasso.models.Reading;

import java.util.List;

public class Lesson {

    private String description;
    private String lessonDisplayName;
    /**
     * A boxed Long, so it stays null until set; unboxing getLid() into a primitive long before
     * then throws NullPointerException.
     */
    private Long lid;
    private String lastTimeAccess;
    /**
     * lessonId and lesson_id are separate fields with separate accessors; setting one leaves the
     * other untouched.
     */
    private String lessonId;
    private String lesson_id;
    /**
     * Total access time as text; totaltimeaccesslong holds a numeric form, and neither setter
     * updates the other.
     */
    private String totaltimeaccess;
    private String subjectId;
    private String dueDateFormatted;
    private String lessonopenURL;
    private String lessonThumbnailURL;
    private String dueDate;
    /**
     * Stored by reference as passed in, so later edits to the caller's list are visible through
     * getAssignments.
     */
    private List<String> assignments;
    private String breadcrumb;
    private String lessonUrl;
    /**
     * A String, so any ordering by it compares text: "10" comes before "9" unless the values are
     * padded to equal length.
     */
    private String lessonOrder;
    private String format;
    /**
     * Boxed like lid, so it is null until set and unboxing it before then throws.
     */
    private Long totaltimeaccesslong;

    public String getDescription() {
        return description;
    }

    public String getLessonDisplayName() {
        return lessonDisplayName;
    }

    public Long getLid() {
        return lid;
    }

    public String getLastTimeAccess() {
        return lastTimeAccess;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public String getTotaltimeaccess() {
        return totaltimeaccess;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getDueDateFormatted() {
        return dueDateFormatted;
    }

    public String getLessonopenURL() {
        return lessonopenURL;
    }

    public String getLessonThumbnailURL() {
        return lessonThumbnailURL;
    }

    public String getDueDate() {
        return dueDate;
    }

    public List<String> getAssignments() {
        return assignments;
    }

    public String getBreadcrumb() {
        return breadcrumb;
    }

    public String getLessonUrl() {
        return lessonUrl;
    }

    public String getLessonOrder() {
        return lessonOrder;
    }

    public String getFormat() {
        return format;
    }

    public Long getTotaltimeaccesslong() {
        return totaltimeaccesslong;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLessonDisplayName(String lessonDisplayName) {
        this.lessonDisplayName = lessonDisplayName;
    }

    public void setLid(Long lid) {
        this.lid = lid;
    }

    public void setLastTimeAccess(String lastTimeAccess) {
        this.lastTimeAccess = lastTimeAccess;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setTotaltimeaccess(String totaltimeaccess) {
        this.totaltimeaccess = totaltimeaccess;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setDueDateFormatted(String dueDateFormatted) {
        this.dueDateFormatted = dueDateFormatted;
    }

    public void setLessonopenURL(String lessonopenURL) {
        this.lessonopenURL = lessonopenURL;
    }

    public void setLessonThumbnailURL(String lessonThumbnailURL) {
        this.lessonThumbnailURL = lessonThumbnailURL;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setAssignments(List<String> assignments) {
        this.assignments = assignments;
    }

    public void setBreadcrumb(String breadcrumb) {
        this.breadcrumb = breadcrumb;
    }

    public void setLessonUrl(String lessonUrl) {
        this.lessonUrl = lessonUrl;
    }

    public void setLessonOrder(String lessonOrder) {
        this.lessonOrder = lessonOrder;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setTotaltimeaccesslong(Long totaltimeaccesslong) {
        this.totaltimeaccesslong = totaltimeaccesslong;
    }
}
