/*
 * Holds one lesson search result: author, description, grade, label, thumbnail link, parent,
 * subject, subject id, URL, an int position and three separate id strings. Every accessor stores
 * or returns its field unchanged.
 */
package com.elnerix.prasso.models;

public class LessonSearch {
    private String author;
    private String description;
    private String grade;
    /**
     * id, lesson_id and lid are three independent fields; nothing here keeps them equal, so
     * callers must read whichever one their data fills in.
     */
    private String id;
    private String label;
    private String lessonThumbLink;
    private String lesson_id;
    private String lid;
    private String parent;
    /**
     * position is the only non-string field and reads 0 until set, which cannot be told apart from
     * a real position of 0.
     */
    private int position;
    private String subject;
    /**
     * subjectId is a String, so compare it with equals rather than ==.
     */
    private String subjectId;
    private String url;

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String getGrade() {
        return grade;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getLessonThumbLink() {
        return lessonThumbLink;
    }

    /**
     * getLesson_id and setLesson_id keep the field's underscore, unlike the camel-case names
     * around them.
     */
    public String getLesson_id() {
        return lesson_id;
    }

    public String getLid() {
        return lid;
    }

    public String getParent() {
        return parent;
    }

    public int getPosition() {
        return position;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getUrl() {
        return url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLessonThumbLink(String lessonThumbLink) {
        this.lessonThumbLink = lessonThumbLink;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
