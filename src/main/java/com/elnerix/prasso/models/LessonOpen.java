/*
 * Holds three strings for opening a lesson: a content URL, a lesson app URL and mobile-and-flash
 * content, each stored and returned unchanged.
 */
package com.elnerix.prasso.models;

public class LessonOpen {

    private String contenturl;
    /**
     * The accessor names keep the field spelling with a lowercase url, as in getContenturl and
     * getLessonAppurl.
     */
    private String lessonAppurl;
    private String mobileAndFlashContent;

    public String getContenturl() {
        return contenturl;
    }

    public String getLessonAppurl() {
        return lessonAppurl;
    }

    public String getMobileAndFlashContent() {
        return mobileAndFlashContent;
    }

    public void setContenturl(String contenturl) {
        this.contenturl = contenturl;
    }

    public void setLessonAppurl(String lessonAppurl) {
        this.lessonAppurl = lessonAppurl;
    }

    public void setMobileAndFlashContent(String mobileAndFlashContent) {
        this.mobileAndFlashContent = mobileAndFlashContent;
    }
}
