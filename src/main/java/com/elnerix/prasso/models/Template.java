/*
 * Pairs a template string with its list of PlaceHolder entries; the getter returns the stored list
 * itself, not a copy.
 */
package com.elnerix.prasso.models;

import java.util.List;

public class Template {

    private String template;

    public List<PlaceHolder> getPlaceHolders() {
        return placeHolders;
    }

    public String getTemplate() {
        return template;
    }

    public void setPlaceHolders(List<PlaceHolder> placeHolders) {
        this.placeHolders = placeHolders;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    private  List<PlaceHolder> placeHolders;

}
