/*
 * Holds an answer record keyed by a long appId: an assertion XML string plus lists of correct and
 * user PlaceHolder values, all stored and returned unchanged.
 */
package com.elnerix.prasso.models;

import java.util.List;

public class FIBA {

    private long appId;
    private String assertionXml;
    /**
     * Both lists are kept by reference, and nothing here checks that userAnswers matches
     * correctAnswers in size or order.
     */
    private List<PlaceHolder> correctAnswers;
    private List<PlaceHolder> userAnswers;


    public long getAppId() {
        return appId;
    }

    public String getAssertionXml() {
        return assertionXml;
    }

    public List<PlaceHolder> getCorrectAnswers() {
        return correctAnswers;
    }

    public List<PlaceHolder> getUserAnswers() {
        return userAnswers;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAssertionXml(String assertionXml) {
        this.assertionXml = assertionXml;
    }

    public void setCorrectAnswers(List<PlaceHolder> correctAnswers) {
        this.correctAnswers = correctAnswers;
    }

    public void setUserAnswers(List<PlaceHolder> userAnswers) {
        this.userAnswers = userAnswers;
    }
}
