/*
 * Holds description, GIF URL, lessons and name as four package-private strings. Lessons is a
 * single String, not a collection, and its setter stores it unchanged.
 */
package com.elnerix.prasso.models;

public class LessonSearch11 {
    String Desc;
    String GIFURL;
    String Lessons;
    String Name;

    public String getDesc() {
        return Desc;
    }

    public String getGIFURL() {
        return GIFURL;
    }

    public String getLessons() {
        return Lessons;
    }

    public String getName() {
        return Name;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public void setGIFURL(String GIFURL) {
        this.GIFURL = GIFURL;
    }

    public void setLessons(String lessons) {
        Lessons = lessons;
    }

    public void setName(String name) {
        Name = name;
    }
}
