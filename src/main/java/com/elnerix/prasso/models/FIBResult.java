/*
 * Extends FetchRequest with a map from string keys to Boolean results, stored and returned by
 * reference.
 */
package com.elnerix.prasso.models;

import java.util.HashMap;

public class FIBResult extends FetchRequest {

    private HashMap<String,Boolean> fibResults;

    public HashMap<String,Boolean> getFibResults(){
        return fibResults;
    }

    public void setFibResults(HashMap<String,Boolean> fibResults){
        this.fibResults = fibResults;
    }

}
