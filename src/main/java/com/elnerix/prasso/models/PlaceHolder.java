/*
 * There are no accessors, so both fields are set and read only through reflection-based
 * serialization.
 */
package com.elnerix.prasso.models;

/**
 * One fill-in-the-blank slot as the question page sends it: the blank's key and the value in it.
 * Gson fills and writes the fields; the app only passes the object on.
 */
public class PlaceHolder {

    private String key;
    private String value;
}
